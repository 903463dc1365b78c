// Stand-in for the onx platform: a person's account settings.
package de.braretix.onx.person.shared.model;

public class DBAccountSettings {

    private final String _email;

    public DBAccountSettings(final String email) {
        _email = email;
    }

    public String getEmail() {
        return _email;
    }
}
