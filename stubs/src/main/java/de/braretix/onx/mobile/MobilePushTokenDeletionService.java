// Stand-in for the onx platform: forgets the mobile push tokens of a request's caller.
package de.braretix.onx.mobile;

import de.braretix.onx.authorization.common.AuthorizedContextResolver;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Service;

@Service
public class MobilePushTokenDeletionService {

    private final AuthorizedContextResolver _signIn;

    public MobilePushTokenDeletionService(final AuthorizedContextResolver signIn) {
        _signIn = signIn;
    }

    public void deleteMobilePushTokens(final HttpServletRequest request) {
        _signIn.getCaller(request).getMobilePushTokens().clear();
    }
}
