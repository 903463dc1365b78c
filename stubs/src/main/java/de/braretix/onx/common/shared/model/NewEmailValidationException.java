// Stand-in for the onx platform: a new email address broke the email rules.
package de.braretix.onx.common.shared.model;

import java.util.List;

public class NewEmailValidationException extends ValidatableException {
    private static final long serialVersionUID = 1L;

    public NewEmailValidationException(final List<Reason> reasons) {
        super(reasons);
    }

    public static NewEmailValidationException fromValidatableException(final ValidatableException e) {
        return new NewEmailValidationException(e.getReasons());
    }
}
