// Stand-in for the onx platform: one block of attributes in a profile section; a new block has no order index yet.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;

import org.jspecify.annotations.Nullable;

public class ProfileAttributeBlock {

    private final @Nullable Integer _orderIndex;
    private final ImmutableList<ProfileAttribute> _attributes;

    public ProfileAttributeBlock(final @Nullable Integer orderIndex, final ImmutableList<ProfileAttribute> attributes) {
        _orderIndex = orderIndex;
        _attributes = attributes;
    }

    public @Nullable Integer getOrderIndex() {
        return _orderIndex;
    }

    public ImmutableList<ProfileAttribute> getAttributes() {
        return _attributes;
    }
}
