// Stand-in for the onx platform: profile values were refused, keyed by attribute or field name.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimap;

import de.braretix.onx.common.shared.model.Reason;
import de.braretix.onx.common.shared.model.ValidatableException;

public class ProfileValidationException extends ValidatableException {
    private static final long serialVersionUID = 1L;

    private final ImmutableListMultimap<String, ProfileValidationErrorMessage> _validationErrors;

    public ProfileValidationException(final Multimap<String, ProfileValidationErrorMessage> validationErrors) {
        super(validationErrors.values().stream()
            .map(m -> new Reason(m.getCode().getCode(), m.getMessage()))
            .collect(ImmutableList.toImmutableList()));
        _validationErrors = ImmutableListMultimap.copyOf(validationErrors);
    }

    public ImmutableListMultimap<String, ProfileValidationErrorMessage> getValidationErrors() {
        return _validationErrors;
    }
}
