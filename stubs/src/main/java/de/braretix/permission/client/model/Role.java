// Stand-in for the platform (permission service's client): the roles the permission service checks.
package de.braretix.permission.client.model;

public enum Role {
    SUPERADMIN
}
