/*
 * Base class for the MockMvc tests: boots the whole application with person.title listed as a
 * restricted person field and injects a MockMvc. Helpers create profiles through the internal
 * endpoint, register users and tenant admins, and build requests that carry the caller's id in
 * X-User-Id. One static counter feeds newTenant and newEmail, so every tenant and address in a run
 * is new and tests need no cleanup between them. registerTenantAdmin depends on the person with id
 * 1 being a superadmin in the application.
 */
package de.braretix.profile.api;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Runs the whole application; each test registers persons of its own in tenants of its own.
 */
@SpringBootTest(properties = "settings.modification-restricted-person-fields=person.title")
@AutoConfigureMockMvc
public abstract class ApiTest {

    /**
     * Id 1 is sent as the superadmin by every helper and test that needs one.
     */
    protected static final long SUPERADMIN = 1;
    /**
     * Password of every profile that register creates; password and delete tests send it as the
     * current one.
     */
    protected static final String PASSWORD = "secret123";

    private static final AtomicInteger NEXT = new AtomicInteger();

    @Autowired
    protected MockMvc mvc;

    protected static String newTenant() {
        return "tenant:" + NEXT.incrementAndGet();
    }

    protected static String newEmail() {
        return "person" + NEXT.incrementAndGet() + "@example.org";
    }

    /**
     * The request made by the given person, with a JSON body where one is given.
     */
    protected static MockHttpServletRequestBuilder as(final long person, final MockHttpServletRequestBuilder request,
                                                      final String... jsonBody) {
        // The caller is named as "person:<id>"; a request naming "profile:1" in this header is
        // answered 401.
        request.header("X-User-Id", "person:" + person);
        // Only the first body is used; without one, no content type is set either.
        return jsonBody.length == 0 ? request : request.contentType(MediaType.APPLICATION_JSON).content(jsonBody[0]);
    }

    /**
     * Creates a profile through the internal endpoint; a null tenant creates one without a tenant.
     */
    protected ResultActions createProfile(final String tenant, final String email, final String password,
                                          final boolean termsAccepted) throws Exception {
        // Every profile gets the name Ada Lovelace; a null tenant leaves tenantId out of the JSON.
        // The status is not checked here, so callers assert it.
        return mvc.perform(post("/rest/internal/profile/createprofile").contentType(MediaType.APPLICATION_JSON)
            .content("{\"firstName\":\"Ada\",\"lastName\":\"Lovelace\",\"email\":\"" + email + "\","
                + (tenant == null ? "" : "\"tenantId\":\"" + tenant + "\",")
                + "\"password\":\"" + password + "\",\"termsAccepted\":" + termsAccepted + "}"));
    }

    /**
     * Registers a user and answers the number of its id.
     */
    protected long register(final String tenant) throws Exception {
        final String id = createProfile(tenant, newEmail(), PASSWORD, true)
            .andExpect(status().isOk())
            .andReturn().getResponse().getContentAsString();
        // Removes every non-digit from the answer, so a body of "profile:17" gives 17.
        return Long.parseLong(id.replaceAll("\\D", ""));
    }

    protected long registerTenantAdmin(final String tenant) throws Exception {
        final long admin = register(tenant);
        // The superadmin sets the roles list to TENANT_ADMIN alone, which replaces the USER role
        // the registration gave.
        mvc.perform(as(SUPERADMIN, put("/profile/api/v1/profile:" + admin + "/roles"),
                "{\"id\":\"profile:" + admin + "\",\"roles\":[\"TENANT_ADMIN\"]}"))
            .andExpect(status().isOk());
        return admin;
    }
}
