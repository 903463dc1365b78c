/*
 * Exposes one internal POST endpoint that creates a profile from a JSON body and returns the new
 * profile's id. The body is bound to InternalCreateProfileModel, converted to a RegistrationModel,
 * and passed to RegistrationService through createProfileWithoutAuthCheck. A
 * RegistrationValidationException leaves the handler unchanged for whatever exception handling
 * applies to this package.
 */
package de.braretix.profile.api.controller.internal;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.person.business.RegistrationService;
import de.braretix.onx.person.business.model.RegistrationModel;
import de.braretix.onx.person.business.model.RegistrationValidationException;
import de.braretix.profile.api.controller.internal.model.InternalCreateProfileModel;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path="/rest/internal/profile")
@Tag(name = "Profile - Internal")
public class InternalProfileController {

    /**
     * Set once through the constructor and shared by every request, so the controller keeps no
     * per-request state.
     */
    private final RegistrationService _registrationService;

    @Autowired
    public InternalProfileController(final RegistrationService registrationService) {

        _registrationService = registrationService;
    }

    //--------------------------- PUBLIC METHODS ---------------------------

    @RequestMapping(value = "/createprofile", method = RequestMethod.POST, produces = MediaType.APPLICATION_JSON_VALUE)
    @Operation(description = "Creates a new, activated profile (unless the email is already taken).")
    public ProfileId createNewProfile(@RequestBody final InternalCreateProfileModel profileModel)
            throws RegistrationValidationException {

        // Conversion comes first so the service receives its own model type rather than the API
        // request class.
        final RegistrationModel registrationModel = profileModel.toRegistrationModel();

        // The returned ProfileId becomes the JSON response body.
        return _registrationService.createProfileWithoutAuthCheck(registrationModel);
    }

}
