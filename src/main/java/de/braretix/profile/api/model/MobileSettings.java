/*
 * Immutable holder for one flag telling whether the user is logged in on mobile, set once in the
 * constructor.
 */
package de.braretix.profile.api.model;

public class MobileSettings {

    private final boolean _isLoggedIn;

    //--------------------------- CONSTRUCTORS ---------------------------

    public MobileSettings(final boolean isLoggedIn) {
        _isLoggedIn = isLoggedIn;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public boolean isLoggedIn() {
        return _isLoggedIn;
    }

}
