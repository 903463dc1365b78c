// Stand-in for the onx platform: the configuration of one profile attribute; empty or null role sets mean all roles.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import org.jspecify.annotations.Nullable;

public class ProfileAttributeConfiguration {

    private final ProfileAttributeType _type;
    private final String _name;
    private final @Nullable Boolean _readOnly;
    private final @Nullable Boolean _required;
    private final @Nullable Boolean _visibleOnBadge;
    private final @Nullable ProfileAttributeSearchType _searchable;
    private final @Nullable Boolean _clickable;
    private final @Nullable Boolean _multiple;
    private final @Nullable Boolean _phoneNumber;
    private final @Nullable ImmutableList<String> _values;
    private final @Nullable Integer _maxLength;
    private final @Nullable ImmutableSet<String> _visibleFor;
    private final @Nullable ImmutableSet<String> _availableFor;

    public ProfileAttributeConfiguration(final ProfileAttributeType type, final String name, final @Nullable Boolean readOnly,
                                         final @Nullable Boolean required, final @Nullable Boolean visibleOnBadge,
                                         final @Nullable ProfileAttributeSearchType searchable, final @Nullable Boolean clickable,
                                         final @Nullable Boolean multiple, final @Nullable Boolean phoneNumber,
                                         final @Nullable ImmutableList<String> values, final @Nullable Integer maxLength,
                                         final @Nullable ImmutableSet<String> visibleFor,
                                         final @Nullable ImmutableSet<String> availableFor) {
        _type = type;
        _name = name;
        _readOnly = readOnly;
        _required = required;
        _visibleOnBadge = visibleOnBadge;
        _searchable = searchable;
        _clickable = clickable;
        _multiple = multiple;
        _phoneNumber = phoneNumber;
        _values = values;
        _maxLength = maxLength;
        _visibleFor = visibleFor;
        _availableFor = availableFor;
    }

    public ProfileAttributeType getType() {
        return _type;
    }

    public String getName() {
        return _name;
    }

    /** Only managers of the person's tenant may change a read-only attribute. */
    public @Nullable Boolean isReadOnly() {
        return _readOnly;
    }

    public @Nullable Boolean isRequired() {
        return _required;
    }

    public @Nullable Boolean isVisibleOnBadge() {
        return _visibleOnBadge;
    }

    public @Nullable ProfileAttributeSearchType getSearchable() {
        return _searchable;
    }

    public @Nullable Boolean isClickable() {
        return _clickable;
    }

    /** Whether the attribute may hold more than one value. */
    public @Nullable Boolean isMultiple() {
        return _multiple;
    }

    public @Nullable Boolean isPhoneNumber() {
        return _phoneNumber;
    }

    /** The allowed values; null allows any. */
    public @Nullable ImmutableList<String> getValues() {
        return _values;
    }

    public @Nullable Integer getMaxLength() {
        return _maxLength;
    }

    public @Nullable ImmutableSet<String> getVisibleFor() {
        return _visibleFor;
    }

    public @Nullable ImmutableSet<String> getAvailableFor() {
        return _availableFor;
    }
}
