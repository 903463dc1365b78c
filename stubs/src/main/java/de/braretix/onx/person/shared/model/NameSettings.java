// Stand-in for the onx platform: the title and name parts of a person.
package de.braretix.onx.person.shared.model;

import org.jspecify.annotations.Nullable;

public interface NameSettings {

    @Nullable String getTitle();

    String getFirstName();

    String getLastName();

    @Nullable String getAdditionalTitle();
}
