// Stand-in for the onx platform: the mobile logins of a person, one per recorded push token.
package de.braretix.onx.security.service;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonStore;
import de.braretix.onx.person.model.DBPerson;

import org.springframework.stereotype.Service;

@Service
public class MobileLogoutService {

    private final PersonStore _persons;

    public MobileLogoutService(final PersonStore persons) {
        _persons = persons;
    }

    public int countMobileLogins(final PersonId personId) {
        final DBPerson person = _persons.get(personId);
        return person == null ? 0 : person.getMobilePushTokens().size();
    }

    public void logoutFromMobileDevices(final PersonId personId) {
        _persons.require(personId).getMobilePushTokens().clear();
    }
}
