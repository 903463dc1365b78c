// Stand-in for the onx platform: small helpers for dates.
package de.braretix.onx.common.shared.util;

import java.util.Date;

import org.jspecify.annotations.Nullable;

public final class Dates {

    private Dates() {
    }

    public static @Nullable Date clone(final @Nullable Date date) {
        return date == null ? null : new Date(date.getTime());
    }
}
