/*
 * Drives the account settings endpoints with MockMvc: reading the settings view, changing
 * notification flags, email and password, setting up and removing TOTP devices, ending mobile
 * logins and deleting an account. Each test registers fresh persons through the ApiTest helpers,
 * sends requests as them through the X-User-Id header, and asserts on status codes and JSON paths
 * of the answers. Permission checks compare the owner with a tenant admin of the same tenant, a
 * person of another tenant and the superadmin. The TOTP test computes valid codes itself from the
 * secret the setup call returns, so it depends on the current clock.
 */
package de.braretix.profile.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.google.common.io.BaseEncoding;
import com.jayway.jsonpath.JsonPath;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;

/**
 * The account settings endpoints under /profile/account/api/v1.
 */
class AccountSettingsTest extends ApiTest {

    /**
     * Base path; every request adds "profile:<id>/..." or "totp/..." to it.
     */
    private static final String API = "/profile/account/api/v1/";

    /**
     * Sending X-Mobile-Push-Token marks the caller as logged in on a mobile device, which the
     * mobileSettings.loggedIn check depends on; the owner may set up TOTP devices but may not
     * delete them.
     */
    @Test
    void settingsShowNotificationsEmailMobileLoginAndMfa() throws Exception {
        final long user = register(newTenant());

        mvc.perform(as(user, get(API + "profile:" + user + "/settings")).header("X-Mobile-Push-Token", "device-1"))
            .andExpect(jsonPath("$.emailNotificationSettings.emailSettingVisible").value(true))
            .andExpect(jsonPath("$.emailNotificationSettings.unreadChatMessagesEmailEnabled").value(true))
            .andExpect(jsonPath("$.emailNotificationSettings.unreadNotificationEmailCron").value("0 0 7 * * *"))
            .andExpect(jsonPath("$.emailNotificationSettings.unreadChatMessagesEmailCron").value("0 */15 * * * *"))
            .andExpect(jsonPath("$.emailSettings.email").value(Matchers.endsWith("@example.org")))
            .andExpect(jsonPath("$.mobileSettings.loggedIn").value(true))
            .andExpect(jsonPath("$.mfaSettings.maySetupDevices").value(true))
            .andExpect(jsonPath("$.mfaSettings.mayDeleteDevices").value(false));
        // A person registered in a different tenant is refused the owner's settings with 403.
        mvc.perform(as(register(newTenant()), get(API + "profile:" + user + "/settings"))).andExpect(status().isForbidden());
        // The superadmin passes the permission check, so an id that was never registered answers
        // 404 rather than 403.
        mvc.perform(as(SUPERADMIN, get(API + "profile:999999/settings"))).andExpect(status().isNotFound());
    }

    @Test
    void notificationFlagsAreStored() throws Exception {
        final long user = register(newTenant());

        // The answer is the whole settings view, so the stored flags are read back from its
        // emailNotificationSettings block.
        mvc.perform(as(user, put(API + "profile:" + user + "/settings/notification"),
                "{\"unreadChatMessagesEmailEnabled\":false,\"unreadNotificationEmailEnabled\":true}"))
            .andExpect(jsonPath("$.emailNotificationSettings.unreadChatMessagesEmailEnabled").value(false))
            .andExpect(jsonPath("$.emailNotificationSettings.unreadNotificationEmailEnabled").value(true));
    }

    @Test
    void ownEmailNeedsThePasswordAndAManagerChangesAnothersWithoutOne() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long admin = registerTenantAdmin(tenant);
        final String email = newEmail();

        // The owner must confirm with its current password; a wrong one answers 400 with
        // WRONG_PASSWORD and leaves the address unchanged, so the next call can still use the same
        // address.
        mvc.perform(as(user, put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"" + email + "\",\"password\":\"wrong\"}"))
            .andExpect(status().isBadRequest()).andExpect(jsonPath("$.errorType").value("WRONG_PASSWORD"));
        mvc.perform(as(user, put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"" + email + "\",\"password\":\"" + PASSWORD + "\"}"))
            .andExpect(jsonPath("$.emailSettings.email").value(email));
        // A tenant admin of the owner's tenant changes the address without a password; the "x" and
        // "y" prefixes keep each new address distinct from those already used.
        mvc.perform(as(admin, put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"x" + email + "\"}"))
            .andExpect(jsonPath("$.emailSettings.email").value("x" + email));
        // A person of another tenant is refused with 403, and no password field is needed to reach
        // that check.
        mvc.perform(as(register(newTenant()), put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"y" + email + "\"}"))
            .andExpect(status().isForbidden());
    }

    @Test
    void brokenEmailRulesAnswerTheirReasons() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long admin = registerTenantAdmin(tenant);
        final String taken = newEmail();
        // Registers a second profile with this address so that it is already taken.
        createProfile(tenant, taken, PASSWORD, true).andExpect(status().isOk());

        // A taken address is a validation failure: 400, errorType VALIDATION and EMAIL_TAKEN as
        // the first code.
        mvc.perform(as(admin, put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"" + taken + "\"}"))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.errorType").value("VALIDATION"))
            .andExpect(jsonPath("$.validationErrors[0].code").value("EMAIL_TAKEN"));
        mvc.perform(as(admin, put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"a@b@c\"}"))
            .andExpect(jsonPath("$.validationErrors[0].code").value("EMAIL_INVALID"));
        // 245 letters plus "@b.org" give a 251 character address, which is answered as a GENERAL
        // error rather than with a validation code.
        mvc.perform(as(admin, put(API + "profile:" + user + "/settings/email"), "{\"newEmailAddress\":\"" + "a".repeat(245) + "@b.org\"}"))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.errorType").value("GENERAL"));
    }

    @Test
    void ownPasswordNeedsTheOldOneAndAManagerSetsAnothers() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long admin = registerTenantAdmin(tenant);

        // Changing one's own password needs the old one; with the right old one, the five
        // characters of "short" then fail the length rule with PASSWORD_TOO_SHORT.
        mvc.perform(as(user, put(API + "profile:" + user + "/settings/password"), "{\"oldPassword\":\"wrong\",\"newPassword\":\"new-secret\"}"))
            .andExpect(jsonPath("$.errorType").value("WRONG_PASSWORD"));
        mvc.perform(as(user, put(API + "profile:" + user + "/settings/password"), "{\"oldPassword\":\"" + PASSWORD + "\",\"newPassword\":\"short\"}"))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.validationErrors[0].code").value("PASSWORD_TOO_SHORT"));
        // A tenant admin sets another person's password with no old password; the owner's next
        // change proves it was stored by giving it as oldPassword.
        mvc.perform(as(admin, put(API + "profile:" + user + "/settings/password"), "{\"newPassword\":\"set-by-admin\"}"))
            .andExpect(status().isOk());
        mvc.perform(as(user, put(API + "profile:" + user + "/settings/password"), "{\"oldPassword\":\"set-by-admin\",\"newPassword\":\"new-secret\"}"))
            .andExpect(status().isOk());
        // Deleting the account with "new-secret" succeeds only if the owner's last change was
        // stored.
        mvc.perform(as(user, post(API + "profile:" + user + "/settings/deleteAccount"), "{\"password\":\"new-secret\"}"))
            .andExpect(status().isOk());
    }

    @Test
    void aTotpDeviceIsSetUpWithTheCurrentCodeOfItsSecret() throws Exception {
        final long user = register(newTenant());

        // The setup answer carries an otpauth URI and the base32 secret from which the device
        // codes are derived.
        final String setup = mvc.perform(as(user, get(API + "totp/setup")))
            .andExpect(jsonPath("$.uri").value(Matchers.startsWith("otpauth://totp/")))
            .andReturn().getResponse().getContentAsString();
        final String secret = JsonPath.read(setup, "$.secret");

        // A code one above the current one, wrapped to six digits, is refused with false; for a
        // current code 999999 the sent code is (999999 + 1) % 1000000 = 0, formatted "000000".
        mvc.perform(as(user, put(API + "totp/setup/" + String.format("%06d", (Integer.parseInt(totp(secret)) + 1) % 1_000_000)))).andExpect(content().string("false"));
        // The current code confirms the device, after which the settings count one TOTP device.
        mvc.perform(as(user, put(API + "totp/setup/" + totp(secret)))).andExpect(content().string("true"));
        mvc.perform(as(user, get(API + "profile:" + user + "/settings"))).andExpect(jsonPath("$.mfaSettings.totpDeviceCount").value(1));
    }

    @Test
    void totpDevicesAreDeletedByManagersOfThePersonsTenantOnly() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long withoutTenant = register(null);

        // The owner may not delete its own TOTP devices; the tenant admin may, and the answer
        // counts 0 devices although none were set up.
        mvc.perform(as(user, delete(API + "profile:" + user + "/totp"))).andExpect(status().isForbidden());
        mvc.perform(as(registerTenantAdmin(tenant), delete(API + "profile:" + user + "/totp")))
            .andExpect(jsonPath("$.mfaSettings.totpDeviceCount").value(0));
        // A tenant admin has no reach over a person without a tenant; the superadmin does.
        mvc.perform(as(registerTenantAdmin(newTenant()), delete(API + "profile:" + withoutTenant + "/totp"))).andExpect(status().isForbidden());
        mvc.perform(as(SUPERADMIN, delete(API + "profile:" + withoutTenant + "/totp"))).andExpect(status().isOk());
    }

    @Test
    void logoutFromMobileDevicesEndsTheMobileLogins() throws Exception {
        final long user = register(newTenant());
        mvc.perform(as(user, get(API + "profile:" + user + "/settings")).header("X-Mobile-Push-Token", "device-1"))
            .andExpect(jsonPath("$.mobileSettings.loggedIn").value(true));

        // The logout answers with the settings view, which then reports no mobile login.
        mvc.perform(as(user, post(API + "profile:" + user + "/settings/logoutMobile")))
            .andExpect(jsonPath("$.mobileSettings.loggedIn").value(false));
    }

    @Test
    void deleteAccountDeletesOnlyTheCallersOwnAccount() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long other = register(tenant);

        // Deleting one's account needs the current password; a wrong one answers WRONG_PASSWORD.
        mvc.perform(as(user, post(API + "profile:" + user + "/settings/deleteAccount"), "{\"password\":\"wrong\"}"))
            .andExpect(jsonPath("$.errorType").value("WRONG_PASSWORD"));
        // A path naming the colleague, sent with the caller's password, answers 200, yet the
        // colleague can still read its own settings afterwards.
        mvc.perform(as(user, post(API + "profile:" + other + "/settings/deleteAccount"), "{\"password\":\"" + PASSWORD + "\"}"))
            .andExpect(status().isOk());
        mvc.perform(as(other, get("/profile/api/v1/settings"))).andExpect(status().isOk());
        // After the delete with the right password, a request as the same person answers 401.
        mvc.perform(as(user, post(API + "profile:" + user + "/settings/deleteAccount"), "{\"password\":\"" + PASSWORD + "\"}"))
            .andExpect(status().isOk());
        mvc.perform(as(user, get("/profile/api/v1/settings"))).andExpect(status().isUnauthorized());
    }

    /**
     * The RFC 6238 code of the current 30 second step.
     */
    private static String totp(final String secret) throws Exception {
        // The code is HMAC-SHA1 over the time step, keyed with the decoded secret, then cut down
        // to six digits.
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(BaseEncoding.base32().decode(secret), "HmacSHA1"));
        // Number of whole 30 second steps since the epoch; 90_000 ms gives step 3.
        final long step = System.currentTimeMillis() / 30_000;
        // The step is written big-endian into eight bytes: i = 0 takes bits 56 to 63 and i = 7 the
        // lowest byte, so step 3 becomes seven zero bytes followed by 3.
        final byte[] message = new byte[8];
        for (int i = 0; i < 8; i++) {
            message[i] = (byte) (step >>> (56 - 8 * i));
        }
        final byte[] hash = mac.doFinal(message);
        // The low four bits of the last of the 20 HMAC-SHA1 bytes give an offset from 0 to 15, so
        // the four bytes read from it end at index 18 at most.
        final int offset = hash[19] & 0xf;
        // Masking the first byte with 0x7f clears the sign bit, so the 31-bit value is never
        // negative.
        final int binary = (hash[offset] & 0x7f) << 24 | (hash[offset + 1] & 0xff) << 16
            | (hash[offset + 2] & 0xff) << 8 | hash[offset + 3] & 0xff;
        // Keeps the last six decimal digits and pads with zeros, so 123 becomes "000123".
        return String.format("%06d", binary % 1_000_000);
    }
}
