// Stand-in for the onx platform's sign-in server, its TOTP part: the TOTP devices of persons, in memory.
package de.braretix.onx.auth;

import com.google.common.collect.ImmutableList;
import com.google.common.io.BaseEncoding;
import com.google.common.net.UrlEscapers;

import de.braretix.onx.auth.model.TOTPSecret;
import de.braretix.onx.authorization.common.AuthorizedContextResolver;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.model.DBPerson;

import jakarta.servlet.http.HttpServletRequest;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.LongStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.springframework.stereotype.Component;

/**
 * Setting up and verifying a device acts for the calling user. Codes follow RFC 6238: HMAC-SHA1,
 * six digits, 30 second steps, one step either side accepted.
 */
@Component
public class AuthInternalConnector {

    private static final long STEP_MILLIS = 30_000;

    private final SecureRandom _random = new SecureRandom();
    private final Map<PersonId, String> _pendingSecrets = new ConcurrentHashMap<>();
    private final Map<PersonId, List<String>> _deviceSecrets = new ConcurrentHashMap<>();
    private final AuthorizedContextResolver _signIn;
    private final HttpServletRequest _request;

    public AuthInternalConnector(final AuthorizedContextResolver signIn, final HttpServletRequest request) {
        _signIn = signIn;
        _request = request;
    }

    public List<String> getTOTPDevices(final PersonId personId) {
        return ImmutableList.copyOf(_deviceSecrets.getOrDefault(personId, List.of()));
    }

    public void deleteTOTPDevicesForPerson(final PersonId personId) {
        _deviceSecrets.remove(personId);
    }

    /**
     * Makes a random secret and keeps it pending until a code of it is verified.
     */
    public TOTPSecret setupNewTOTPDevice() {
        final DBPerson user = _signIn.getCaller(_request);
        final byte[] key = new byte[20];
        _random.nextBytes(key);
        final String secret = BaseEncoding.base32().encode(key);
        _pendingSecrets.put(user.getId(), secret);
        return new TOTPSecret(secret,
            "otpauth://totp/" + UrlEscapers.urlPathSegmentEscaper().escape(user.getEmail()) + "?secret=" + secret);
    }

    /**
     * On a valid code the pending secret becomes a device.
     */
    public boolean verifyNewTOTPDevice(final String code) {
        final PersonId userId = _signIn.getCaller(_request).getId();
        final String secret = _pendingSecrets.get(userId);
        final long step = System.currentTimeMillis() / STEP_MILLIS;
        if (secret == null || LongStream.rangeClosed(step - 1, step + 1).noneMatch(s -> code(secret, s).equals(code))) {
            return false;
        }
        _pendingSecrets.remove(userId);
        _deviceSecrets.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(secret);
        return true;
    }

    private static String code(final String secret, final long step) {
        try {
            final Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(BaseEncoding.base32().decode(secret), "HmacSHA1"));
            final byte[] hash = mac.doFinal(ByteBuffer.allocate(Long.BYTES).putLong(step).array());
            final int offset = hash[hash.length - 1] & 0xf;
            final int binary = ByteBuffer.wrap(hash, offset, Integer.BYTES).getInt() & 0x7fffffff;
            return String.format("%06d", binary % 1_000_000);
        } catch (final GeneralSecurityException e) {
            throw new IllegalStateException("HmacSHA1 is not available", e);
        }
    }
}
