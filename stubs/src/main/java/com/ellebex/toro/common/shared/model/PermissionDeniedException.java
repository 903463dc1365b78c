// Stand-in for the platform (toro base library): the caller may not do what it asked for.
package com.ellebex.toro.common.shared.model;

public class PermissionDeniedException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PermissionDeniedException() {
        super("Permission denied");
    }

    public PermissionDeniedException(final String message) {
        super(message);
    }
}
