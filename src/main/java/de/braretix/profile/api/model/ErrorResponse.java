/*
 * Base error body used by the exception advice: an error type plus a readable message, both fixed
 * at construction. Subclasses such as NewEmailOrPasswordErrorResponse add detail on top.
 */
package de.braretix.profile.api.model;

public class ErrorResponse {

    private final ErrorResponseType _errorType;
    private final String _errorMessage;

    //--------------------------- CONSTRUCTORS ---------------------------

    public ErrorResponse(final ErrorResponseType errorType, final String errorMessage) {
        _errorType = errorType;
        _errorMessage = errorMessage;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public ErrorResponseType getErrorType() {
        return _errorType;
    }

    public String getErrorMessage() {
        return _errorMessage;
    }

}
