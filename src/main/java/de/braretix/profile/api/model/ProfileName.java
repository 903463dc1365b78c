/*
 * Carries a profile's name parts as bound by Jackson: the identifier, first and last name, and an
 * optional title and additional title. Bean Validation limits each text field to
 * ProfileController.MAX_NAME_LENGTH characters. That limit only takes effect where a validator is
 * run on the object.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.profile.api.controller.ProfileController;

import jakarta.validation.constraints.Size;

import org.jspecify.annotations.Nullable;

public class ProfileName {

    /**
     * id, firstname and lastname are required in JSON; title and additionalTitle stay null when
     * absent.
     */
    @JsonCreator
    public ProfileName(
            @JsonProperty(value = "id", required = true) ProfileId id,
            @JsonProperty(value = "title", required = false) @Nullable String title,
            @JsonProperty(value = "firstname", required = true) String firstname,
            @JsonProperty(value = "lastname", required = true) String lastname,
            @JsonProperty(value = "additionalTitle", required = false) @Nullable String additionalTitle
    ) {
        _id = id;
        _title = title;
        _firstname = firstname;
        _lastname = lastname;
        _additionalTitle = additionalTitle;
    }

    public ProfileId getId() {
        return _id;
    }

    public @Nullable
    String getTitle() {
        return _title;
    }

    public String getFirstname() {
        return _firstname;
    }

    public String getLastname() {
        return _lastname;
    }

    public @Nullable String getAdditionalTitle() {
        return _additionalTitle;
    }

    /**
     * Lists every field, including all name parts, so logging this object writes the person's full
     * name.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(getClass())
                .add("id", _id)
                .add("title", _title)
                .add("firstname", _firstname)
                .add("lastname", _lastname)
                .add("additionalTitle", _additionalTitle)
                .toString();
    }

    private final ProfileId _id;
    /**
     * Size checks string length only; a null title passes the constraint, since Bean Validation
     * treats null as valid.
     */
    @Size(max = ProfileController.MAX_NAME_LENGTH)
    private final @Nullable String _title;
    @Size(max = ProfileController.MAX_NAME_LENGTH)
    private final String _firstname;
    @Size(max = ProfileController.MAX_NAME_LENGTH)
    private final String _lastname;
    @Size(max = ProfileController.MAX_NAME_LENGTH)
    private final @Nullable String _additionalTitle;
}
