// Stand-in for the platform (toro base library): the request has no signed-in caller.
package com.ellebex.toro.common.shared.model;

public class NotLoggedInException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public NotLoggedInException() {
        super("Not logged in");
    }
}
