// Stand-in for the platform (toro base library): an unchecked failure of a service.
package com.ellebex.toro.common.shared.model;

public class ServiceException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ServiceException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
