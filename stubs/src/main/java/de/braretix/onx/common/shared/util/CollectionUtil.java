// Stand-in for the onx platform: small helpers for collections.
package de.braretix.onx.common.shared.util;

import java.util.Collection;

import org.jspecify.annotations.Nullable;

public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static <C extends Collection<?>> @Nullable C emptyToNull(final @Nullable C collection) {
        return collection == null || collection.isEmpty() ? null : collection;
    }
}
