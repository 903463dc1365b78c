/*
 * Describes the configuration of a profile's attributes: enabled modules, sections with their
 * attribute configurations, and optional sets of role names and person fields. Unlike the other
 * model classes, it has no converter to or from the business model, and its only constructor is
 * the Jackson creator. Modules and sections are always serialized, while the three optional sets
 * are left out of the JSON when null.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.profile.model.ProfileModuleType;

import org.jspecify.annotations.Nullable;

public class ProfileAttributesConfiguration {

    /**
     * modules and sections are required on input. editableRoles, hiddenPersonFields and
     * restrictedPersonFields may be absent, and then stay null instead of becoming empty sets.
     */
    @JsonCreator
    public ProfileAttributesConfiguration(
            @JsonProperty(value = "modules", required = true) ImmutableSet<ProfileModuleType> modules,
            @JsonProperty(value = "editableRoles", required = false) @Nullable ImmutableSet<String> editableRoles,
            @JsonProperty(value = "sections", required = true) ImmutableList<ProfileSectionConfiguration> sections,
            @JsonProperty(value = "hiddenPersonFields", required = false) @Nullable ImmutableSet<String> hiddenPersonFields,
            @JsonProperty(value = "restrictedPersonFields", required = false) @Nullable ImmutableSet<String> restrictedPersonFields
    ) {
        _modules = modules;
        _editableRoles = editableRoles;
        _sections = sections;
        _hiddenPersonFields = hiddenPersonFields;
        _restrictedPersonFields = restrictedPersonFields;
    }

    /**
     * This getter has no JsonInclude, so sections is always written, even when empty.
     */
    public ImmutableList<ProfileSectionConfiguration> getSections() {
        return _sections;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public @Nullable ImmutableSet<String> getEditableRoles() {
        return this._editableRoles;
    }

    public @Nullable ImmutableSet<ProfileModuleType> getModules() {
        return _modules;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public @Nullable ImmutableSet<String> getHiddenPersonFields() {
        return _hiddenPersonFields;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public @Nullable ImmutableSet<String> getRestrictedPersonFields() {
        return _restrictedPersonFields;
    }

    private final ImmutableSet<ProfileModuleType> _modules;
    private final @Nullable ImmutableSet<String> _editableRoles;
    private final ImmutableList<ProfileSectionConfiguration> _sections;
    private final @Nullable ImmutableSet<String> _hiddenPersonFields;
    private final @Nullable ImmutableSet<String> _restrictedPersonFields;
}
