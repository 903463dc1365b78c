// Stand-in for the onx platform: one refusal of a profile value, with a code, a message and its data.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableMap;

public class ProfileValidationErrorMessage {

    private final ProfileValidationErrorCode _code;
    private final String _message;
    private final ImmutableMap<String, String> _data;

    public ProfileValidationErrorMessage(final ProfileValidationErrorCode code, final String message,
                                         final ImmutableMap<String, String> data) {
        _code = code;
        _message = message;
        _data = data;
    }

    public ProfileValidationErrorCode getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }

    public ImmutableMap<String, String> getData() {
        return _data;
    }
}
