// Stand-in for the onx platform: how a profile attribute can be searched.
package de.braretix.onx.profile.model;

import org.jspecify.annotations.Nullable;

public enum ProfileAttributeSearchType {
    OFF,
    EXACT,
    FULLTEXT;

    public static @Nullable ProfileAttributeSearchType offToNull(final @Nullable ProfileAttributeSearchType type) {
        return type == OFF ? null : type;
    }
}
