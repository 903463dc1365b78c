/*
 * Holds an ordered group of profile attributes with an optional position index, and converts it to
 * and from the business model. Each converter keeps the order index as it is. It maps the
 * attribute list element by element through the matching ProfileAttribute converter and collects
 * the result into an immutable list, so the source order of the attributes is preserved.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.function.Function;

import org.jspecify.annotations.Nullable;

public class ProfileAttributeBlock {
    /**
     * The input's attribute list must not be null, since stream() is called on it directly; an
     * empty list yields a block with no attributes.
     */
    public static final Function<ProfileAttributeBlock, de.braretix.onx.profile.model.ProfileAttributeBlock> TO_BUSINESS_MODEL =
            new NullPermeableFunction<ProfileAttributeBlock, de.braretix.onx.profile.model.ProfileAttributeBlock>() {
                @Override
                protected de.braretix.onx.profile.model.ProfileAttributeBlock applySafe(ProfileAttributeBlock input) {
                    return new de.braretix.onx.profile.model.ProfileAttributeBlock(
                            input.getOrderIndex(),
                            input.getAttributes().stream()
                                    .map(ProfileAttribute.TO_BUSINESS_MODEL)
                                    .collect(ImmutableList.toImmutableList())
                    );
                }
            };
    public static final Function<de.braretix.onx.profile.model.ProfileAttributeBlock, ProfileAttributeBlock> FROM_BUSINESS_MODEL =
            new NullPermeableFunction<de.braretix.onx.profile.model.ProfileAttributeBlock, ProfileAttributeBlock>() {
                @Override
                protected ProfileAttributeBlock applySafe(de.braretix.onx.profile.model.ProfileAttributeBlock input) {
                    return new ProfileAttributeBlock(
                            input.getOrderIndex(),
                            input.getAttributes().stream()
                                    .map(ProfileAttribute.FROM_BUSINESS_MODEL)
                                    .collect(ImmutableList.toImmutableList()));
                }
            };

    /**
     * orderIndex is optional in JSON and stays null when absent; attributes is required, so
     * Jackson rejects a block without that property.
     */
    @JsonCreator
    public ProfileAttributeBlock(
            @JsonProperty(value = "orderIndex", required = false) @Nullable Integer orderIndex,
            @JsonProperty(value = "attributes", required = true) ImmutableList<ProfileAttribute> attributes) {
        _orderIndex = orderIndex;
        _attributes = attributes;
    }

    @Nullable
    public Integer getOrderIndex() {
        return _orderIndex;
    }

    public ImmutableList<ProfileAttribute> getAttributes() {
        return _attributes;
    }

    /**
     * Boxed Integer, so an unset position can be told apart from index zero.
     */
    private final @Nullable Integer _orderIndex;
    private final ImmutableList<ProfileAttribute> _attributes;
}
