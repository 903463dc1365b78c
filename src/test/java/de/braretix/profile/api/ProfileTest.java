/*
 * Checks the profile endpoints: viewing a profile with the actions open to the viewer, reading and
 * deleting across tenants, image upload, role changes, name changes, chat permission and personal
 * data. Each test registers its own persons and contrasts the answers to the owner, a colleague, a
 * tenant admin and the superadmin. Title changes are refused to the owner because ApiTest lists
 * person.title as restricted. The helper name() builds the name body with the title inserted raw,
 * so callers pass it already quoted or as null.
 */
package de.braretix.profile.api;

import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.hamcrest.Matchers;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockMultipartFile;

/**
 * The profile endpoints of ProfileController; the tests run with person.title restricted.
 */
class ProfileTest extends ApiTest {

    private static final String API = "/profile/api/v1/";

    @Test
    void aProfileShowsTheActionsOfItsViewer() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);

        // A tenant admin viewing a person of its tenant gets the blocking and editing actions;
        // hasItems needs these to be present, not to be the only ones.
        mvc.perform(as(registerTenantAdmin(tenant), get(API + "profile:" + user)))
            .andExpect(jsonPath("$.fullname").value("Ada Lovelace"))
            .andExpect(jsonPath("$.visible").value(true))
            .andExpect(jsonPath("$.allowedActions", hasItems("PERSON_BLOCK", "PROFILE_EDIT_ROLES", "PROFILE_EDIT_HEADER_FIELDS")));
        // not(hasItems(x)) passes only when x is absent, so a colleague lacks both the edit and
        // role actions.
        mvc.perform(as(register(tenant), get(API + "profile:" + user)))
            .andExpect(jsonPath("$.allowedActions", not(hasItems("PERSON_EDIT"))))
            .andExpect(jsonPath("$.allowedActions", not(hasItems("PROFILE_EDIT_ROLES"))));
    }

    @Test
    void aProfileIsReadInItsTenantAndDeletedOnesBySuperadminsOnly() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long colleague = register(tenant);

        // A person of another tenant gets 403 and an unknown id 404.
        mvc.perform(as(register(newTenant()), get(API + "profile:" + user))).andExpect(status().isForbidden());
        mvc.perform(as(user, get(API + "profile:999999"))).andExpect(status().isNotFound());
        // After the superadmin deletes the profile, a colleague gets 404, while the superadmin
        // still reads it with deleted true.
        mvc.perform(as(SUPERADMIN, delete(API + "profile:" + user + "/delete"))).andExpect(status().isOk());
        mvc.perform(as(colleague, get(API + "profile:" + user))).andExpect(status().isNotFound());
        mvc.perform(as(SUPERADMIN, get(API + "profile:" + user))).andExpect(jsonPath("$.deleted").value(true));
    }

    @Test
    void anUploadedImageReplacesTheDefaultUntilDeleted() throws Exception {
        final long user = register(newTenant());
        // The multipart part must be called "image"; its three bytes are all that is sent.
        final MockMultipartFile image = new MockMultipartFile("image", "me.png", "image/png", new byte[] {1, 2, 3});

        // The first upload's public URL is kept so that the second upload can be shown to answer a
        // different one.
        final String first = com.jayway.jsonpath.JsonPath.read(mvc.perform(as(user, multipart(API + "profile:" + user + "/image").file(image)))
            .andExpect(jsonPath("$.usesDefaultImage").value(false))
            .andReturn().getResponse().getContentAsString(), "$.publicImageUrl");
        mvc.perform(as(user, multipart(API + "profile:" + user + "/image").file(image)))
            .andExpect(jsonPath("$.publicImageUrl").value(not(first)));
        // Deleting the image returns to the default image, and the answer has no publicImageUrl at
        // all.
        mvc.perform(as(user, delete(API + "profile:" + user + "/image")))
            .andExpect(jsonPath("$.usesDefaultImage").value(true))
            .andExpect(jsonPath("$.publicImageUrl").doesNotExist());
    }

    @Test
    void rolesAreGivenOnlyAsTheCallerMayEditThem() throws Exception {
        final String tenant = newTenant();
        final long admin = registerTenantAdmin(tenant);
        final long user = register(tenant);

        // A plain user may not change roles, and a tenant admin may not grant SUPERADMIN; both
        // answer 403.
        mvc.perform(as(user, put(API + "profile:" + admin + "/roles"), "{\"id\":\"profile:" + admin + "\",\"roles\":[\"USER\"]}"))
            .andExpect(status().isForbidden());
        mvc.perform(as(admin, put(API + "profile:" + user + "/roles"), "{\"id\":\"profile:" + user + "\",\"roles\":[\"SUPERADMIN\"]}"))
            .andExpect(status().isForbidden());
        // Granting TENANT_ADMIN replaces the role list: contains matches the whole list, so USER
        // is gone.
        mvc.perform(as(admin, put(API + "profile:" + user + "/roles"), "{\"id\":\"profile:" + user + "\",\"roles\":[\"TENANT_ADMIN\"]}"))
            .andExpect(jsonPath("$.roles").value(Matchers.contains("TENANT_ADMIN")));
    }

    @Test
    void theNameIsChangedWithinItsRules() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final String path = API + "profile:" + user + "/name";

        // A null title leaves no prefix, and the additional title follows after a comma: "Grace
        // Hopper, PhD".
        mvc.perform(as(user, put(path), name(user, null, "Grace", "Hopper", "PhD")))
            .andExpect(jsonPath("$.fullname").value("Grace Hopper, PhD"));
        // person.title is restricted, so the owner may not set a title; the tenant admin may,
        // giving "Dr. Grace Hopper, PhD".
        mvc.perform(as(user, put(path), name(user, "\"Dr.\"", "Grace", "Hopper", "PhD"))).andExpect(status().isForbidden());
        mvc.perform(as(registerTenantAdmin(tenant), put(path), name(user, "\"Dr.\"", "Grace", "Hopper", "PhD")))
            .andExpect(jsonPath("$.fullname").value("Dr. Grace Hopper, PhD"));
        // A first name of one space counts as missing, answered with REQUIRED under "firstname".
        mvc.perform(as(user, put(path), name(user, "\"Dr.\"", " ", "Hopper", "PhD")))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.validationErrors.firstname[0].code").value("REQUIRED"));
        // A 251 character first name is answered as a GENERAL error, not with a validation code.
        mvc.perform(as(user, put(path), name(user, "\"Dr.\"", "G".repeat(251), "Hopper", "PhD")))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.errorType").value("GENERAL"));
    }

    @Test
    void onlyPersonsOfATenantMayStartChats() throws Exception {
        // A person registered in a tenant may start chats; the superadmin's settings answer false.
        mvc.perform(as(register(newTenant()), get(API + "settings"))).andExpect(content().json("{\"allowedToStartChat\":true}"));
        mvc.perform(as(SUPERADMIN, get(API + "settings"))).andExpect(content().json("{\"allowedToStartChat\":false}"));
    }

    @Test
    void personalDataShowsTheBirthdayAsItsVisibilityAllows() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final String data = "{\"birthday\":\"1990-05-17\",\"birthdayVisibility\":\"DAY_AND_MONTH\",\"timezone\":\"Europe/Berlin\"}";

        // A colleague may not change the personal data, only its owner may.
        mvc.perform(as(register(tenant), put(API + "profile:" + user + "/personal"), data)).andExpect(status().isForbidden());
        mvc.perform(as(user, put(API + "profile:" + user + "/personal"), data)).andExpect(status().isOk());
        mvc.perform(as(user, get(API + "profile:" + user + "/personal")))
            .andExpect(jsonPath("$.birthdayVisibility").value("DAY_AND_MONTH"))
            .andExpect(jsonPath("$.timezone").value("Europe/Berlin"));
        // The owner sees the full birthday, year included.
        mvc.perform(as(user, get(API + "profile:" + user)))
            .andExpect(jsonPath("$.birthday.year").value(1990));
        // With DAY_AND_MONTH a colleague sees day 17 and month 5 but no year; Europe/Berlin is
        // GMT+01:00 or GMT+02:00 depending on daylight saving time when the test runs.
        mvc.perform(as(register(tenant), get(API + "profile:" + user)))
            .andExpect(jsonPath("$.birthday.day").value(17))
            .andExpect(jsonPath("$.birthday.month").value(5))
            .andExpect(jsonPath("$.birthday.year").doesNotExist())
            .andExpect(jsonPath("$.gmttimezone").value(Matchers.matchesPattern("GMT\\+0[12]:00")));
    }

    /**
     * The title goes into the JSON unquoted, so callers pass "\"Dr.\"" for a text or null for JSON
     * null; the other parts are always quoted.
     */
    private static String name(final long user, final String title, final String first, final String last, final String additional) {
        return "{\"id\":\"profile:" + user + "\",\"title\":" + title + ",\"firstname\":\"" + first + "\",\"lastname\":\"" + last
            + "\",\"additionalTitle\":\"" + additional + "\"}";
    }
}
