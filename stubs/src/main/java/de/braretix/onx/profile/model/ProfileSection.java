// Stand-in for the onx platform: the blocks of one section of a profile.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;

public class ProfileSection {

    private final String _name;
    private final ProfileSectionType _type;
    private final ImmutableList<ProfileAttributeBlock> _attributeBlocks;

    public ProfileSection(final String name, final ProfileSectionType type,
                          final ImmutableList<ProfileAttributeBlock> attributeBlocks) {
        _name = name;
        _type = type;
        _attributeBlocks = attributeBlocks;
    }

    public String getName() {
        return _name;
    }

    public ProfileSectionType getType() {
        return _type;
    }

    public ImmutableList<ProfileAttributeBlock> getAttributeBlocks() {
        return _attributeBlocks;
    }
}
