// Stand-in for the onx platform: registers new persons.
package de.braretix.onx.person.business;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.Reason;
import de.braretix.onx.person.business.model.RegistrationModel;
import de.braretix.onx.person.business.model.RegistrationValidationException;
import de.braretix.onx.person.model.DBPerson;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RegistrationService {

    private final PersonStore _persons;

    public RegistrationService(final PersonStore persons) {
        _persons = persons;
    }

    /**
     * Creates an active user in the given tenant with both notification flags on.
     */
    public ProfileId createProfileWithoutAuthCheck(final RegistrationModel model) throws RegistrationValidationException {
        final List<Reason> reasons = new ArrayList<>(_persons.checkEmail(model.getEmail(), null));
        reasons.addAll(_persons.checkPassword(model.getPassword()));
        if (model.getFirstname() == null || model.getFirstname().isBlank()) {
            reasons.add(new Reason("FIRSTNAME_REQUIRED", "The first name is required."));
        }
        if (model.getLastname() == null || model.getLastname().isBlank()) {
            reasons.add(new Reason("LASTNAME_REQUIRED", "The last name is required."));
        }
        if (!model.isTermsAccepted()) {
            reasons.add(new Reason("TERMS_NOT_ACCEPTED", "The terms must be accepted."));
        }
        if (!reasons.isEmpty()) {
            throw new RegistrationValidationException(reasons);
        }
        final DBPerson person = _persons.add(model.getTenantId(), model.getEmail(), model.getPassword(),
            model.getFirstname(), model.getLastname());
        person.setChatEmailNotificationEnabled(true);
        person.setEmailNotificationConcernMe(true);
        return person.getId().asProfileId();
    }
}
