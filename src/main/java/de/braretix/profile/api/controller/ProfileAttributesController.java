/*
 * Exposes the profile attribute configuration over REST by converting between the API models and
 * the business models held by ProfileService. The global read and update endpoints map sections
 * one by one, using the conversion functions on ProfileSectionConfiguration. Reads add the hidden
 * and modification-restricted person field sets from Settings. The per-profile read also tailors
 * each section to whether the caller manages their tenant and adds the role names that may edit
 * that profile.
 */
package de.braretix.profile.api.controller;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.common.AuthorizedContext;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.Role;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.profile.api.model.ProfileAttributesConfiguration;
import de.braretix.profile.api.model.ProfileSectionConfiguration;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * All endpoints sit under the attributes path and pass an AuthorizationContext to the service,
 * except the translation endpoint.
 */
@RestController
@RequestMapping(path = "/profile/api/v1/attributes")
@Tag(name = "Profile Attributes")
public class ProfileAttributesController {

    private final ProfileService _profileService;
    private final Settings _settings;

    @Autowired
    public ProfileAttributesController(
        final ProfileService profileService,
        final Settings settings
    ) {
        _profileService = profileService;
        _settings = settings;
    }

    @RequestMapping(
        method = RequestMethod.GET,
        path = "/configuration",
        produces = {"application/json"}
    )
    @Operation(description = "get the general profile attributes configuration")
    public ProfileAttributesConfiguration getConfiguration(
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        // The business-model type shares its simple name with the API model, so it is written
        // fully qualified.
        final de.braretix.onx.profile.model.ProfileAttributesConfiguration configBM = _profileService.getAttributesConfiguration(authContext);
        final ImmutableList<ProfileSectionConfiguration> sections = FluentIterable.from(configBM.getSections()).transform(ProfileSectionConfiguration.FROM_BUSINESS_MODEL).toList();
        final ImmutableSet<String> hiddenPersonFields = _settings.getHiddenPersonFields();
        // The restricted fields are copied into an ImmutableSet, while the hidden fields are
        // already returned as one.
        final ImmutableSet<String> restrictedPersonFields = ImmutableSet.copyOf(_settings.getModificationRestrictedPersonFields());
        // Editable roles are passed as null, because they only apply to a single profile. A null
        // module list fails here instead of reaching the client.
        return new ProfileAttributesConfiguration(Objects.requireNonNull(configBM.getModules()), null, sections, hiddenPersonFields, restrictedPersonFields);
    }

    @RequestMapping(
        method = RequestMethod.PUT,
        path = "/configuration",
        produces = {"application/json"}
    )
    @Operation(description = "updates the general profile attributes configuration")
    public ProfileAttributesConfiguration updateConfiguration(
        @RequestBody final ProfileAttributesConfiguration configuration,
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        // Converts sections back with TO_BUSINESS_MODEL. The hidden and restricted field sets in
        // the body are not carried into the business model.
        final ImmutableList<de.braretix.onx.profile.model.ProfileSectionConfiguration> sectionsBM = FluentIterable.from(configuration.getSections()).transform(ProfileSectionConfiguration.TO_BUSINESS_MODEL).toList();
        final de.braretix.onx.profile.model.ProfileAttributesConfiguration configBM = new de.braretix.onx.profile.model.ProfileAttributesConfiguration(configuration.getModules(), sectionsBM);
        _profileService.setAttributesConfiguration(configBM, authContext);
        // Echoes the request body as received, not a fresh read from the service.
        return configuration;
    }

    /**
     * Takes no AuthorizationContext, so this endpoint gets no authorization check.
     */
    @RequestMapping( // Not constrained to any roles !
                     method = RequestMethod.GET,
                     path = "/translation/default",
                     produces = {"application/json"}
    )
    @Operation(description = "get the translations of the configured profile attributes")
    public ImmutableMap<String, Object> getTranslation() {
        return _profileService.getProfileAttributesDefaultTranslations();
    }

    @RequestMapping(
        method = RequestMethod.GET,
        path = "/configuration/{profileId}",
        produces = {"application/json"}
    )
    @Operation(description = "get the visible profile attributes configuration for the current user")
    public ProfileAttributesConfiguration getProfileConfiguration(
        @PathVariable("profileId") final ProfileId profileId,
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        // Checks MANAGE on the caller's tenant, not the tenant of the requested profile.
        final Boolean isManager = authContext.may(authContext.getTenantId(), StaticPermissionAction.MANAGE);
        final de.braretix.onx.profile.model.ProfileAttributesConfiguration configBM = _profileService.getVisibleAttributesConfiguration(profileId, authContext);
        // Each section is converted with the manager flag, so the same configuration can render
        // differently for managers and other callers.
        final ImmutableList<ProfileSectionConfiguration> sections = FluentIterable.from(configBM.getSections()).transform(s -> ProfileSectionConfiguration.FROM_BUSINESS_MODEL_FOR_PROFILE.apply(s, isManager)).toList();
        // Roles are reduced to their names in a set, so duplicate roles appear once.
        final ImmutableSet<String> editableRoles = FluentIterable.from(_profileService.getEditableRolesForProfile(profileId, authContext)).transform(Role.TO_NAME).toSet();
        final ImmutableSet<String> hiddenPersonFields = _settings.getHiddenPersonFields();
        final ImmutableSet<String> restrictedPersonFields = ImmutableSet.copyOf(_settings.getModificationRestrictedPersonFields());
        return new ProfileAttributesConfiguration(Objects.requireNonNull(configBM.getModules()), editableRoles, sections, hiddenPersonFields, restrictedPersonFields);
    }

}
