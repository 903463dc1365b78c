// Stand-in for the onx platform: the id of a profile, profile:number; its person has the same number.
package de.braretix.onx.common.shared.model;

import com.fasterxml.jackson.annotation.JsonCreator;

import de.braretix.onx.container.shared.model.GlobalId;

public class ProfileId extends GlobalId {

    public ProfileId(final long number) {
        super("profile", number);
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public static ProfileId of(final String text) {
        return parse(text, ProfileId.class);
    }

    public PersonId asPersonId() {
        return new PersonId(getNumber());
    }
}
