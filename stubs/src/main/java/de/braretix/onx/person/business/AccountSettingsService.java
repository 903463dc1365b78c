// Stand-in for the onx platform: changes the email address and password of an account.
package de.braretix.onx.person.business;

import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.Reason;
import de.braretix.onx.common.shared.model.ValidatableException;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.person.model.DBPerson;

import org.jspecify.annotations.Nullable;
import org.springframework.stereotype.Service;

/**
 * The caller's own account needs its current password; another's needs a manager of its tenant.
 */
@Service
public class AccountSettingsService {

    private final PersonStore _persons;

    public AccountSettingsService(final PersonStore persons) {
        _persons = persons;
    }

    public void updateOwnEmailAddress(final String newEmailAddress, final @Nullable String password,
                                      final AuthorizationContext authContext) throws ValidatableException {
        setEmail(_persons.requireWithPassword(authContext.getUserId(), password), newEmailAddress);
    }

    public void updateEmailAddressForDifferentUser(final PersonId personId, final String newEmailAddress,
                                                   final AuthorizationContext authContext) throws ValidatableException {
        setEmail(managed(personId, authContext), newEmailAddress);
    }

    public void updateOwnPassword(final String newPassword, final @Nullable String oldPassword,
                                  final AuthorizationContext authContext) throws ValidatableException {
        setPassword(_persons.requireWithPassword(authContext.getUserId(), oldPassword), newPassword);
    }

    public void updatePasswordForDifferentUser(final PersonId personId, final String newPassword,
                                               final AuthorizationContext authContext) throws ValidatableException {
        setPassword(managed(personId, authContext), newPassword);
    }

    private DBPerson managed(final PersonId personId, final AuthorizationContext authContext) {
        final DBPerson person = _persons.require(personId);
        if (!authContext.may(person.getTenantId(), StaticPermissionAction.MANAGE)) {
            throw new PermissionDeniedException();
        }
        return person;
    }

    private void setEmail(final DBPerson person, final String email) throws ValidatableException {
        failOn(_persons.checkEmail(email, person.getId()));
        person.setEmail(email);
    }

    private void setPassword(final DBPerson person, final String password) throws ValidatableException {
        failOn(_persons.checkPassword(password));
        person.setPassword(password);
    }

    private static void failOn(final ImmutableList<Reason> reasons) throws ValidatableException {
        if (!reasons.isEmpty()) {
            throw new ValidatableException(reasons);
        }
    }
}
