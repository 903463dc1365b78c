/*
 * Immutable wrapper for a user's email address in account settings; the address is stored as
 * given, without validation.
 */
package de.braretix.profile.api.model;

public class EmailSettings {

    private final String _email;

    //--------------------------- CONSTRUCTORS ---------------------------

    public EmailSettings(final String email) {
        _email = email;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public String getEmail() {
        return _email;
    }

}
