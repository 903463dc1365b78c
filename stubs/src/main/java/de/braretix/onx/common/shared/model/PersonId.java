// Stand-in for the onx platform: the id of a person, person:number; its profile has the same number.
package de.braretix.onx.common.shared.model;

import de.braretix.onx.container.shared.model.GlobalId;

public class PersonId extends GlobalId {

    public PersonId(final long number) {
        super("person", number);
    }

    public ProfileId asProfileId() {
        return new ProfileId(getNumber());
    }
}
