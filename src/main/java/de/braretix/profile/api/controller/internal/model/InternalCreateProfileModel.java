/*
 * Carries the JSON body of the internal create-profile request and copies it into a
 * RegistrationModel. Jackson builds instances through the annotated constructor, matching each
 * JSON property by name. The only behaviour is toRegistrationModel, which sets all seven values on
 * a fresh RegistrationModel.
 */
package de.braretix.profile.api.controller.internal.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.person.business.model.RegistrationModel;

public class InternalCreateProfileModel {

    /**
     * Package-private and final; toRegistrationModel is the only reader shown.
     */
    final String _firstName;
    final String _lastName;
    final String _email;
    final TenantId _tenantId;
    final String _password;
    final boolean _termsAccepted;
    final boolean _additionalTermsAccepted;

    /**
     * Missing string or tenantId properties arrive as null. The two terms flags are primitives, so
     * an absent flag comes in as false rather than null.
     */
    @JsonCreator
    public InternalCreateProfileModel(@JsonProperty("firstName") final String firstName,
                                      @JsonProperty("lastName") final String lastName,
                                      @JsonProperty("email") final String email,
                                      @JsonProperty("tenantId") final TenantId tenantId,
                                      @JsonProperty("password") final String password,
                                      @JsonProperty(value = "termsAccepted", defaultValue = "false") final boolean termsAccepted,
                                      @JsonProperty(value = "additionalTermsAccepted", defaultValue = "false") final boolean additionalTermsAccepted
                                      ) {

        _firstName = firstName;
        _lastName = lastName;
        _email = email;
        _tenantId = tenantId;
        _password = password;
        _termsAccepted = termsAccepted;
        _additionalTermsAccepted = additionalTermsAccepted;
    }

    //--------------------------- PUBLIC METHODS ---------------------------

    public RegistrationModel toRegistrationModel() {

        // Each call builds a new RegistrationModel, so the result is not shared between callers.
        // Every field is copied without checks, so nulls pass straight through to the service.
        final RegistrationModel registrationModel = new RegistrationModel();
        registrationModel.setFirstname(_firstName);
        registrationModel.setLastname(_lastName);
        registrationModel.setEmail(_email);
        registrationModel.setPassword(_password);
        registrationModel.setTenantId(_tenantId);
        registrationModel.setTermsAccepted(_termsAccepted);
        registrationModel.setAdditionalTermsAccepted(_additionalTermsAccepted);
        return registrationModel;
    }
}
