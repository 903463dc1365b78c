// Stand-in for the onx platform: one broken rule, as a code and a message.
package de.braretix.onx.common.shared.model;

public class Reason {

    private final String _code;
    private final String _message;

    public Reason(final String code, final String message) {
        _code = code;
        _message = message;
    }

    public String getCode() {
        return _code;
    }

    public String getMessage() {
        return _message;
    }
}
