/*
 * Read-only view of a profile's attributes: the set of enabled modules and an ordered list of
 * sections. Its only converter comes from the business model. FROM_BUSINESS_MODEL copies the
 * module set directly and maps each section through ProfileSection.FROM_BUSINESS_MODEL, keeping
 * the section order.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.profile.model.ProfileModuleType;
import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.function.Function;

public class ProfileAttributes {
    public static final Function<de.braretix.onx.profile.model.ProfileAttributes, ProfileAttributes> FROM_BUSINESS_MODEL =
            new NullPermeableFunction<de.braretix.onx.profile.model.ProfileAttributes, ProfileAttributes>() {
                @Override
                protected ProfileAttributes applySafe(de.braretix.onx.profile.model.ProfileAttributes input) {
                    // getSections() on the input must not be null, since it is streamed directly;
                    // an empty section list gives an empty list here.
                    return new ProfileAttributes(
                            input.getModules(),
                            input.getSections().stream()
                                    .map(ProfileSection.FROM_BUSINESS_MODEL)
                                    .collect(ImmutableList.toImmutableList())
                    );
                }
            };

    /**
     * Jackson requires both properties when reading this type.
     */
    @JsonCreator
    public ProfileAttributes(
            @JsonProperty(value = "modules", required = true) ImmutableSet<ProfileModuleType> modules,
            @JsonProperty(value = "sections", required = true) ImmutableList<ProfileSection> sections
    ) {
        _modules = modules;
        _sections = sections;
    }

    public ImmutableSet<ProfileModuleType> getModules() {
        return _modules;
    }

    public ImmutableList<ProfileSection> getSections() {
        return _sections;
    }

    /**
     * As an ImmutableSet, the module set holds no duplicates and keeps insertion order.
     */
    private final ImmutableSet<ProfileModuleType> _modules;
    private final ImmutableList<ProfileSection> _sections;
}
