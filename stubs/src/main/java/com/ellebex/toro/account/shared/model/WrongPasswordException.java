// Stand-in for the platform (toro base library): the current password given was wrong.
package com.ellebex.toro.account.shared.model;

public class WrongPasswordException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public WrongPasswordException() {
        super("Wrong password");
    }
}
