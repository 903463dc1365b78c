// Stand-in for the onx platform: a new TOTP secret and its otpauth:// URI.
package de.braretix.onx.auth.model;

public class TOTPSecret {

    private final String _secret;
    private final String _uri;

    public TOTPSecret(final String secret, final String uri) {
        _secret = secret;
        _uri = uri;
    }

    public String getSecret() {
        return _secret;
    }

    public String getUri() {
        return _uri;
    }
}
