/*
 * Validation error body for new email or password checks: always type VALIDATION with a fixed
 * message, plus the reasons list, which is stored by reference.
 */
package de.braretix.profile.api.model;

import de.braretix.onx.common.shared.model.Reason;

import java.util.List;

public class NewEmailOrPasswordErrorResponse extends ErrorResponse {

    private final List<? extends Reason> _validationErrors;

    public NewEmailOrPasswordErrorResponse(final List<? extends Reason> validationErrors) {
        super(ErrorResponseType.VALIDATION, "There were validation errors");
        _validationErrors = validationErrors;
    }

    public List<? extends Reason> getValidationErrors() {
        return _validationErrors;
    }

}
