/*
 * Unchecked exception for a requested resource that does not exist; the profile exception advice
 * answers it with 404 and a general error body.
 */
package de.braretix.profile.api.exception;

public class ResourceNotFoundException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    //--------------------------- CONSTRUCTORS ---------------------------

    public ResourceNotFoundException(final String message) {

        super(message);
    }
}
