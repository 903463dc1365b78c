/*
 * Serves the REST endpoints behind a profile's account settings: reading them, changing
 * notification flags, the email address and the password, managing TOTP devices, logging out of
 * mobile devices and deleting the caller's own account. Most profile-scoped writes first confirm
 * that the person exists and then delegate to PersonService, AccountSettingsService,
 * AuthInternalConnector or the mobile services. They then answer by calling getAccountSettings, so
 * the client receives freshly assembled settings and that method's authorization check runs again.
 * Own-versus-other decisions compare the path's person id with the caller's user id, and the TOTP
 * setup and verify endpoints take no profile id and act for the caller.
 */
package de.braretix.profile.api.controller;

import com.ellebex.toro.account.shared.model.WrongPasswordException;
import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.google.common.collect.Sets;

import de.braretix.onx.auth.AuthInternalConnector;
import de.braretix.onx.auth.model.TOTPSecret;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.common.AuthorizedContext;
import de.braretix.onx.common.shared.model.NewEmailValidationException;
import de.braretix.onx.common.shared.model.NewPasswordValidationException;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.ValidatableException;
import de.braretix.onx.common.shared.model.action.StaticAction;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.mobile.MobilePushTokenDeletionService;
import de.braretix.onx.person.business.AccountSettingsService;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.model.DBAccountSettings;
import de.braretix.onx.person.shared.model.DBEmailNotificationSettings;
import de.braretix.onx.person.shared.model.EmailNotificationSettingsBean;
import de.braretix.onx.security.service.MobileLogoutService;
import de.braretix.permission.client.model.Role;
import de.braretix.profile.api.exception.ResourceNotFoundException;
import de.braretix.profile.api.model.AccountSettings;
import de.braretix.profile.api.model.EmailNotificationSettings;
import de.braretix.profile.api.model.EmailSettings;
import de.braretix.profile.api.model.MFASettings;
import de.braretix.profile.api.model.MobileSettings;
import de.braretix.profile.api.model.Password;
import de.braretix.profile.api.model.UpdateEmailAddress;
import de.braretix.profile.api.model.UpdateEmailNotificationSettings;
import de.braretix.profile.api.model.UpdatePassword;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;

import java.util.Map;
import java.util.Objects;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The {@code AccountSettingsController} is responsible for managing the accounts of a person, e.g.
 * email settings.
 *
 */
@RestController
@RequestMapping(path = "/profile/account/api/v1")
@Tag(name = "AccountSettings")
public class AccountSettingsController {

    public static final int MAX_EMAIL_LENGTH = 250;

    private final AccountSettingsService _accountSettingsService;
    private final PersonService _personService;
    private final Settings _settings;
    private final MobileLogoutService _mobileLogoutService;
    private final AuthInternalConnector _authInternalConnector;
    private final MobilePushTokenDeletionService _mobilePushTokenDeletionService;
    /**
     * Held in a singleton controller; Spring injects a proxy that resolves to the request being
     * handled on the current thread, so logout and push-token deletion act on the live request.
     */
    private final HttpServletRequest _httpServletRequest;

    @Autowired
    public AccountSettingsController(final AccountSettingsService accountSettingsService,
                                     final PersonService personService,
                                     final Settings settings,
                                     final MobileLogoutService mobileLogoutService,
                                     final AuthInternalConnector authInternalConnector,
                                     final MobilePushTokenDeletionService mobilePushTokenDeletionService,
                                     final HttpServletRequest httpServletRequest
    ) {
        _accountSettingsService = accountSettingsService;
        _personService = personService;
        _settings = settings;
        _mobileLogoutService = mobileLogoutService;
        _authInternalConnector = authInternalConnector;
        _mobilePushTokenDeletionService = mobilePushTokenDeletionService;
        _httpServletRequest = httpServletRequest;
    }

    /**
     * Builds the full settings view from four sources: the person record, notification settings,
     * account settings and the mobile and TOTP services. Every write endpoint below reuses it as
     * its response.
     */
    @GetMapping(path = "/{profileId}/settings", produces = "application/json")
    @Operation(description = "retrieve account related settings")
    public AccountSettings getAccountSettings(
        @PathVariable("profileId") final ProfileId profileId,
        @AuthorizedContext final AuthorizationContext authContext
    ) {

        // The modify permission is required even for this read, so a caller who may only view a
        // profile gets no settings back.
        authContext.check(profileId, StaticAction.PROFILE_MODIFY_ACCOUNT_SETTINGS);

        final var personId = profileId.asPersonId();
        // A missing person becomes a not-found response before any settings lookups run.
        final DBPerson personById = _personService.getPersonById(personId);
        if (personById == null) {
            throw new ResourceNotFoundException("Person not found");
        }

        // The two flags use different rules: deleting depends on tenant management rights, while
        // setup is only allowed on one's own profile.
        final boolean mayDeleteTOTPDevices = mayDeleteTOTPDevicesForPerson(personById, authContext);
        final boolean maySetupTOTPDevices = maySetupTOTPDevicesForPerson(personId, authContext);

        final Map<PersonId, EmailNotificationSettingsBean> emailNotificationSettingsMap =
            _personService.getEmailNotificationSettingsByPersonIds(Sets.newHashSet(personId));

        // The service is asked for a one-element set, so a missing entry for this person fails
        // here with a NullPointerException instead of producing a partial response.
        final EmailNotificationSettingsBean emailNotificationSettingsBean =
            Objects.requireNonNull(emailNotificationSettingsMap.get(personId));

        final DBAccountSettings dbAccountSettings = _personService.getAccountSettingsByPersonId(personId);

        // The mobile flag is true when at least one mobile login exists (for example, 2 logins
        // gives true and 0 gives false). The TOTP device count is fetched only if the caller may
        // delete or set up devices; otherwise it is reported as 0 without calling the connector.
        return new AccountSettings(
            new EmailNotificationSettings(
                emailNotificationSettingsBean.isEmailNotificationsVisible(),
                emailNotificationSettingsBean.isChatEmailNotificationEnabled(),
                emailNotificationSettingsBean.isEmailNotificationConcernMe(),

                _settings.getNotificationMailCron(),
                _settings.getNewChatMessagesEmailSenderCronExpr().getStringValue()
            ),
            new EmailSettings(dbAccountSettings.getEmail()),
            new MobileSettings(_mobileLogoutService.countMobileLogins(personId) > 0),
            new MFASettings(
                mayDeleteTOTPDevices,
                maySetupTOTPDevices,
                mayDeleteTOTPDevices || maySetupTOTPDevices
                    ? _authInternalConnector.getTOTPDevices(personId).size()
                    : 0
            )
        );
    }

    /**
     * Two flags are saved in one call: the unread-notification flag goes into the
     * DBEmailNotificationSettings record, while the chat-message flag is passed to the service
     * separately.
     */
    @PutMapping(path = "/{profileId}/settings/notification", produces = "application/json")
    @Operation(description = "update email notification settings")
    public AccountSettings updateEmailSettings(
        @PathVariable("profileId") final ProfileId profileId,
        @RequestBody final UpdateEmailNotificationSettings updateEmailNotificationSettings,
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        authContext.check(profileId, StaticAction.PROFILE_MODIFY_ACCOUNT_SETTINGS);

        final var personId = profileId.asPersonId();
        checkIfPersonExists(personId);

        _personService.saveEmailNotificationSettings(
            new DBEmailNotificationSettings(
                personId,
                updateEmailNotificationSettings.isUnreadNotificationEmailEnabled()
            ),
            updateEmailNotificationSettings.isUnreadChatMessagesEmailEnabled(),
            authContext
        );

        // Re-reading the settings repeats the permission check and the person lookup, so the
        // response shows what was stored.
        return getAccountSettings(profileId, authContext);
    }


    @PutMapping(path = "/{profileId}/settings/email", produces = "application/json")
    @Operation(description = "update email address")
    public AccountSettings updateEmailAddress(
        @PathVariable("profileId") final ProfileId profileId,
        @Validated @RequestBody final UpdateEmailAddress updateEmailAddress,
        @AuthorizedContext final AuthorizationContext authContext
    )
        throws NewEmailValidationException, WrongPasswordException {

        // This method makes no authContext.check call before the update; the check runs only in
        // the closing getAccountSettings call.
        final var personId = profileId.asPersonId();
        checkIfPersonExists(personId);

        try {
            // The path is chosen by identity: if the target is the caller, the supplied password
            // is passed along; for anyone else, the password field is not used.
            if (personId.equals(authContext.getUserId())) {
                // ensure that a user always needs to type in his password first when changing the own email address
                _accountSettingsService.updateOwnEmailAddress(
                    updateEmailAddress.getNewEmailAddress(),
                    updateEmailAddress.getPassword(),
                    authContext
                );
            } else {
                // No password is forwarded here, so any requirements for changing another person's
                // address are left to the service.
                _accountSettingsService.updateEmailAddressForDifferentUser(
                    personId,
                    updateEmailAddress.getNewEmailAddress(),
                    authContext
                );
            }
        } catch (final ValidatableException e) {
            // Service validation failures are converted into the declared
            // NewEmailValidationException, so callers of this endpoint only see the checked types
            // listed in its signature.
            throw NewEmailValidationException.fromValidatableException(e);
        }

        return getAccountSettings(profileId, authContext);
    }

    /**
     * Follows the same own-versus-other split as the email update: the old password is forwarded
     * only when the caller changes their own password.
     */
    @PutMapping(path = "/{profileId}/settings/password", produces = "application/json")
    @Operation(description = "update password")
    public AccountSettings updatePassword(
        @PathVariable("profileId") final ProfileId profileId,
        @RequestBody final UpdatePassword updatePassword,
        @AuthorizedContext final AuthorizationContext authContext
    )
        throws NewPasswordValidationException, WrongPasswordException {

        final var personId = profileId.asPersonId();
        checkIfPersonExists(personId);

        try {
            if (personId.equals(authContext.getUserId())) {
                // ensure that a user always needs to type in his old password first when changing the own password
                _accountSettingsService.updateOwnPassword(
                    updatePassword.getNewPassword(),
                    updatePassword.getOldPassword(),
                    authContext
                );
            } else {
                _accountSettingsService.updatePasswordForDifferentUser(
                    personId,
                    updatePassword.getNewPassword(),
                    authContext
                );
            }
        } catch (final ValidatableException e) {
            // Converts validation failures into the password-specific exception declared in the
            // signature.
            throw NewPasswordValidationException.fromValidatableException(e);
        }

        // The permission check inside getAccountSettings runs after the password has already been
        // changed.
        return getAccountSettings(profileId, authContext);
    }

    /**
     * Access here depends on tenant rights, checked through mayDeleteTOTPDevicesForPerson, instead
     * of the profile permission. The response call afterwards still requires
     * PROFILE_MODIFY_ACCOUNT_SETTINGS.
     */
    @DeleteMapping(path = "/{profileId}/totp", produces = "application/json")
    @Operation(description = "Delete all TOTP Devices for this profiles")
    public AccountSettings deleteAllTOTPDevices(
        @PathVariable("profileId") final ProfileId profileId,
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        final DBPerson person = _personService.getPersonById(profileId.asPersonId());
        if (person == null) {
            throw new ResourceNotFoundException("Person not found");
        }

        if (!mayDeleteTOTPDevicesForPerson(person, authContext)) {
            throw new PermissionDeniedException("Not allowed to delete TOTP devices.");
        }

        // Deletes the devices of the looked-up person's id, not the caller's.
        _authInternalConnector.deleteTOTPDevicesForPerson(person.getId());
        return getAccountSettings(profileId, authContext);
    }

    /**
     * Starts TOTP enrollment; the connector call takes no person argument, and the secret it
     * returns may be null.
     */
    @GetMapping(path = "/totp/setup", produces = "application/json")
    @Operation(description = "Setup TOTP Device for the current user")
    public @Nullable TOTPSecret setupNewTOTPDevice(
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        // The caller's own id is passed in, and that is the only id maySetupTOTPDevicesForPerson
        // accepts.
        if (!maySetupTOTPDevicesForPerson(authContext.getUserId(), authContext)) {
            throw new PermissionDeniedException("Not allowed to verify a TOTP device.");
        }

        return _authInternalConnector.setupNewTOTPDevice();
    }

    /**
     * The code arrives as a path segment, and the connector's boolean result is returned unchanged
     * as the response body.
     */
    @PutMapping(path = "/totp/setup/{code}", produces = "application/json")
    @Operation(description = "Verify the TOTP code ensure TOTP Device setup correctly for the current user")
    public boolean verifyNewTOTPDevice(
        @PathVariable("code") final String code,
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        if (!maySetupTOTPDevicesForPerson(authContext.getUserId(), authContext)) {
            throw new PermissionDeniedException("Not allowed to verify a setup TOTP device.");
        }

        return _authInternalConnector.verifyNewTOTPDevice(code);
    }

    @PostMapping(path = "/{profileId}/settings/logoutMobile", produces = "application/json")
    @Operation(description = "logout from all mobile devices connected to this profiles account")
    public AccountSettings logoutFromMobileDevices(
        @PathVariable("profileId") final ProfileId profileId,
        @AuthorizedContext final AuthorizationContext authContext
    ) {
        authContext.check(profileId, StaticAction.PROFILE_MODIFY_ACCOUNT_SETTINGS);
        checkIfPersonExists(profileId.asPersonId());

        // Logout is keyed by the person, whereas push-token deletion below is keyed by the current
        // HTTP request.
        _mobileLogoutService.logoutFromMobileDevices(profileId.asPersonId());
        _mobilePushTokenDeletionService.deleteMobilePushTokens(_httpServletRequest);

        // Because logout happens first, the returned mobile flag reflects the logins that remain
        // afterwards.
        return getAccountSettings(profileId, authContext);
    }

    /**
     * Returns nothing. If the profile is not the caller's own, the method returns without deleting
     * anything and without raising an error.
     */
    @PostMapping(path = "/{profileId}/settings/deleteAccount", produces = "application/json")
    @Operation(description = "deletes the account for the owner of the profile id")
    public void deleteAccount(
        @PathVariable("profileId") final ProfileId profileId,
        @RequestBody final Password password,
        @AuthorizedContext final AuthorizationContext authContext
    ) throws ServletException {
        // security feature: delete only the own account
        if (profileId.equals(authContext.getUserId().asProfileId())) {
            // Deletion happens before logout, so the password is checked while the request is
            // still authenticated. A ServletException from logout propagates to the caller after
            // the person is already deleted.
            _personService.deleteOwnPerson(authContext, password.getPassword());
            // log out the current request's user
            _httpServletRequest.logout();
        }
    }

    /**
     * Shared not-found guard for the write endpoints; it discards the loaded person.
     */
    private void checkIfPersonExists(final PersonId personId) {
        final DBPerson personById = _personService.getPersonById(personId);
        if (personById == null) {
            throw new ResourceNotFoundException("Person not found");
        }
    }

    /**
     * A person without a tenant needs the SUPERADMIN role; otherwise, MANAGE permission on that
     * person's tenant is enough. For example, a null tenant combined with a caller who is only a
     * tenant manager gives false.
     */
    private boolean mayDeleteTOTPDevicesForPerson(final DBPerson person, AuthorizationContext authContext) {
        final TenantId personTenantId = person.getTenantId();
        return personTenantId == null
            ? authContext.may(Role.SUPERADMIN)
            : authContext.may(personTenantId, StaticPermissionAction.MANAGE);
    }

    /**
     * True only when the target is the caller, so no one can set up TOTP for another person.
     */
    private boolean maySetupTOTPDevicesForPerson(final PersonId personId, AuthorizationContext authContext) {
        return personId.equals(authContext.getUserId());
    }

}
