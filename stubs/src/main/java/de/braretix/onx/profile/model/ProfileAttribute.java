// Stand-in for the onx platform: the values of one profile attribute.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;

public class ProfileAttribute {

    private final String _name;
    private final ProfileAttributeType _type;
    private final ImmutableList<String> _values;

    public ProfileAttribute(final String name, final ProfileAttributeType type, final ImmutableList<String> values) {
        _name = name;
        _type = type;
        _values = values;
    }

    public String getName() {
        return _name;
    }

    public ProfileAttributeType getType() {
        return _type;
    }

    public ImmutableList<String> getValues() {
        return _values;
    }
}
