// Stand-in for the onx platform: a role that a person holds.
package de.braretix.onx.common.shared.model;

import com.google.common.base.Function;

public interface Role {

    Function<Role, String> TO_NAME = Role::getName;

    String getName();
}
