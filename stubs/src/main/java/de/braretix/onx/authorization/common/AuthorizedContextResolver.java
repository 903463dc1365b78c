// Stand-in for the onx platform's sign-in: a request names its caller in the header X-User-Id.
package de.braretix.onx.authorization.common;

import com.ellebex.toro.common.shared.model.NotLoggedInException;

import de.braretix.onx.authorization.business.AuthorizationContext;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.container.shared.model.GlobalId;
import de.braretix.onx.person.business.PersonStore;
import de.braretix.onx.person.model.DBPerson;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.core.MethodParameter;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Gives every {@link AuthorizedContext} parameter the caller's context. A request that carries
 * X-Mobile-Push-Token comes from the mobile app and records a mobile login with that token.
 */
@Component
public class AuthorizedContextResolver implements HandlerMethodArgumentResolver, WebMvcConfigurer {

    private static final String USER_HEADER = "X-User-Id";
    private static final String MOBILE_PUSH_TOKEN_HEADER = "X-Mobile-Push-Token";

    private final PersonStore _persons;

    public AuthorizedContextResolver(final PersonStore persons) {
        _persons = persons;
    }

    @Override
    public void addArgumentResolvers(final List<HandlerMethodArgumentResolver> resolvers) {
        resolvers.add(this);
    }

    @Override
    public boolean supportsParameter(final MethodParameter parameter) {
        return parameter.hasParameterAnnotation(AuthorizedContext.class);
    }

    @Override
    public AuthorizationContext resolveArgument(final MethodParameter parameter, final ModelAndViewContainer mavContainer,
                                                final NativeWebRequest webRequest, final WebDataBinderFactory binderFactory) {
        final HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
        final DBPerson caller = getCaller(request);
        final String pushToken = request.getHeader(MOBILE_PUSH_TOKEN_HEADER);
        if (pushToken != null) {
            caller.getMobilePushTokens().add(pushToken);
        }
        return new AuthorizationContext(caller, _persons);
    }

    /**
     * @throws NotLoggedInException without a caller, or when the caller is deleted, deactivated or
     *     blocked
     */
    public DBPerson getCaller(final HttpServletRequest request) {
        final String userId = request.getHeader(USER_HEADER);
        DBPerson caller = null;
        try {
            if (userId != null && GlobalId.parse(userId) instanceof PersonId personId) {
                caller = _persons.get(personId);
            }
        } catch (final IllegalArgumentException e) {
            // no id: nobody is signed in
        }
        if (caller == null || caller.isDeleted() || !caller.isActive() || caller.isBlocked()) {
            throw new NotLoggedInException();
        }
        return caller;
    }
}
