/*
 * Request body holding one password value. Because the creator property is required, Jackson
 * rejects a body with no "password" key before any handler runs.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Password {

    private final String _password;

    //--------------------------- CONSTRUCTORS ---------------------------

    @JsonCreator
    public Password(@JsonProperty(value = "password", required = true) final String password) {
        _password = password;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public String getPassword() {
        return _password;
    }

}
