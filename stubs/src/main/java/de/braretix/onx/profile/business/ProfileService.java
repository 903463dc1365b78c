// Stand-in for the onx platform: profiles, their attribute blocks and the one attribute configuration, in memory.
package de.braretix.onx.profile.business;

import static com.google.common.collect.ImmutableList.toImmutableList;
import static com.google.common.collect.ImmutableSet.toImmutableSet;

import com.ellebex.toro.account.shared.model.settings.Birthday;
import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Sets;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.ValidatableException;
import de.braretix.onx.common.shared.model.action.StaticAction;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.person.business.PersonStore;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.model.NameSettings;
import de.braretix.onx.profile.model.Profile;
import de.braretix.onx.profile.model.ProfileAttribute;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.profile.model.ProfileAttributeConfiguration;
import de.braretix.onx.profile.model.ProfileAttributes;
import de.braretix.onx.profile.model.ProfileAttributesConfiguration;
import de.braretix.onx.profile.model.ProfilePersonalData;
import de.braretix.onx.profile.model.ProfileSection;
import de.braretix.onx.profile.model.ProfileSectionConfiguration;
import de.braretix.onx.profile.model.ProfileValidationErrorCode;
import de.braretix.onx.profile.model.ProfileValidationErrorMessage;
import de.braretix.onx.profile.model.ProfileValidationException;
import de.braretix.permission.client.model.Role;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Editing a profile needs its person or a manager of its tenant. Of the configuration, a caller
 * sees the sections and attributes visible for its roles and available for the person's roles.
 */
@Service
public class ProfileService {

    private final PersonStore _persons;
    private final Settings _settings;
    private final AtomicLong _imageUploads = new AtomicLong();
    private volatile ProfileAttributesConfiguration _configuration =
        new ProfileAttributesConfiguration(ImmutableSet.of(), ImmutableList.of());

    public ProfileService(final PersonStore persons, final Settings settings) {
        _persons = persons;
        _settings = settings;
    }

    public @Nullable Profile getProfileById(final ProfileId profileId, final AuthorizationContext authContext) {
        final DBPerson person = _persons.get(profileId.asPersonId());
        if (person == null) {
            return null;
        }
        final ImmutableSet<StaticAction> allowedActions = Arrays.stream(StaticAction.values())
            .filter(action -> authContext.may(profileId, action))
            .collect(Sets.toImmutableEnumSet());
        final ProfileAttributesConfiguration configuration = visibleConfiguration(person, authContext);
        final ProfileAttributes attributes = new ProfileAttributes(configuration.getModules(),
            configuration.getSections().stream().map(section -> section(person, section)).collect(toImmutableList()));
        return new Profile(person, allowedActions, !getEditableRolesForProfile(profileId, authContext).isEmpty(), attributes,
            getVisibleBirthday(person, allowedActions.contains(StaticAction.PERSON_EDIT)));
    }

    public @Nullable ProfileSection getProfileSection(final ProfileId profileId, final String sectionName,
                                                      final AuthorizationContext authContext) {
        final DBPerson person = _persons.get(profileId.asPersonId());
        final ProfileSectionConfiguration section = person == null ? null : visibleSection(person, sectionName, authContext);
        return section == null ? null : section(person, section);
    }

    /**
     * Without an order index the block is appended, with one it replaces that block. Attributes of
     * the replaced block that the caller does not see stay.
     */
    public ProfileAttributeBlock saveProfileAttributeBlock(final ProfileId profileId, final String sectionName,
                                                           final ProfileAttributeBlock block,
                                                           final AuthorizationContext authContext)
        throws ProfileValidationException {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        final DBPerson person = _persons.require(profileId.asPersonId());
        final ProfileSectionConfiguration section = visibleSection(person, sectionName, authContext);
        if (section == null) {
            throw new ProfileValidationException(ImmutableListMultimap.of("section", new ProfileValidationErrorMessage(
                ProfileValidationErrorCode.UNKNOWN_SECTION, "The section is not configured.", ImmutableMap.of("section", sectionName))));
        }
        final ImmutableList<ProfileAttributeBlock> blocks = person.getAttributeBlocks(sectionName);
        final ProfileAttributeBlock existing = block.getOrderIndex() == null ? null : find(blocks, block.getOrderIndex());
        final boolean manager = authContext.may(person.getTenantId(), StaticPermissionAction.MANAGE);
        final ListMultimap<String, ProfileValidationErrorMessage> errors = ArrayListMultimap.create();
        if (block.getOrderIndex() != null && existing == null) {
            errors.put("orderIndex", new ProfileValidationErrorMessage(ProfileValidationErrorCode.UNKNOWN_BLOCK, "There is no block with this order index.", ImmutableMap.of()));
        }
        if (block.getOrderIndex() == null && !blocks.isEmpty() && !Boolean.TRUE.equals(section.isMultiple())) {
            errors.put("section", new ProfileValidationErrorMessage(ProfileValidationErrorCode.NOT_MULTIPLE, "The section holds one block only.", ImmutableMap.of()));
        }
        final Set<String> names = attributeNames(section);
        block.getAttributes().stream().map(ProfileAttribute::getName).filter(name -> !names.contains(name)).forEach(name -> errors.put(name,
            new ProfileValidationErrorMessage(ProfileValidationErrorCode.UNKNOWN_ATTRIBUTE, "The attribute is not configured in this section.", ImmutableMap.of())));
        for (final ProfileAttributeConfiguration attribute : section.getAttributes()) {
            final String name = attribute.getName();
            final ImmutableList<String> values = values(block, name);
            final Integer maxLength = attribute.getMaxLength();
            if (Boolean.TRUE.equals(attribute.isRequired()) && values.isEmpty()) {
                errors.put(name, new ProfileValidationErrorMessage(ProfileValidationErrorCode.REQUIRED, "The attribute is required.", ImmutableMap.of()));
            }
            if (maxLength != null && values.stream().anyMatch(value -> value.length() > maxLength)) {
                errors.put(name, new ProfileValidationErrorMessage(ProfileValidationErrorCode.MAX_LENGTH, "The value has more than " + maxLength + " characters.",
                    ImmutableMap.of("maxLength", maxLength.toString())));
            }
            if (attribute.getValues() != null && !attribute.getValues().containsAll(values)) {
                errors.put(name, new ProfileValidationErrorMessage(ProfileValidationErrorCode.INVALID_VALUE, "The value is not one of the configured values.", ImmutableMap.of()));
            }
            if (!Boolean.TRUE.equals(attribute.isMultiple()) && values.size() > 1) {
                errors.put(name, new ProfileValidationErrorMessage(ProfileValidationErrorCode.NOT_MULTIPLE, "The attribute holds one value only.", ImmutableMap.of()));
            }
            if (Boolean.TRUE.equals(attribute.isReadOnly()) && !manager
                && !values.equals(existing == null ? ImmutableList.of() : values(existing, name))) {
                errors.put(name, new ProfileValidationErrorMessage(ProfileValidationErrorCode.READ_ONLY, "The attribute is read-only.", ImmutableMap.of()));
            }
        }
        if (!errors.isEmpty()) {
            throw new ProfileValidationException(errors);
        }
        final int orderIndex = existing != null
            ? existing.getOrderIndex()
            : blocks.stream().mapToInt(ProfileAttributeBlock::getOrderIndex).max().orElse(-1) + 1;
        final ProfileAttributeBlock stored = new ProfileAttributeBlock(orderIndex, ImmutableList.<ProfileAttribute>builder()
            .addAll(existing == null ? ImmutableList.of() : attributes(existing, name -> !names.contains(name)))
            .addAll(block.getAttributes())
            .build());
        replaceBlock(person, sectionName, orderIndex, stored);
        return new ProfileAttributeBlock(orderIndex, attributes(stored, names::contains));
    }

    /**
     * Removes from the block the attributes that the caller sees and may write; a block left empty
     * goes.
     */
    public void deleteVisibleAndWritableProfileBlockAttributes(final ProfileId profileId, final String sectionName,
                                                               final int blockOrderIndex,
                                                               final AuthorizationContext authContext) {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        final DBPerson person = _persons.require(profileId.asPersonId());
        final ProfileSectionConfiguration section = visibleSection(person, sectionName, authContext);
        final ProfileAttributeBlock block = find(person.getAttributeBlocks(sectionName), blockOrderIndex);
        if (section == null || block == null) {
            return;
        }
        final boolean manager = authContext.may(person.getTenantId(), StaticPermissionAction.MANAGE);
        final Set<String> writable = section.getAttributes().stream()
            .filter(attribute -> manager || !Boolean.TRUE.equals(attribute.isReadOnly()))
            .map(ProfileAttributeConfiguration::getName)
            .collect(toImmutableSet());
        final ImmutableList<ProfileAttribute> left = attributes(block, name -> !writable.contains(name));
        replaceBlock(person, sectionName, blockOrderIndex, left.isEmpty() ? null : new ProfileAttributeBlock(blockOrderIndex, left));
    }

    /**
     * Each upload is published under a new URL.
     */
    public void saveProfileImage(final ProfileId profileId, final MultipartFile image, final AuthorizationContext authContext)
        throws IOException {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        _persons.require(profileId.asPersonId())
            .setImage(image.getBytes(), "/profile/images/" + profileId.getNumber() + "/" + _imageUploads.incrementAndGet());
    }

    public void deleteProfileImage(final ProfileId profileId, final AuthorizationContext authContext)
        throws IOException, ValidatableException {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        _persons.require(profileId.asPersonId()).setImage(null, null);
    }

    /**
     * @throws PermissionDeniedException when a role given or taken is not editable by the caller
     */
    public void savePersonRoles(final ProfileId profileId, final ImmutableSet<PersonRole> roles,
                                final AuthorizationContext authContext) {
        final DBPerson person = _persons.require(profileId.asPersonId());
        if (!getEditableRolesForProfile(profileId, authContext).containsAll(Sets.symmetricDifference(roles, person.getRoles()))) {
            throw new PermissionDeniedException();
        }
        person.setRoles(roles);
    }

    /**
     * All roles for a superadmin, user and tenant admin for a manager of the person's tenant.
     */
    public ImmutableSet<PersonRole> getEditableRolesForProfile(final ProfileId profileId, final AuthorizationContext authContext) {
        if (authContext.may(Role.SUPERADMIN)) {
            return ImmutableSet.copyOf(PersonRole.values());
        }
        final DBPerson person = _persons.get(profileId.asPersonId());
        return person != null && authContext.may(person.getTenantId(), StaticPermissionAction.MANAGE)
            ? ImmutableSet.of(PersonRole.USER, PersonRole.TENANT_ADMIN)
            : ImmutableSet.of();
    }

    /**
     * @throws ProfileValidationException for a blank first or last name
     * @throws PermissionDeniedException when a non-manager changes a modification restricted field
     */
    public void updateProfileNameSettings(final ProfileId profileId, final NameSettings name,
                                          final AuthorizationContext authContext) throws ValidatableException {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        final DBPerson person = _persons.require(profileId.asPersonId());
        final ListMultimap<String, ProfileValidationErrorMessage> errors = ArrayListMultimap.create();
        if (name.getFirstName() == null || name.getFirstName().isBlank()) {
            errors.put("firstname", new ProfileValidationErrorMessage(ProfileValidationErrorCode.REQUIRED, "The first name is required.", ImmutableMap.of()));
        }
        if (name.getLastName() == null || name.getLastName().isBlank()) {
            errors.put("lastname", new ProfileValidationErrorMessage(ProfileValidationErrorCode.REQUIRED, "The last name is required.", ImmutableMap.of()));
        }
        if (!errors.isEmpty()) {
            throw new ProfileValidationException(errors);
        }
        final ImmutableMap<String, Boolean> changed = ImmutableMap.of(
            "person.title", !Objects.equals(person.getTitle(), name.getTitle()),
            "person.firstname", !person.getFirstName().equals(name.getFirstName()),
            "person.lastname", !person.getLastName().equals(name.getLastName()),
            "person.additionalTitle", !Objects.equals(person.getAdditionalTitle(), name.getAdditionalTitle()));
        if (!authContext.may(person.getTenantId(), StaticPermissionAction.MANAGE)
            && _settings.getModificationRestrictedPersonFields().stream().anyMatch(field -> changed.getOrDefault(field, false))) {
            throw new PermissionDeniedException();
        }
        person.setTitle(name.getTitle());
        person.setFirstName(name.getFirstName());
        person.setLastName(name.getLastName());
        person.setAdditionalTitle(name.getAdditionalTitle());
    }

    public boolean isAllowedToStartChat(final AuthorizationContext authContext) {
        return authContext.getTenantId() != null;
    }

    public @Nullable ProfilePersonalData getProfilePersonalData(final ProfileId profileId, final AuthorizationContext authContext) {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        final DBPerson person = _persons.get(profileId.asPersonId());
        return person == null ? null : personalData(person);
    }

    public ProfilePersonalData saveProfilePersonalData(final ProfileId profileId, final ProfilePersonalData personalData,
                                                       final AuthorizationContext authContext) throws ValidatableException {
        authContext.check(profileId, StaticAction.PERSON_EDIT);
        final DBPerson person = _persons.require(profileId.asPersonId());
        person.setPersonalData(personalData.getBirthday(), personalData.getBirthdayVisibility(), personalData.getTimezone());
        return personalData(person);
    }

    public ProfileAttributesConfiguration getAttributesConfiguration(final AuthorizationContext authContext) {
        return _configuration;
    }

    public void setAttributesConfiguration(final ProfileAttributesConfiguration configuration,
                                           final AuthorizationContext authContext) {
        if (!authContext.may(authContext.getTenantId(), StaticPermissionAction.MANAGE)) {
            throw new PermissionDeniedException();
        }
        _configuration = configuration;
    }

    public ProfileAttributesConfiguration getVisibleAttributesConfiguration(final ProfileId profileId,
                                                                            final AuthorizationContext authContext) {
        return visibleConfiguration(_persons.require(profileId.asPersonId()), authContext);
    }

    /**
     * The configured name of each section and attribute is its default text.
     */
    public ImmutableMap<String, Object> getProfileAttributesDefaultTranslations() {
        final ImmutableMap.Builder<String, Object> translations = ImmutableMap.builder();
        for (final ProfileSectionConfiguration section : _configuration.getSections()) {
            translations.put("profile.section." + section.getName(), section.getName());
            section.getAttributes().forEach(attribute -> translations.put(
                "profile.attribute." + section.getName() + "." + attribute.getName(), attribute.getName()));
        }
        return translations.buildKeepingLast();
    }

    private ProfileAttributesConfiguration visibleConfiguration(final DBPerson person, final AuthorizationContext authContext) {
        final Set<String> callerRoles = roleNames(_persons.require(authContext.getUserId()));
        final Set<String> personRoles = roleNames(person);
        final ProfileAttributesConfiguration configuration = _configuration;
        return new ProfileAttributesConfiguration(configuration.getModules(), configuration.getSections().stream()
            .filter(s -> allows(s.getVisibleFor(), callerRoles) && allows(s.getAvailableFor(), personRoles))
            .map(s -> new ProfileSectionConfiguration(s.getType(), s.getName(), s.getAttributes().stream()
                .filter(a -> allows(a.getVisibleFor(), callerRoles) && allows(a.getAvailableFor(), personRoles))
                .collect(toImmutableList()), s.getVisibleFor(), s.getAvailableFor(), s.isMultiple()))
            .collect(toImmutableList()));
    }

    private @Nullable ProfileSectionConfiguration visibleSection(final DBPerson person, final String sectionName,
                                                                 final AuthorizationContext authContext) {
        return visibleConfiguration(person, authContext).getSections().stream()
            .filter(section -> section.getName().equals(sectionName))
            .findFirst()
            .orElse(null);
    }

    /**
     * The person's blocks of the section, with the attributes that the visible section holds.
     */
    private static ProfileSection section(final DBPerson person, final ProfileSectionConfiguration section) {
        final Set<String> names = attributeNames(section);
        return new ProfileSection(section.getName(), section.getType(), person.getAttributeBlocks(section.getName()).stream()
            .map(block -> new ProfileAttributeBlock(block.getOrderIndex(), attributes(block, names::contains)))
            .collect(toImmutableList()));
    }

    private static ImmutableSet<String> attributeNames(final ProfileSectionConfiguration section) {
        return section.getAttributes().stream().map(ProfileAttributeConfiguration::getName).collect(toImmutableSet());
    }

    /**
     * The person and its managers see the whole date; others what its visibility allows.
     */
    private static @Nullable Birthday getVisibleBirthday(final DBPerson person, final boolean wholeDate) {
        final Date date = person.getBirthday();
        if (date == null) {
            return null;
        }
        final LocalDate day = date.toInstant().atZone(ZoneOffset.UTC).toLocalDate();
        final BirthdayVisibility visibility = wholeDate
            ? BirthdayVisibility.FULL
            : Objects.requireNonNullElse(person.getBirthdayVisibility(), BirthdayVisibility.NOBODY);
        return switch (visibility) {
            case FULL -> new Birthday(day.getDayOfMonth(), day.getMonthValue(), day.getYear());
            case DAY_AND_MONTH -> new Birthday(day.getDayOfMonth(), day.getMonthValue(), null);
            case NOBODY -> null;
        };
    }

    private static ProfilePersonalData personalData(final DBPerson person) {
        return new ProfilePersonalData(person.getBirthday(), person.getBirthdayVisibility(), person.getTimezone());
    }

    private static ImmutableSet<String> roleNames(final DBPerson person) {
        return person.getRoles().stream().map(PersonRole::getName).collect(toImmutableSet());
    }

    /**
     * Empty or null role names allow every role.
     */
    private static boolean allows(final @Nullable Set<String> roleNames, final Set<String> heldRoles) {
        return roleNames == null || roleNames.isEmpty() || !Collections.disjoint(roleNames, heldRoles);
    }

    private static @Nullable ProfileAttributeBlock find(final ImmutableList<ProfileAttributeBlock> blocks, final int orderIndex) {
        return blocks.stream().filter(block -> block.getOrderIndex() == orderIndex).findFirst().orElse(null);
    }

    private static ImmutableList<ProfileAttribute> attributes(final ProfileAttributeBlock block, final Predicate<String> names) {
        return block.getAttributes().stream().filter(attribute -> names.test(attribute.getName())).collect(toImmutableList());
    }

    private static ImmutableList<String> values(final ProfileAttributeBlock block, final String name) {
        return block.getAttributes().stream()
            .filter(attribute -> attribute.getName().equals(name))
            .findFirst()
            .map(ProfileAttribute::getValues)
            .orElse(ImmutableList.of());
    }

    /**
     * Puts the block at its order index, or, for null, removes what stands there.
     */
    private static void replaceBlock(final DBPerson person, final String sectionName, final int orderIndex,
                                     final @Nullable ProfileAttributeBlock block) {
        person.setAttributeBlocks(sectionName, Stream.concat(
                person.getAttributeBlocks(sectionName).stream().filter(b -> b.getOrderIndex() != orderIndex),
                Stream.ofNullable(block))
            .sorted(Comparator.comparing(ProfileAttributeBlock::getOrderIndex))
            .collect(toImmutableList()));
    }
}
