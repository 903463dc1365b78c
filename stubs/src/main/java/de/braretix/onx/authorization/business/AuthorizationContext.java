// Stand-in for the onx platform: what the signed-in caller may do.
package de.braretix.onx.authorization.business;

import com.ellebex.toro.common.shared.model.PermissionDeniedException;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.action.StaticAction;
import de.braretix.onx.common.shared.model.action.StaticPermissionAction;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.PersonStore;
import de.braretix.onx.person.model.DBPerson;
import de.braretix.permission.client.model.Role;

import org.jspecify.annotations.Nullable;

public class AuthorizationContext implements AuthorizationCheckContextWithUserId {

    private final DBPerson _caller;
    private final PersonStore _persons;

    public AuthorizationContext(final DBPerson caller, final PersonStore persons) {
        _caller = caller;
        _persons = persons;
    }

    @Override
    public PersonId getUserId() {
        return _caller.getId();
    }

    public @Nullable TenantId getTenantId() {
        return _caller.getTenantId();
    }

    public boolean may(final Role role) {
        return _caller.getRoles().contains(PersonRole.valueOf(role.name()));
    }

    /**
     * A superadmin manages every tenant, a tenant admin its own; no one else manages one. A null
     * tenant stands for the persons without one.
     */
    public boolean may(final @Nullable TenantId tenantId, final StaticPermissionAction action) {
        return may(Role.SUPERADMIN)
            || tenantId != null && tenantId.equals(getTenantId()) && _caller.getRoles().contains(PersonRole.TENANT_ADMIN);
    }

    /**
     * The caller is that person, a superadmin, or in its tenant; only superadmins read deleted ones.
     */
    public boolean may(final ProfileReadRole role) {
        final DBPerson person = _persons.get(role.getProfileId().asPersonId());
        if (person == null) {
            return false;
        }
        return may(Role.SUPERADMIN) || !person.isDeleted()
            && (person.getId().equals(getUserId()) || person.getTenantId() != null && person.getTenantId().equals(getTenantId()));
    }

    /**
     * The caller manages the person's tenant, or is the person itself for an action allowed there.
     */
    public boolean may(final ProfileId profileId, final StaticAction action) {
        final DBPerson person = _persons.get(profileId.asPersonId());
        return action.isAllowedOnOwnProfile() && profileId.asPersonId().equals(getUserId())
            || may(person == null ? null : person.getTenantId(), StaticPermissionAction.MANAGE);
    }

    public void check(final ProfileId profileId, final StaticAction action) {
        if (!may(profileId, action)) {
            throw new PermissionDeniedException();
        }
    }
}
