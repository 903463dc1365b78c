// Stand-in for the onx platform: a registration broke one or more rules.
package de.braretix.onx.person.business.model;

import de.braretix.onx.common.shared.model.Reason;
import de.braretix.onx.common.shared.model.ValidatableException;

import java.util.List;

public class RegistrationValidationException extends ValidatableException {
    private static final long serialVersionUID = 1L;

    public RegistrationValidationException(final List<Reason> reasons) {
        super(reasons);
    }
}
