/*
 * Checks the attribute configuration of a tenant and the attribute blocks stored on profiles.
 * Before each test a new tenant, its admin and a user are registered and the admin stores
 * CONFIGURATION, so every test starts with no blocks. The tests compare what the user and the
 * admin see of the same data: hidden attributes, read-only flags and sections limited by role.
 * Refused blocks answer 400 with validation errors keyed by attribute name, or by section and
 * orderIndex.
 */
package de.braretix.profile.api;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The attribute configuration and the attribute blocks of profiles.
 */
class ProfileAttributesTest extends ApiTest {

    /**
     * Contact allows several blocks and holds a required phone of at most 10 characters, a select,
     * a read-only attribute and one visible only to admins; "about" allows one block; "admins"
     * exists only for profiles with TENANT_ADMIN.
     */
    private static final String CONFIGURATION = """
        {"modules":["CONTACT"],"sections":[
          {"type":"DEFAULT","name":"contact","multiple":true,"attributes":[
            {"type":"PHONE","name":"phone","required":true,"maxLength":10},
            {"type":"SELECT","name":"kind","values":["work","home"]},
            {"type":"TEXT","name":"costCenter","readOnly":true},
            {"type":"TEXT","name":"note","visibleFor":["TENANT_ADMIN","SUPERADMIN"]}]},
          {"type":"LIST","name":"about","attributes":[{"type":"TEXT","name":"text"}]},
          {"type":"LIST","name":"admins","availableFor":["TENANT_ADMIN"],"attributes":[{"type":"TEXT","name":"x"}]}]}""";

    private String _tenant;
    private long _admin;
    private long _user;

    @BeforeEach
    void configure() throws Exception {
        _tenant = newTenant();
        _admin = registerTenantAdmin(_tenant);
        _user = register(_tenant);
        // The tenant admin stores the configuration; the user's attempt in the first test is
        // refused with 403.
        mvc.perform(as(_admin, put("/profile/api/v1/attributes/configuration"), CONFIGURATION)).andExpect(status().isOk());
    }

    @Test
    void theConfigurationIsChangedByManagersAndGivenBackWithThePersonFields() throws Exception {
        mvc.perform(as(_user, put("/profile/api/v1/attributes/configuration"), CONFIGURATION)).andExpect(status().isForbidden());

        // Section 2 is "admins"; restrictedPersonFields holds person.title because ApiTest sets
        // that property.
        mvc.perform(as(_user, get("/profile/api/v1/attributes/configuration")))
            .andExpect(jsonPath("$.modules").value(contains("CONTACT")))
            .andExpect(jsonPath("$.sections[0].attributes[2].readOnly").value(true))
            .andExpect(jsonPath("$.sections[2].availableFor").value(contains("TENANT_ADMIN")))
            .andExpect(jsonPath("$.hiddenPersonFields").isEmpty())
            .andExpect(jsonPath("$.restrictedPersonFields").value(contains("person.title")));
        // Default translations are read without a caller; their keys are
        // "profile.section.<section>" and "profile.attribute.<section>.<attribute>", and each maps
        // to the plain name.
        mvc.perform(get("/profile/api/v1/attributes/translation/default"))
            .andExpect(jsonPath("$['profile.section.contact']").value("contact"))
            .andExpect(jsonPath("$['profile.attribute.contact.costCenter']").value("costCenter"));
    }

    @Test
    void aProfilesConfigurationHoldsWhatTheCallerSeesAndTheProfileHas() throws Exception {
        // For the user's own profile "admins" is missing, "note" is hidden and costCenter is
        // read-only; editableRoles is empty.
        mvc.perform(as(_user, get("/profile/api/v1/attributes/configuration/profile:" + _user)))
            .andExpect(jsonPath("$.editableRoles").isEmpty())
            .andExpect(jsonPath("$.sections[*].name").value(contains("contact", "about")))
            .andExpect(jsonPath("$.sections[0].attributes[*].name").value(contains("phone", "kind", "costCenter")))
            .andExpect(jsonPath("$.sections[0].attributes[2].readOnly").value(true));
        // The admin also sees "note", costCenter carries no readOnly field, and the roles it may
        // edit are USER and TENANT_ADMIN.
        mvc.perform(as(_admin, get("/profile/api/v1/attributes/configuration/profile:" + _user)))
            .andExpect(jsonPath("$.editableRoles").value(containsInAnyOrder("USER", "TENANT_ADMIN")))
            .andExpect(jsonPath("$.sections[0].attributes[*].name").value(contains("phone", "kind", "costCenter", "note")))
            .andExpect(jsonPath("$.sections[0].attributes[2].readOnly").doesNotExist());
        // Which sections appear follows the roles of the profile, not of the caller: the user sees
        // "admins" on the admin's profile.
        mvc.perform(as(_user, get("/profile/api/v1/attributes/configuration/profile:" + _admin)))
            .andExpect(jsonPath("$.sections[*].name").value(contains("contact", "about", "admins")));
    }

    @Test
    void blocksAreCreatedReplacedShownAndDeleted() throws Exception {
        final String section = "/profile/api/v1/profile:" + _user + "/attributes/contact";
        // A null orderIndex appends a block; the first one gets index 0 and the admin's gets 1.
        mvc.perform(as(_user, post(section), block(null, "phone", "0123"))).andExpect(jsonPath("$.orderIndex").value(0));
        mvc.perform(as(_admin, post(section), block(null, "phone", "0456", "costCenter", "42", "note", "vip")))
            .andExpect(jsonPath("$.orderIndex").value(1));

        // The user may resend costCenter as long as it keeps its stored value 42; the answer omits
        // "note", which stays stored, as the admin's view shows.
        mvc.perform(as(_user, put(section), block(1, "phone", "0789", "costCenter", "42")))
            .andExpect(jsonPath("$.attributes[*].name").value(contains("phone", "costCenter")));
        mvc.perform(as(_admin, get(section)))
            .andExpect(jsonPath("$.attributeBlocks[1].attributes[*].name").value(containsInAnyOrder("phone", "costCenter", "note")))
            .andExpect(jsonPath("$.attributeBlocks[1].attributes[?(@.name == 'phone')].values[0]").value(contains("0789")));

        // The user's delete removes only what the user may see: costCenter and note remain in
        // block 1.
        mvc.perform(as(_user, delete(section + "/1"))).andExpect(status().isOk());
        mvc.perform(as(_admin, get(section)))
            .andExpect(jsonPath("$.attributeBlocks[1].attributes[*].name").value(containsInAnyOrder("costCenter", "note")));
        // The admin's delete removes the rest of block 1, leaving only block 0.
        mvc.perform(as(_admin, delete(section + "/1"))).andExpect(status().isOk());
        mvc.perform(as(_user, get(section))).andExpect(jsonPath("$.attributeBlocks[*].orderIndex").value(contains(0)));
        // A section the profile may not have answers 404 on reading.
        mvc.perform(as(_user, get("/profile/api/v1/profile:" + _user + "/attributes/admins"))).andExpect(status().isNotFound());
    }

    @Test
    void blocksThatBreakTheConfigurationAreRefusedPerAttribute() throws Exception {
        final String contact = "/profile/api/v1/profile:" + _user + "/attributes/contact";
        // The phone's eleven characters exceed maxLength 10, and "data.maxLength" is answered as
        // the string "10"; "kind" gets two codes in order, one for the unknown value "mobile" and
        // one for having two values.
        mvc.perform(as(_user, post(contact), "{\"attributes\":[{\"name\":\"phone\",\"type\":\"PHONE\",\"values\":[\"01234567890\"]},"
                + "{\"name\":\"kind\",\"type\":\"SELECT\",\"values\":[\"work\",\"mobile\"]},"
                + "{\"name\":\"costCenter\",\"type\":\"TEXT\",\"values\":[\"1\"]},{\"name\":\"note\",\"type\":\"TEXT\",\"values\":[\"1\"]}]}"))
            .andExpect(status().isBadRequest())
            .andExpect(jsonPath("$.errorType").value("VALIDATION"))
            .andExpect(jsonPath("$.validationErrors.phone[0].code").value("MAX_LENGTH"))
            .andExpect(jsonPath("$.validationErrors.phone[0].data.maxLength").value("10"))
            .andExpect(jsonPath("$.validationErrors.kind[*].code").value(contains("INVALID_VALUE", "NOT_MULTIPLE")))
            .andExpect(jsonPath("$.validationErrors.costCenter[0].code").value("READ_ONLY"))
            .andExpect(jsonPath("$.validationErrors.note[0].code").value("UNKNOWN_ATTRIBUTE"));
        // Leaving out the required phone gives REQUIRED under "phone".
        mvc.perform(as(_user, post(contact), block(null, "kind", "work")))
            .andExpect(jsonPath("$.validationErrors.phone[0].code").value("REQUIRED"));
        // Replacing a block that does not exist is keyed under "orderIndex".
        mvc.perform(as(_user, put(contact), block(5, "phone", "0123")))
            .andExpect(jsonPath("$.validationErrors.orderIndex[0].code").value("UNKNOWN_BLOCK"));

        final String about = "/profile/api/v1/profile:" + _user + "/attributes/about";
        mvc.perform(as(_user, post(about), block(null, "text", "hello"))).andExpect(status().isOk());
        // "about" holds one block, so a second one gives NOT_MULTIPLE under "section".
        mvc.perform(as(_user, post(about), block(null, "text", "again")))
            .andExpect(jsonPath("$.validationErrors.section[0].code").value("NOT_MULTIPLE"));
        // Writing to a section the profile may not have gives UNKNOWN_SECTION, while reading one
        // answers 404.
        mvc.perform(as(_user, post("/profile/api/v1/profile:" + _user + "/attributes/admins"), block(null, "x", "1")))
            .andExpect(jsonPath("$.validationErrors.section[0].code").value("UNKNOWN_SECTION"));
    }

    /**
     * A block of single-valued text attributes, given as name and value pairs.
     */
    private static String block(final Integer orderIndex, final String... nameValues) {
        // A null orderIndex is concatenated as the word null, which is JSON null; block(1,
        // "phone", "0123") gives
        // {"orderIndex":1,"attributes":[{"name":"phone","type":"TEXT","values":["0123"]}]}.
        final StringBuilder json = new StringBuilder("{\"orderIndex\":" + orderIndex + ",\"attributes\":[");
        // Takes the values two at a time, so nameValues must have an even length; every attribute
        // is sent as TEXT, whatever type the configuration gives it.
        for (int i = 0; i < nameValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"name\":\"").append(nameValues[i])
                .append("\",\"type\":\"TEXT\",\"values\":[\"").append(nameValues[i + 1]).append("\"]}");
        }
        return json.append("]}").toString();
    }
}
