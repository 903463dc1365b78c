// Stand-in for the onx platform: whether a person gets mails about notifications that concern it.
package de.braretix.onx.person.shared.model;

import de.braretix.onx.common.shared.model.PersonId;

public class DBEmailNotificationSettings {

    private final PersonId _personId;
    private final boolean _emailNotificationConcernMe;

    public DBEmailNotificationSettings(final PersonId personId, final boolean emailNotificationConcernMe) {
        _personId = personId;
        _emailNotificationConcernMe = emailNotificationConcernMe;
    }

    public PersonId getPersonId() {
        return _personId;
    }

    public boolean isEmailNotificationConcernMe() {
        return _emailNotificationConcernMe;
    }
}
