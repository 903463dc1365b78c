/*
 * Exposes profile and account operations as JSON endpoints under /profile/api/v1, converting
 * between the API model types and the business model types and delegating all work to the injected
 * profile, person and person-setting services. Reading a profile assembles the API view from the
 * business profile, adds two synthetic action names to its allowed actions, and decides between
 * 404 and 403 when read access is missing. The image, roles and name updates all end by calling
 * getProfileData, so they return the freshly re-read profile under the same read checks. Checked
 * exceptions raised by the services are wrapped in ServiceException.
 */
package de.braretix.profile.api.controller;

import static org.springframework.web.bind.annotation.RequestMethod.DELETE;
import static org.springframework.web.bind.annotation.RequestMethod.GET;
import static org.springframework.web.bind.annotation.RequestMethod.POST;
import static org.springframework.web.bind.annotation.RequestMethod.PUT;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.ellebex.toro.common.shared.model.ServiceException;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.AuthorizationCheckContextWithUserId;
import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.authorization.business.ProfileReadRole;
import de.braretix.onx.authorization.common.AuthorizedContext;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.Role;
import de.braretix.onx.common.shared.model.ValidatableException;
import de.braretix.onx.common.shared.model.action.Action;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.person.business.PersonSettingService;
import de.braretix.onx.person.shared.model.NameSettings;
import de.braretix.onx.profile.business.ProfileService;
import de.braretix.onx.profile.model.ProfileValidationException;
import de.braretix.onx.translation.model.TranslationLanguage;
import de.braretix.profile.api.exception.ResourceNotFoundException;
import de.braretix.profile.api.model.Birthday;
import de.braretix.profile.api.model.Profile;
import de.braretix.profile.api.model.ProfileAttributeBlock;
import de.braretix.profile.api.model.ProfileAttributes;
import de.braretix.profile.api.model.ProfileName;
import de.braretix.profile.api.model.ProfilePersonalData;
import de.braretix.profile.api.model.ProfileRoles;
import de.braretix.profile.api.model.ProfileSection;
import de.braretix.profile.api.model.ProfileSettings;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;

import org.jspecify.annotations.Nullable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(path = "/profile/api/v1")
@Tag(name = "Profile")
public class ProfileController
{
	public static final int MAX_NAME_LENGTH = 250;

	/**
	 * Action name added to allowedActions when the business profile reports isEditRolesAllowed();
	 * it is not a business Action, only a string placed in the same set as the converted Action
	 * names.
	 */
	private static final String PROFILE_EDIT_ROLES = "PROFILE_EDIT_ROLES";

	/**
	 * Action name added to allowedActions when at least one of EDITABLE_HEADER_FIELDS is not
	 * hidden by the settings.
	 */
	private static final String PROFILE_EDIT_HEADER_FIELDS = "PROFILE_EDIT_HEADER_FIELDS";

	/**
	 * Header fields whose visibility gates PROFILE_EDIT_HEADER_FIELDS; only when the hidden fields
	 * contain all four is header editing left out.
	 */
	private static final ImmutableSet<String> EDITABLE_HEADER_FIELDS = ImmutableSet.of("person.title",
			"person.firstname", "person.lastname", "person.additionalTitle");

	private final ProfileService _profileService;

	private final PersonService _personService;

	private final PersonSettingService _personSettingService;

	private final Settings _settings;

	/**
	 * All four collaborators are constructor-injected and held in final fields, so the controller
	 * has no other mutable state.
	 */
	@Autowired
	public ProfileController(final ProfileService profileService, final PersonService personService,
							 final PersonSettingService personSettingService, final Settings settings)
	{
		super();
		_profileService = profileService;
		_personService = personService;
		_personSettingService = personSettingService;
		_settings = settings;
	}

	/**
	 * Fetches first and checks read permission second, because the deleted flag of the fetched
	 * profile picks the error. No profile gives 404; no read role on a deleted profile also gives
	 * 404, and on a live profile gives 403. Only after both checks is the API Profile built.
	 */
	@RequestMapping(method = GET, path = "/{profileId}", produces = "application/json")
	@Operation(description = "get data of one profile")
	public Profile getProfileData(@PathVariable("profileId") final ProfileId profileId,
								  @AuthorizedContext final AuthorizationContext authContext)
			throws ResourceNotFoundException
	{
		final de.braretix.onx.profile.model.Profile profile = _profileService.getProfileById(profileId, authContext);

		// Check if profile is found
		if (profile == null)
		{
			throw new ResourceNotFoundException("Profile with ID " + profileId + " not found.");
		}

		// Check permission to view the profile
		if (!authContext.may(ProfileReadRole.of(profileId))) {

			// a deleted profile is reported as not found (404),
			// otherwise permission is denied (403)
			if (profile.isDeleted()) {
				throw new ResourceNotFoundException("Profile with ID " + profileId + " not found.");
			} else {
				throw new PermissionDeniedException();
			}
		}

		// FluentIterable is lazy and append returns a new iterable, so each append must be
		// reassigned; toSet at the end materialises the names and drops duplicates.
		FluentIterable<String> allowedActionsIter = FluentIterable.from(profile.getAllowedActions())
			.transform(Action::getName);
		if (profile.isEditRolesAllowed())
		{
			allowedActionsIter = allowedActionsIter.append(PROFILE_EDIT_ROLES);
		}
		// Example: hidden fields {person.title, person.firstname} do not contain all four, so
		// containsAll is false and the action is added; with all four hidden it is left out.
		if (!_settings.getHiddenPersonFields().containsAll(EDITABLE_HEADER_FIELDS))
		{
			allowedActionsIter = allowedActionsIter.append(PROFILE_EDIT_HEADER_FIELDS);
		}
		final ImmutableSet<String> allowedActions = allowedActionsIter.toSet();

		// Role names only; the business Role objects are not exposed.
		final ImmutableSet<String> roles =
			FluentIterable.from(profile.getRoles()).transform(Role.TO_NAME).toSet();

		// profile found
		return new Profile(profile.getId(), profile.getFullName(), profile.getTitle(), profile.getFirstName(),
				profile.getLastName(), profile.getAdditionalTitle(), profile.getImageUrl(), roles,
				profile.isActive(), profile.isBlocked(), profile.isDeleted(),
				profile.isVisible(), allowedActions, getProfileAttributes(profile), profile.isUsesDefaultImage(),
				getBirthday(profile), profile.getBirthdayVisibility(), profile.getTimezone());
	}

	/**
	 * The converter receives the business birthday as is; the result may be null, which the API
	 * Profile accepts.
	 */
	@Nullable
	private Birthday getBirthday(de.braretix.onx.profile.model.Profile profile) {
		return Birthday.FROM_BUSINESS_MODEL.apply(profile.getBirthday());
	}

	/**
	 * Same conversion pattern as getBirthday; the result may be null.
	 */
	@Nullable
	private ProfileAttributes getProfileAttributes(
			final de.braretix.onx.profile.model.Profile profile) {
		return ProfileAttributes.FROM_BUSINESS_MODEL.apply(profile.getProfileAttributes());
	}

	/**
	 * Access rules are left to the service, which gets the authorization context; this method only
	 * turns a null section into a 404 naming the section.
	 */
	@RequestMapping(method = GET, path = "/{profileId}/attributes/{sectionName}", produces = "application/json")
	@Operation(description = "Return the section with the given name")
	public @Nullable ProfileSection getProfileSection(@PathVariable("profileId") final ProfileId profileId,
										   @PathVariable("sectionName") final String sectionName,
										   @AuthorizedContext final AuthorizationContext authContext)
			throws ResourceNotFoundException {

		final de.braretix.onx.profile.model.ProfileSection profileSection =
			_profileService.getProfileSection(profileId, sectionName, authContext);

		if(profileSection == null) {
			throw new ResourceNotFoundException("Section '" + sectionName + "' not found.");
		}

		return ProfileSection.FROM_BUSINESS_MODEL.apply(profileSection);
	}

	/**
	 * Create and update both call saveProfileAttributeBlock; which one is meant is told only by
	 * the order index, which must be absent here so the block is stored as new.
	 */
	@RequestMapping(method = POST, path = "/{profileId}/attributes/{sectionName}", produces = "application/json")
	@Operation(description = "create a profile section attribute block for the given profile into the given section")
	public @Nullable ProfileAttributeBlock createProfileAttributeBlock(@PathVariable("profileId") final ProfileId profileId,
																		@PathVariable("sectionName") final String sectionName,
																		@RequestBody final ProfileAttributeBlock block,
																		@AuthorizedContext final AuthorizationContext authContext)
			throws ResourceNotFoundException, ProfileValidationException {

		// A null body is rejected with IllegalArgumentException before any conversion or service
		// call.
		if(block == null) {
			throw new IllegalArgumentException("Profile attribute block required!");
		}

		if(block.getOrderIndex() != null) {
			throw new IllegalArgumentException("Only profile attribute block without existing order index can be created!");
		}

		// checkNotNull throws NullPointerException if converting to the business model yields
		// null, so the service never gets a null block.
		return ProfileAttributeBlock.FROM_BUSINESS_MODEL.apply(_profileService.saveProfileAttributeBlock(profileId, sectionName,
				Preconditions.checkNotNull(ProfileAttributeBlock.TO_BUSINESS_MODEL.apply(block)), authContext));
	}

	/**
	 * Mirror of createProfileAttributeBlock: the order index must be present, so it names the
	 * existing block that is saved over.
	 */
	@RequestMapping(method = PUT, path = "/{profileId}/attributes/{sectionName}", produces = "application/json")
	@Operation(description = "update a profile section attribute block for the given profile into the given section")
	public @Nullable ProfileAttributeBlock updateProfileAttributeBlock(@PathVariable("profileId") final ProfileId profileId,
																		@PathVariable("sectionName") final String sectionName,
																		@RequestBody final ProfileAttributeBlock block,
																		@AuthorizedContext final AuthorizationContext authContext)
			throws ResourceNotFoundException, ProfileValidationException {

		if(block == null) {
			throw new IllegalArgumentException("Profile attribute block required!");
		}

		if(block.getOrderIndex() == null) {
			throw new IllegalArgumentException("Only profile attribute block with existing order index can be updated!");
		}

		return ProfileAttributeBlock.FROM_BUSINESS_MODEL.apply(_profileService.saveProfileAttributeBlock(profileId, sectionName,
				Preconditions.checkNotNull(ProfileAttributeBlock.TO_BUSINESS_MODEL.apply(block)), authContext));
	}

	/**
	 * The block is chosen by its order index taken from the path as an int, so a non-numeric
	 * segment fails argument binding before this method runs. The service call removes only the
	 * attributes that are visible and writable for the caller.
	 */
	@RequestMapping(method = DELETE, path = "/{profileId}/attributes/{sectionName}/{blockOrderIndex}", produces = "application/json")
	@Operation(description = "delete a profile section attribute block for the given profile. Only visible attributes for the current user will be deleted.")
	public void deleteProfileAttributeBlock(@PathVariable("profileId") final ProfileId profileId,
											@PathVariable("sectionName") final String sectionName,
											@PathVariable("blockOrderIndex") final int blockOrderIndex,
											@AuthorizedContext final AuthorizationContext authContext) {
		_profileService.deleteVisibleAndWritableProfileBlockAttributes(profileId, sectionName, blockOrderIndex, authContext);
	}

	/**
	 * Accepted only for multipart content types through the headers condition. The image is saved
	 * first, then the profile is re-read; that re-read runs the getProfileData checks, so it can
	 * still throw 404 or 403 after the save has succeeded.
	 */
	@RequestMapping(value = "/{profileId}/image", method = POST, headers = { "content-type=multipart/*" }, produces = "application/json")
	@Operation(description = "Save the given profile image for the specified profile.")
	public Profile uploadProfileImage(@PathVariable("profileId") final ProfileId profileId, @RequestParam(required = true, value = "image") final MultipartFile image, @AuthorizedContext final AuthorizationContext authContext)
	{
		try
		{
			_profileService.saveProfileImage(profileId, image, authContext);
		}
		catch (IOException e)
		{
			// IOException is checked, so it is wrapped in ServiceException with the cause kept.
			throw new ServiceException("Failed to save the profile image", e);
		}
		return getProfileData(profileId, authContext);
	}

	/**
	 * IOException and ValidatableException from the service are both wrapped in ServiceException;
	 * on success the updated profile is returned through getProfileData.
	 */
	@RequestMapping(value = "/{profileId}/image", method = DELETE, produces = "application/json")
	@Operation(description = "Delete the profile image for the specified profile.")
	public Profile deleteProfileImage(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authContext)
	{
		try
		{
			_profileService.deleteProfileImage(profileId, authContext);
		}
		catch (IOException | ValidatableException e)
		{
			throw new ServiceException("Failed to delete the profile image", e);
		}
		return getProfileData(profileId, authContext);
	}

	@RequestMapping(value = "/{profileId}/roles", method = PUT, produces = "application/json")
	@Operation(description = "Updates the roles for the specified profile.")
	public Profile updateProfileRoles(@PathVariable("profileId") final ProfileId profileId, @RequestBody final ProfileRoles profileRoles, @AuthorizedContext final AuthorizationContext authContext)
	{
		// Each role string is turned into PersonRole with valueOf, so an unknown or wrongly cased
		// name throws IllegalArgumentException before anything is saved; the roles become an
		// immutable set, dropping duplicates.
		_profileService.savePersonRoles(profileId, profileRoles.getRoles().stream().map(PersonRole::valueOf).collect(ImmutableSet.toImmutableSet()), authContext);
		return getProfileData(profileId, authContext);
	}

	@RequestMapping(method = PUT, path = "/{profileId}/name", produces = "application/json")
	@Operation(description = "update title and name of a profile")
	public Profile updateProfileName(@PathVariable("profileId") final ProfileId profileId,
									 @Validated @RequestBody final ProfileName profile,
									 @AuthorizedContext final AuthorizationContext authContext)
			throws ResourceNotFoundException, ValidatableException
	{
		// The anonymous NameSettings reads the request body on each getter call and maps its
		// lowercase-named properties (getLastname, getFirstname) onto the service's getters; title
		// and additional title may be null.
		_profileService.updateProfileNameSettings(profileId, new NameSettings()
		{
			@Override
			public String getLastName()
			{
				return profile.getLastname();
			}

			@Nullable
			@Override
			public String getTitle()
			{
				return profile.getTitle();
			}

			@Override
			public String getFirstName()
			{
				return profile.getFirstname();
			}

			@Nullable
			@Override
			public String getAdditionalTitle()
			{
				return profile.getAdditionalTitle();
			}
		}, authContext);

		return getProfileData(profileId, authContext);
	}

	@RequestMapping(method = GET, path = "/settings", produces = "application/json")
	@Operation(description = "retrieve profile related settings")
	public ProfileSettings getProfileSettings(@AuthorizedContext final AuthorizationContext authContext)
			throws ResourceNotFoundException
	{
		// The settings hold just one flag: whether the current user may start a chat.
		return new ProfileSettings(_profileService.isAllowedToStartChat(authContext));
	}

	/**
	 * The service result is converted directly; the endpoint may return null, and access rules are
	 * left to the service.
	 */
	@RequestMapping(value = "/{profileId}/personal", method = GET, produces = "application/json")
	@Operation(description = "Get the personal data of the given person. Need permission to edit the profile to read this data.")
	public @Nullable ProfilePersonalData getProfilePersonalData(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authContext)
	{
		return ProfilePersonalData.FROM_BUSINESS_MODEL.apply(_profileService.getProfilePersonalData(profileId, authContext));
	}

	@RequestMapping(value = "/{profileId}/personal", method = PUT, produces = "application/json")
	@Operation(description = "Save the personal data of the given person. Need permission to edit the profile to save this data.")
	public @Nullable ProfilePersonalData saveProfilePersonalData(@PathVariable("profileId") final ProfileId profileId, @RequestBody final ProfilePersonalData profilePersonal, @AuthorizedContext final AuthorizationContext authContext)
	{
		try
		{
			// checkNotNull makes a null conversion fail with NullPointerException before the
			// service call; the saved business data is converted back and returned.
			return ProfilePersonalData.FROM_BUSINESS_MODEL.apply(_profileService.saveProfilePersonalData(profileId, Preconditions.checkNotNull(ProfilePersonalData.TO_BUSINESS_MODEL.apply(profilePersonal)), authContext));
		}
		catch (ValidatableException e)
		{
			// ValidatableException is wrapped in ServiceException with the cause kept.
			throw new ServiceException("Failed save the profile personal data", e);
		}
	}

	@RequestMapping(value = "/{profileId}/delete", method = DELETE, produces = "application/json")
	@Operation(description = "Deletes an existing user. Needs delete user permissions in every tenant the user is a member of.")
	public void deleteProfile(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authCtx)
	{
		// The profile id is turned into a person id, and deletion is handed to the person service
		// with the caller's context.
		_personService.deleteOtherPerson(profileId.asPersonId(), authCtx);
	}

	@RequestMapping(value = "/{profileId}/activate", method = PUT, produces = "application/json")
	@Operation(description = "Activates an existing user. Needs PERSON_ACTIVATE action")
	public void activateProfile(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authCtx)
	{
		// Activation and deactivation share setAccountActivated and differ only in the boolean.
		_personService.setAccountActivated(profileId.asPersonId(), true, authCtx);
	}

	@RequestMapping(value = "/{profileId}/deactivate", method = PUT, produces = "application/json")
	@Operation(description = "Deactivates an existing user. Needs PERSON_ACTIVATE action")
	public void deactivateProfile(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authCtx)
	{
		// Same call as activateProfile with false.
		_personService.setAccountActivated(profileId.asPersonId(), false, authCtx);
	}

	@RequestMapping(value = "/{profileId}/block", method = PUT, produces = "application/json")
	@Operation(description = "Blocks an existing user. Needs PERSON_BLOCK action")
	public void blockProfile(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authCtx)
	{
		try
		{
			// Blocking and unblocking share setPersonBlocked and differ only in the boolean;
			// ValidatableException is wrapped in ServiceException.
			_personService.setPersonBlocked(profileId.asPersonId(), true, authCtx);
		}
		catch (ValidatableException e)
		{
			throw new ServiceException("Failed to block profile", e);
		}
	}

	@RequestMapping(value = "/{profileId}/unblock", method = PUT, produces = "application/json")
	@Operation(description = "Unblocks an existing user. Needs PERSON_BLOCK action")
	public void unblockProfile(@PathVariable("profileId") final ProfileId profileId, @AuthorizedContext final AuthorizationContext authCtx)
	{
		try
		{
			// Same call as blockProfile with false.
			_personService.setPersonBlocked(profileId.asPersonId(), false, authCtx);
		}
		catch (ValidatableException e)
		{
			throw new ServiceException("Failed to unblock profile", e);
		}
	}

	@RequestMapping(value = "/language/{code}", method = PUT, produces = "application/json")
	@Operation(description = "Change display language of user. Needs PERSON_EDIT action")
	public void setProfileLanguage(@PathVariable("code") final String languageCode, @AuthorizedContext final AuthorizationContext authCtx)
	{
		// Acts on the calling user taken from the context, not on a profile from the path; only
		// the user id and the raw language code reach the service, not the context.
		_personService.changeLanguageForUser(authCtx.getUserId(), languageCode);
	}

	@RequestMapping(value = "/translationLanguage",  method = PUT)
	@Operation(description = "Update translation language settings of the current user.")
	public void updateTranslationLanguage(@Nullable @RequestParam(name ="lng", required = false) final TranslationLanguage languageCode, @AuthorizedContext final AuthorizationCheckContextWithUserId authContext)
	{
		_personSettingService.setTranslationLanguage(authContext.getUserId(), languageCode);
	}

	@RequestMapping(value = "/deleteAllDeactivatedUsers", method = DELETE, produces = "application/json")
	@Operation(description = "Deletes all deactivated users of the tenant of the current user. The user have to be tenant admin.")
	public int deleteAllDeactivatedUsers(@AuthorizedContext final AuthorizationContext authCtx)
	{
		// Returns the service's int result as the response body.
		return _personService.deleteAllDeactivatedPerson(authCtx);
	}

	@RequestMapping(value = "/numberOfDeactivatedUsers", method = GET, produces = "application/json")
	@Operation(description = "Counts the deactivated users of the tenant of the current user. The user have to be tenant admin.")
	public int getNumberOfDeactivatedUsers(@AuthorizedContext final AuthorizationContext authCtx)
	{
		// Count of deactivated persons as computed by the service for the caller's context.
		return _personService.getAllDeactivatedPersonCount(authCtx);
	}
}
