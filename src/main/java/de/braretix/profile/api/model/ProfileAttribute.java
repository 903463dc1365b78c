/*
 * Carries one named, typed attribute of a profile and its string values between the JSON API and
 * the business-model class of the same simple name. Jackson builds instances through the annotated
 * constructor. The two static converters copy name, type and values field for field in either
 * direction, so the API and business shapes stay in step only while both keep these three members.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.profile.model.ProfileAttributeType;
import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.function.Function;

public class ProfileAttribute {

    /**
     * Jackson binds all three properties as required, so a request body missing name, type or
     * values fails deserialization instead of producing a partial attribute.
     */
    @JsonCreator
    public ProfileAttribute(
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty(value = "type", required = true) ProfileAttributeType type,
            @JsonProperty(value = "values", required = true) ImmutableList<String> values) {
        _name = name;
        _type = type;
        _values = values;
    }

    /**
     * ProfileAttributeBlock uses this to convert each attribute of a block; the values list is
     * passed on as the getter returns it, without being re-collected.
     */
    public static final Function<de.braretix.onx.profile.model.ProfileAttribute, ProfileAttribute> FROM_BUSINESS_MODEL =
            new NullPermeableFunction<de.braretix.onx.profile.model.ProfileAttribute, ProfileAttribute>() {
                @Override
                protected ProfileAttribute applySafe(
                        de.braretix.onx.profile.model.ProfileAttribute input) {
                    return new ProfileAttribute(
                            input.getName(),
                            input.getType(),
                            input.getValues());
                }
            };

    /**
     * Mirror of FROM_BUSINESS_MODEL, used when a block is converted back to the business model.
     */
    public static final Function<ProfileAttribute, de.braretix.onx.profile.model.ProfileAttribute> TO_BUSINESS_MODEL =
            new NullPermeableFunction<ProfileAttribute, de.braretix.onx.profile.model.ProfileAttribute>() {
                @Override
                protected de.braretix.onx.profile.model.ProfileAttribute applySafe(
                        ProfileAttribute input) {
                    return new de.braretix.onx.profile.model.ProfileAttribute(
                            input.getName(),
                            input.getType(),
                            input.getValues());
                }
            };

    public String getName() {
        return _name;
    }

    public ProfileAttributeType getType() {
        return _type;
    }

    public ImmutableList<String> getValues() {
        return _values;
    }

    private final String _name;
    private final ProfileAttributeType _type;

    private final ImmutableList<String> _values;
}
