// Stand-in for the onx platform: the roles a person holds.
package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.Role;

public enum PersonRole implements Role {
    USER,
    TENANT_ADMIN,
    SUPERADMIN;

    @Override
    public String getName() {
        return name();
    }
}
