// Stand-in for the onx platform: a new password broke the password rule.
package de.braretix.onx.common.shared.model;

import java.util.List;

public class NewPasswordValidationException extends ValidatableException {
    private static final long serialVersionUID = 1L;

    public NewPasswordValidationException(final List<Reason> reasons) {
        super(reasons);
    }

    public static NewPasswordValidationException fromValidatableException(final ValidatableException e) {
        return new NewPasswordValidationException(e.getReasons());
    }
}
