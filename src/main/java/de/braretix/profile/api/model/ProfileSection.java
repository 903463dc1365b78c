/*
 * Carries one profile section (its name, type and attribute blocks) as an immutable API object
 * that Jackson can build from JSON. FROM_BUSINESS_MODEL builds it from the business-model class of
 * the same simple name, converting each attribute block through
 * ProfileAttributeBlock.FROM_BUSINESS_MODEL.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.profile.model.ProfileSectionType;
import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.function.Function;

public class ProfileSection {

  /**
   * The business type is written fully qualified because it shares this class's simple name; the
   * conversion itself is in applySafe.
   */
  public static final Function<de.braretix.onx.profile.model.ProfileSection, ProfileSection> FROM_BUSINESS_MODEL =
    new NullPermeableFunction<de.braretix.onx.profile.model.ProfileSection, ProfileSection>() {
      @Override
      protected ProfileSection applySafe(final de.braretix.onx.profile.model.ProfileSection input) {
        // The blocks keep their source order in an ImmutableList, and toImmutableList throws
        // NullPointerException if any block converts to null.
        return new ProfileSection(
          input.getName(),
          input.getType(),
          input.getAttributeBlocks().stream()
            .map(ProfileAttributeBlock.FROM_BUSINESS_MODEL)
            .collect(ImmutableList.toImmutableList())
        );
      }
    };

  private final String _name;
  private final ProfileSectionType _type;
  private final ImmutableList<ProfileAttributeBlock> _attributeBlocks;

  /**
   * All three properties are required, so Jackson rejects JSON that lacks any of them; the list is
   * stored as given.
   */
  @JsonCreator
  public ProfileSection(
    @JsonProperty(value = "name", required = true) final String name,
    @JsonProperty(value = "type", required = true) final ProfileSectionType type,
    @JsonProperty(value = "attributeBlocks", required = true) final ImmutableList<ProfileAttributeBlock> attributeBlocks
    ) {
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
