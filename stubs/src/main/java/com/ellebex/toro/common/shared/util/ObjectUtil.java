// Stand-in for the platform (toro base library): small helpers for values.
package com.ellebex.toro.common.shared.util;

import org.jspecify.annotations.Nullable;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * TRUE stays TRUE; false and null become null.
     */
    public static @Nullable Boolean falseToNull(final @Nullable Boolean value) {
        return Boolean.TRUE.equals(value) ? Boolean.TRUE : null;
    }
}
