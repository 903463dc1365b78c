/*
 * Checks profile creation through the internal endpoint, the lifecycle actions a tenant admin
 * applies to persons of its tenant, language settings, the cleanup of deactivated users and the
 * error bodies of the advice. Most tests build their persons with the ApiTest helpers and judge a
 * person's state by whether its own settings request answers 200 or 401. The language test reads
 * stored values straight from PersonService instead of through the API. The last tests check the
 * generic answers for missing callers, broken JSON and unparsable ids, and the generated API
 * description.
 */
package de.braretix.profile.api;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.person.business.PersonService;
import de.braretix.onx.translation.model.TranslationLanguage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;

/**
 * Profile creation, person administration, languages, and the advice's general answers.
 */
class PersonAdministrationTest extends ApiTest {

    /**
     * Bodies the advice writes for 403 and 401; content().json compares leniently, so further
     * fields in the answer would still match.
     */
    private static final String FORBIDDEN = "{\"errorType\":\"GENERAL\",\"errorMessage\":\"Forbidden\"}";
    private static final String UNAUTHORIZED = "{\"errorType\":\"GENERAL\",\"errorMessage\":\"Unauthorized\"}";

    @Autowired
    private PersonService _personService;

    @Test
    void createProfileAnswersTheIdOfAnActiveUser() throws Exception {
        final long user = register(newTenant());

        mvc.perform(as(user, get("/profile/api/v1/profile:" + user)))
            .andExpect(jsonPath("$.id").value("profile:" + user))
            .andExpect(jsonPath("$.active").value(true))
            .andExpect(jsonPath("$.roles[0]").value("USER"));
    }

    @Test
    void registrationRefusesTakenEmailShortPasswordAndUnacceptedTerms() throws Exception {
        final String email = newEmail();
        final String tenant = newTenant();
        createProfile(tenant, email, PASSWORD, true).andExpect(status().isOk());

        // The internal endpoint refuses a taken address, a five character password and unaccepted
        // terms with 500, not with validation errors.
        createProfile(tenant, email, PASSWORD, true).andExpect(status().isInternalServerError());
        createProfile(tenant, newEmail(), "short", true).andExpect(status().isInternalServerError());
        createProfile(tenant, newEmail(), PASSWORD, false).andExpect(status().isInternalServerError());
    }

    @Test
    void tenantAdminActivatesBlocksAndDeletesPersonsOfItsTenant() throws Exception {
        final String tenant = newTenant();
        final long admin = registerTenantAdmin(tenant);
        final long user = register(tenant);

        // Each pair is an action and the status the person's own settings request gets afterwards;
        // the order matters, since each action undoes the one before it.
        for (final String[] step : new String[][] {{"deactivate", "401"}, {"activate", "200"}, {"block", "401"}, {"unblock", "200"}}) {
            mvc.perform(as(admin, put("/profile/api/v1/profile:" + user + "/" + step[0]))).andExpect(status().isOk());
            mvc.perform(as(user, get("/profile/api/v1/settings"))).andExpect(status().is(Integer.parseInt(step[1])));
        }
        // After deletion the person's requests answer 401 with the UNAUTHORIZED body.
        mvc.perform(as(admin, delete("/profile/api/v1/profile:" + user + "/delete"))).andExpect(status().isOk());
        mvc.perform(as(user, get("/profile/api/v1/settings"))).andExpect(status().isUnauthorized()).andExpect(content().json(UNAUTHORIZED));
    }

    @Test
    void onlyManagersOfThePersonsTenantAdministerIt() throws Exception {
        final String tenant = newTenant();
        final long user = register(tenant);
        final long colleague = register(tenant);
        final long otherAdmin = registerTenantAdmin(newTenant());
        final long withoutTenant = register(null);

        // A colleague without the admin role is refused with 403 and the FORBIDDEN body.
        mvc.perform(as(colleague, put("/profile/api/v1/profile:" + user + "/block")))
            .andExpect(status().isForbidden()).andExpect(content().json(FORBIDDEN));
        // A tenant admin has no reach into another tenant, nor over a person without a tenant;
        // only the superadmin blocks that one.
        mvc.perform(as(otherAdmin, put("/profile/api/v1/profile:" + user + "/block"))).andExpect(status().isForbidden());
        mvc.perform(as(otherAdmin, put("/profile/api/v1/profile:" + withoutTenant + "/block"))).andExpect(status().isForbidden());
        mvc.perform(as(SUPERADMIN, put("/profile/api/v1/profile:" + withoutTenant + "/block"))).andExpect(status().isOk());
    }

    @Test
    void languagesChangeForTheCaller() throws Exception {
        final long user = register(newTenant());
        final PersonId personId = new PersonId(user);

        // "de" is accepted as a language, "xx" answers 500.
        mvc.perform(as(user, put("/profile/api/v1/language/de"))).andExpect(status().isOk());
        mvc.perform(as(user, put("/profile/api/v1/language/xx"))).andExpect(status().isInternalServerError());
        // The lng parameter is stored as TranslationLanguage.FR; a later request without it clears
        // the stored value to null.
        mvc.perform(as(user, put("/profile/api/v1/translationLanguage?lng=FR"))).andExpect(status().isOk());

        // Reads the stored person straight from PersonService, so these checks do not depend on
        // what the API answers.
        assertThat(_personService.getPersonById(personId).getLanguage()).isEqualTo("de");
        assertThat(_personService.getPersonById(personId).getTranslationLanguage()).isEqualTo(TranslationLanguage.FR);
        mvc.perform(as(user, put("/profile/api/v1/translationLanguage"))).andExpect(status().isOk());
        assertThat(_personService.getPersonById(personId).getTranslationLanguage()).isNull();
    }

    @Test
    void deactivatedUsersAreCountedAndDeletedInTheCallersTenant() throws Exception {
        final String tenant = newTenant();
        final long admin = registerTenantAdmin(tenant);
        final long deactivated = register(tenant);
        final String otherTenant = newTenant();
        final long otherAdmin = registerTenantAdmin(otherTenant);
        final long otherDeactivated = register(otherTenant);
        // Each admin deactivates one person of its own tenant, so each tenant holds exactly one
        // deactivated user.
        mvc.perform(as(admin, put("/profile/api/v1/profile:" + deactivated + "/deactivate"))).andExpect(status().isOk());
        mvc.perform(as(otherAdmin, put("/profile/api/v1/profile:" + otherDeactivated + "/deactivate"))).andExpect(status().isOk());

        // Count and delete both cover only the caller's tenant: the admin sees 1, deletes 1 and
        // then sees 0, while the other tenant still counts 1.
        mvc.perform(as(admin, get("/profile/api/v1/numberOfDeactivatedUsers"))).andExpect(content().string("1"));
        mvc.perform(as(admin, delete("/profile/api/v1/deleteAllDeactivatedUsers"))).andExpect(content().string("1"));
        mvc.perform(as(admin, get("/profile/api/v1/numberOfDeactivatedUsers"))).andExpect(content().string("0"));
        mvc.perform(as(otherAdmin, get("/profile/api/v1/numberOfDeactivatedUsers"))).andExpect(content().string("1"));
        // A plain user of the tenant is refused with 403.
        mvc.perform(as(register(tenant), get("/profile/api/v1/numberOfDeactivatedUsers"))).andExpect(status().isForbidden());
    }

    @Test
    void adviceAnswersUnauthorizedBadRequestAndInternalServerError() throws Exception {
        // Without X-User-Id the request answers 401; a header naming "profile:1" instead of
        // "person:1" is treated the same.
        mvc.perform(get("/profile/api/v1/settings")).andExpect(status().isUnauthorized()).andExpect(content().json(UNAUTHORIZED));
        mvc.perform(get("/profile/api/v1/settings").header("X-User-Id", "profile:1")).andExpect(status().isUnauthorized());
        // A truncated JSON body answers 400 with the general Bad Request body.
        mvc.perform(post("/rest/internal/profile/createprofile").contentType(MediaType.APPLICATION_JSON).content("{\"firstName\":"))
            .andExpect(status().isBadRequest())
            .andExpect(content().json("{\"errorType\":\"GENERAL\",\"errorMessage\":\"Bad Request\"}"));
        // A profile id whose number part is not numeric answers 500 with the general body even for
        // the superadmin.
        mvc.perform(as(SUPERADMIN, get("/profile/api/v1/profile:x")))
            .andExpect(status().isInternalServerError())
            .andExpect(content().json("{\"errorType\":\"GENERAL\",\"errorMessage\":\"Internal Server Error\"}"));
    }

    @Test
    void apiDocsDescribeTheOperations() throws Exception {
        // The OpenAPI description at /v3/api-docs carries the operation descriptions, keyed by
        // path and HTTP method.
        mvc.perform(get("/v3/api-docs"))
            .andExpect(jsonPath("$.paths['/profile/api/v1/{profileId}'].get.description").value("get data of one profile"))
            .andExpect(jsonPath("$.paths['/profile/account/api/v1/totp/setup'].get.description")
                .value("Setup TOTP Device for the current user"));
    }
}
