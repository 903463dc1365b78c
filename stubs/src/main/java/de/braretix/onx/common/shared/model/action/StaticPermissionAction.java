// Stand-in for the onx platform: what a caller may do with a tenant.
package de.braretix.onx.common.shared.model.action;

public enum StaticPermissionAction {
    MANAGE
}
