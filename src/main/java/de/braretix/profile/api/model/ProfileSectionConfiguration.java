/*
 * Models a profile section's configuration for JSON in both directions: its type, name and
 * attribute configurations, plus the optional visibleFor, availableFor and multiple settings.
 * Three converters link it to the business-model class of the same simple name. Two of them build
 * this API object, one of which is for a profile view and also takes a manager flag, and
 * TO_BUSINESS_MODEL builds the business object back. Each converter maps the attribute list
 * element by element through the matching ProfileAttributeConfiguration converter. Each also
 * passes the two sets through CollectionUtil.emptyToNull and the multiple flag through
 * ObjectUtil.falseToNull.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ellebex.toro.common.shared.util.ObjectUtil;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.util.CollectionUtil;
import de.braretix.onx.profile.model.ProfileSectionType;
import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.function.BiFunction;

import org.jspecify.annotations.Nullable;

public class ProfileSectionConfiguration {

  /**
   * Unlike the two NullPermeableFunction converters below, this is a plain lambda, so a null
   * section throws NullPointerException at section.getType(). The isManager flag is handed
   * unchanged to every attribute conversion.
   */
  public static final BiFunction<de.braretix.onx.profile.model.ProfileSectionConfiguration, Boolean, ProfileSectionConfiguration> FROM_BUSINESS_MODEL_FOR_PROFILE =
    (section, isManager) -> new ProfileSectionConfiguration(
      section.getType(),
      section.getName(),
      FluentIterable.from(section.getAttributes())
        .transform(attributeConfiguration -> ProfileAttributeConfiguration.FROM_BUSINESS_MODEL_FOR_PROFILE.apply(attributeConfiguration, isManager))
        .toList(),
      CollectionUtil.emptyToNull(section.getVisibleFor()),
      CollectionUtil.emptyToNull(section.getAvailableFor()),
      ObjectUtil.falseToNull(section.isMultiple()));
  /**
   * FluentIterable.toList copies the converted attributes into an ImmutableList in source order
   * and fails if any element converts to null.
   */
  public static final Function<de.braretix.onx.profile.model.ProfileSectionConfiguration, ProfileSectionConfiguration> FROM_BUSINESS_MODEL =
    new NullPermeableFunction<>() {
      @Override
      protected ProfileSectionConfiguration applySafe(final de.braretix.onx.profile.model.ProfileSectionConfiguration section) {
        return new ProfileSectionConfiguration(
          section.getType(),
          section.getName(),
          FluentIterable.from(section.getAttributes())
            .transform(ProfileAttributeConfiguration.FROM_BUSINESS_MODEL)
            .toList(),
          CollectionUtil.emptyToNull(section.getVisibleFor()),
          CollectionUtil.emptyToNull(section.getAvailableFor()),
          ObjectUtil.falseToNull(section.isMultiple()));
      }
    };
  /**
   * Works in the reverse direction of FROM_BUSINESS_MODEL, converting attributes with
   * ProfileAttributeConfiguration.TO_BUSINESS_MODEL and applying the same two helpers to the
   * optional values.
   */
  public static final Function<ProfileSectionConfiguration, de.braretix.onx.profile.model.ProfileSectionConfiguration> TO_BUSINESS_MODEL =
    new NullPermeableFunction<>() {
      @Override
      protected de.braretix.onx.profile.model.ProfileSectionConfiguration applySafe(final ProfileSectionConfiguration section) {
        return new de.braretix.onx.profile.model.ProfileSectionConfiguration(
          section.getType(),
          section.getName(),
          FluentIterable.from(section.getAttributes())
            .transform(ProfileAttributeConfiguration.TO_BUSINESS_MODEL)
            .toList(),
          CollectionUtil.emptyToNull(section.getVisibleFor()),
          CollectionUtil.emptyToNull(section.getAvailableFor()),
          ObjectUtil.falseToNull(section.isMultiple()));
      }
    };
  private final ProfileSectionType _type;
  private final String _name;
  private final ImmutableList<ProfileAttributeConfiguration> _attributes;
  private final @Nullable ImmutableSet<String> _visibleFor;
  private final @Nullable ImmutableSet<String> _availableFor;
  private final @Nullable Boolean _multiple;

  /**
   * type, name and attributes must be present in the JSON; visibleFor, availableFor and multiple
   * may be omitted and then arrive as null.
   */
  @JsonCreator
  public ProfileSectionConfiguration(
    @JsonProperty(value = "type", required = true) final ProfileSectionType type,
    @JsonProperty(value = "name", required = true) final String name,
    @JsonProperty(value = "attributes", required = true) final ImmutableList<ProfileAttributeConfiguration> attributes,
    @JsonProperty(value = "visibleFor", required = false) final @Nullable ImmutableSet<String> visibleFor,
    @JsonProperty(value = "availableFor", required = false) final @Nullable ImmutableSet<String> availableFor,
    @JsonProperty(value = "multiple", required = false) final @Nullable Boolean multiple) {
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

  /**
   * NON_NULL leaves this property out of serialized JSON when it is null, so a value that was
   * absent on input stays absent on output; the same holds for the two getters below.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getVisibleFor() {
    return _visibleFor;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable ImmutableSet<String> getAvailableFor() {
    return _availableFor;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL)
  public @Nullable Boolean isMultiple() {
    return _multiple;
  }
}
