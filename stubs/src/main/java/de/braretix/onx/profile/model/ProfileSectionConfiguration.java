// Stand-in for the onx platform: the configuration of one profile section; empty or null role sets mean all roles.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.jspecify.annotations.Nullable;

public class ProfileSectionConfiguration {

    private final ProfileSectionType _type;
    private final String _name;
    private final ImmutableList<ProfileAttributeConfiguration> _attributes;
    private final @Nullable ImmutableSet<String> _visibleFor;
    private final @Nullable ImmutableSet<String> _availableFor;
    private final @Nullable Boolean _multiple;

    public ProfileSectionConfiguration(final ProfileSectionType type, final String name,
                                       final ImmutableList<ProfileAttributeConfiguration> attributes,
                                       final @Nullable ImmutableSet<String> visibleFor,
                                       final @Nullable ImmutableSet<String> availableFor, final @Nullable Boolean multiple) {
        _type = type;
        _name = name;
        _attributes = attributes;
        _visibleFor = visibleFor;
        _availableFor = availableFor;
        _multiple = multiple;
    }

    public ProfileSectionType getType() {
        return _type;
    }

    public String getName() {
        return _name;
    }

    public ImmutableList<ProfileAttributeConfiguration> getAttributes() {
        return _attributes;
    }

    /** The role names that may see the section. */
    public @Nullable ImmutableSet<String> getVisibleFor() {
        return _visibleFor;
    }

    /** The role names whose profiles have the section. */
    public @Nullable ImmutableSet<String> getAvailableFor() {
        return _availableFor;
    }

    /** Whether a profile may have more than one block in the section. */
    public @Nullable Boolean isMultiple() {
        return _multiple;
    }
}
