// Stand-in for the onx platform: reads and administers the persons of the person store.
package de.braretix.onx.person.business;

import com.ellebex.toro.admin.shared.server.superoperty.Settings;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ValidatableException;
import de.braretix.onx.common.shared.model.action.StaticAction;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.onx.person.shared.model.DBAccountSettings;
import de.braretix.onx.person.shared.model.DBEmailNotificationSettings;
import de.braretix.onx.person.shared.model.EmailNotificationSettingsBean;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;

@Service
public class PersonService {

    private final PersonStore _persons;
    private final Settings _settings;

    public PersonService(final PersonStore persons, final Settings settings) {
        _persons = persons;
        _settings = settings;
    }

    public @Nullable DBPerson getPersonById(final PersonId personId) {
        return _persons.get(personId);
    }

    /**
     * Notification mails are visible while the notification mail cron is set.
     */
    public Map<PersonId, EmailNotificationSettingsBean> getEmailNotificationSettingsByPersonIds(final Set<PersonId> personIds) {
        final boolean visible = !_settings.getNotificationMailCron().isEmpty();
        return personIds.stream().map(_persons::get).filter(Objects::nonNull).collect(ImmutableMap.toImmutableMap(
            DBPerson::getId,
            p -> new EmailNotificationSettingsBean(visible, p.isChatEmailNotificationEnabled(), p.isEmailNotificationConcernMe())));
    }

    public DBAccountSettings getAccountSettingsByPersonId(final PersonId personId) {
        return new DBAccountSettings(_persons.require(personId).getEmail());
    }

    public void saveEmailNotificationSettings(final DBEmailNotificationSettings settings,
                                              final boolean chatEmailNotificationEnabled,
                                              final AuthorizationContext authContext) {
        authContext.check(settings.getPersonId().asProfileId(), StaticAction.PROFILE_MODIFY_ACCOUNT_SETTINGS);
        final DBPerson person = _persons.require(settings.getPersonId());
        person.setEmailNotificationConcernMe(settings.isEmailNotificationConcernMe());
        person.setChatEmailNotificationEnabled(chatEmailNotificationEnabled);
    }

    public void deleteOwnPerson(final AuthorizationContext authContext, final @Nullable String password) {
        _persons.requireWithPassword(authContext.getUserId(), password).setDeleted(true);
    }

    public void deleteOtherPerson(final PersonId personId, final AuthorizationContext authContext) {
        managed(personId, StaticAction.PERSON_DELETE, authContext).setDeleted(true);
    }

    public void setAccountActivated(final PersonId personId, final boolean activated, final AuthorizationContext authContext) {
        managed(personId, StaticAction.PERSON_ACTIVATE, authContext).setActive(activated);
    }

    public void setPersonBlocked(final PersonId personId, final boolean blocked, final AuthorizationContext authContext)
        throws ValidatableException {
        managed(personId, StaticAction.PERSON_BLOCK, authContext).setBlocked(blocked);
    }

    /**
     * @throws IllegalArgumentException for a code that is no ISO 639 language
     */
    public void changeLanguageForUser(final PersonId personId, final String languageCode) {
        if (!Arrays.asList(Locale.getISOLanguages()).contains(languageCode)) {
            throw new IllegalArgumentException("Unknown language: " + languageCode);
        }
        _persons.require(personId).setLanguage(languageCode);
    }

    public int deleteAllDeactivatedPerson(final AuthorizationContext authContext) {
        final ImmutableList<DBPerson> deactivated = getDeactivatedPersons(authContext);
        deactivated.forEach(p -> p.setDeleted(true));
        return deactivated.size();
    }

    public int getAllDeactivatedPersonCount(final AuthorizationContext authContext) {
        return getDeactivatedPersons(authContext).size();
    }

    private DBPerson managed(final PersonId personId, final StaticAction action, final AuthorizationContext authContext) {
        authContext.check(personId.asProfileId(), action);
        return _persons.require(personId);
    }

    /**
     * The deactivated persons of the caller's tenant, which the caller must manage; for a caller
     * without a tenant, of all tenants.
     */
    private ImmutableList<DBPerson> getDeactivatedPersons(final AuthorizationContext authContext) {
        final TenantId tenantId = authContext.getTenantId();
        if (!authContext.may(tenantId, StaticPermissionAction.MANAGE)) {
            throw new PermissionDeniedException();
        }
        return _persons.all().stream()
            .filter(p -> !p.isActive() && !p.isDeleted() && (tenantId == null || tenantId.equals(p.getTenantId())))
            .collect(ImmutableList.toImmutableList());
    }
}
