/*
 * Describes how one profile attribute is configured: its type and name, plus optional flags, a
 * search mode, allowed values, a length limit and two sets of strings. Three converters connect it
 * with the business-model class of the same name. Each passes every flag through
 * ObjectUtil.falseToNull, the search mode through ProfileAttributeSearchType.offToNull and the
 * three collections through CollectionUtil.emptyToNull, while type, name and maxLength go across
 * directly. The optional getters carry JsonInclude NON_NULL, so any property that ends up null is
 * left out of the JSON. The profile-specific converter also takes whether the caller is a manager
 * and derives the read-only flag from that.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ellebex.toro.common.shared.util.ObjectUtil;
import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.util.CollectionUtil;
import de.braretix.onx.profile.model.ProfileAttributeSearchType;
import de.braretix.onx.profile.model.ProfileAttributeType;
import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.function.BiFunction;

import org.jspecify.annotations.Nullable;

public class ProfileAttributeConfiguration {

    /**
     * Only type and name are required; every other property may be absent, is then stored as null,
     * and is later omitted on serialization.
     */
    @JsonCreator
    public ProfileAttributeConfiguration(
            @JsonProperty(value = "type", required = true) ProfileAttributeType type,
            @JsonProperty(value = "name", required = true) String name,
            @JsonProperty(value = "readOnly", required = false) @Nullable Boolean readOnly,
            @JsonProperty(value = "required", required = false) @Nullable Boolean required,
            @JsonProperty(value = "visibleOnBadge", required = false) @Nullable Boolean visibleOnBadge,
            @JsonProperty(value = "searchable", required = false) @Nullable ProfileAttributeSearchType searchable,
            @JsonProperty(value = "clickable", required = false) @Nullable Boolean clickable,
            @JsonProperty(value = "multiple", required = false) @Nullable Boolean multiple,
            @JsonProperty(value = "phoneNumber", required = false) @Nullable Boolean phoneNumber,
            @JsonProperty(value = "values", required = false) @Nullable ImmutableList<String> values,
            @JsonProperty(value = "maxLength", required = false) @Nullable Integer maxLength,
            @JsonProperty(value = "visibleFor", required = false) @Nullable ImmutableSet<String> visibleFor,
            @JsonProperty(value = "availableFor", required = false) @Nullable ImmutableSet<String> availableFor) {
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

    /**
     * Builds the configuration as seen for a particular profile. isManager must not be null,
     * because it is unboxed in the first expression. Apart from the read-only flag, this gives the
     * same result as FROM_BUSINESS_MODEL.
     */
    public static final BiFunction<
            de.braretix.onx.profile.model.ProfileAttributeConfiguration, Boolean, ProfileAttributeConfiguration
            > FROM_BUSINESS_MODEL_FOR_PROFILE = (de.braretix.onx.profile.model.ProfileAttributeConfiguration attribute,
                                                 Boolean isManager
            ) -> {
        // Managers never see an attribute as read-only. Examples: isManager true gives false
        // whatever the stored flag is; isManager false with a stored TRUE gives true; isManager
        // false with a stored null or FALSE gives false, because Boolean.TRUE.equals treats null
        // as not true.
        boolean isReadOnly = !isManager && Boolean.TRUE.equals(attribute.isReadOnly());


        return new ProfileAttributeConfiguration(
                attribute.getType(),
                attribute.getName(),
                ObjectUtil.falseToNull(isReadOnly),
                ObjectUtil.falseToNull(attribute.isRequired()),
                ObjectUtil.falseToNull(attribute.isVisibleOnBadge()),
                ProfileAttributeSearchType.offToNull(attribute.getSearchable()),
                ObjectUtil.falseToNull(attribute.isClickable()),
                ObjectUtil.falseToNull(attribute.isMultiple()),
                ObjectUtil.falseToNull(attribute.isPhoneNumber()),
                CollectionUtil.emptyToNull(attribute.getValues()),
                attribute.getMaxLength(),
                CollectionUtil.emptyToNull(attribute.getVisibleFor()),
                CollectionUtil.emptyToNull(attribute.getAvailableFor())
        );
    };

    /**
     * Plain conversion without caller context: the stored read-only flag passes through
     * falseToNull unchanged by any role check. Declared with Guava's Function, unlike the
     * BiFunction above and the java.util.function types in the sibling model classes.
     */
    public static final Function<de.braretix.onx.profile.model.ProfileAttributeConfiguration, ProfileAttributeConfiguration> FROM_BUSINESS_MODEL =
            new NullPermeableFunction<de.braretix.onx.profile.model.ProfileAttributeConfiguration, ProfileAttributeConfiguration>() {
                @Override
                protected ProfileAttributeConfiguration applySafe(de.braretix.onx.profile.model.ProfileAttributeConfiguration attribute) {
                    return new ProfileAttributeConfiguration(
                            attribute.getType(),
                            attribute.getName(),
                            ObjectUtil.falseToNull(attribute.isReadOnly()),
                            ObjectUtil.falseToNull(attribute.isRequired()),
                            ObjectUtil.falseToNull(attribute.isVisibleOnBadge()),
                            ProfileAttributeSearchType.offToNull(attribute.getSearchable()),
                            ObjectUtil.falseToNull(attribute.isClickable()),
                            ObjectUtil.falseToNull(attribute.isMultiple()),
                            ObjectUtil.falseToNull(attribute.isPhoneNumber()),
                            CollectionUtil.emptyToNull(attribute.getValues()),
                            attribute.getMaxLength(),
                            CollectionUtil.emptyToNull(attribute.getVisibleFor()),
                            CollectionUtil.emptyToNull(attribute.getAvailableFor())
                    );
                }
            };

    /**
     * Reverse direction. It applies the same null-mapping helpers to the API values before
     * building the business object, so both directions pass each value through identical helpers.
     */
    public static final Function<ProfileAttributeConfiguration, de.braretix.onx.profile.model.ProfileAttributeConfiguration> TO_BUSINESS_MODEL =
            new NullPermeableFunction<ProfileAttributeConfiguration, de.braretix.onx.profile.model.ProfileAttributeConfiguration>() {
                @Override
                protected de.braretix.onx.profile.model.ProfileAttributeConfiguration applySafe(ProfileAttributeConfiguration attribute) {
                    return new de.braretix.onx.profile.model.ProfileAttributeConfiguration(
                            attribute.getType(),
                            attribute.getName(),
                            ObjectUtil.falseToNull(attribute.isReadOnly()),
                            ObjectUtil.falseToNull(attribute.isRequired()),
                            ObjectUtil.falseToNull(attribute.isVisibleOnBadge()),
                            ProfileAttributeSearchType.offToNull(attribute.getSearchable()),
                            ObjectUtil.falseToNull(attribute.isClickable()),
                            ObjectUtil.falseToNull(attribute.isMultiple()),
                            ObjectUtil.falseToNull(attribute.isPhoneNumber()),
                            CollectionUtil.emptyToNull(attribute.getValues()),
                            attribute.getMaxLength(),
                            CollectionUtil.emptyToNull(attribute.getVisibleFor()),
                            CollectionUtil.emptyToNull(attribute.getAvailableFor())
                    );
                }
            };

    public ProfileAttributeType getType() {
        return _type;
    }

    public String getName() {
        return _name;
    }

    /**
     * In these boxed getters, null means the property was absent or was mapped to null; NON_NULL
     * then drops it from the JSON instead of writing null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Boolean isReadOnly() {
        return _readOnly;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Boolean isRequired() {
        return _required;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Boolean isVisibleOnBadge() {
        return _visibleOnBadge;
    }

    /**
     * The search mode is an enum rather than a flag, and every converter applies offToNull to it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public ProfileAttributeSearchType getSearchable() {
        return _searchable;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Boolean isClickable() {
        return _clickable;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Boolean isMultiple() {
        return _multiple;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Boolean isPhoneNumber() {
        return _phoneNumber;
    }

    /**
     * Allowed values are kept as a list; visibleFor and availableFor below are sets, so duplicate
     * entries in them collapse.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public ImmutableList<String> getValues() {
        return _values;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public ImmutableSet<String> getVisibleFor() {
        return this._visibleFor;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public ImmutableSet<String> getAvailableFor() {
        return this._availableFor;
    }

    /**
     * No range is checked here; whatever integer the request or business model holds is passed
     * through.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @Nullable
    public Integer getMaxLength() {
        return this._maxLength;
    }

    private final ProfileAttributeType _type;
    private final String _name;
    /**
     * Every optional field is a nullable boxed type, so an absent value can be represented and
     * omitted from the JSON.
     */
    private final @Nullable Boolean _readOnly;
    private final @Nullable Boolean _required;
    private final @Nullable Boolean _visibleOnBadge;
    private final @Nullable ProfileAttributeSearchType _searchable;
    private final @Nullable Boolean _clickable;
    private final @Nullable Boolean _multiple;
    private final @Nullable Boolean _phoneNumber;
    private final @Nullable ImmutableList<String> _values;
    private final @Nullable ImmutableSet<String> _visibleFor;
    private final @Nullable ImmutableSet<String> _availableFor;
    private final @Nullable Integer _maxLength;

}
