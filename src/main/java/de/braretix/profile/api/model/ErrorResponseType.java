package de.braretix.profile.api.model;

/**
 * Tells clients which kind of error an {@link ErrorResponse} carries.
 */
public enum ErrorResponseType {
    GENERAL,
    VALIDATION,
    WRONG_PASSWORD
}
