// Stand-in for the onx platform: a function that answers null for null and leaves other input to applySafe.
package de.braretix.onx.util.shared;

import com.google.common.base.Function;

import org.jspecify.annotations.Nullable;

public abstract class NullPermeableFunction<F, T> implements Function<F, T> {

    public static <F, T> NullPermeableFunction<F, T> wrap(final java.util.function.Function<? super F, ? extends T> function) {
        return new NullPermeableFunction<>() {
            @Override
            protected T applySafe(final F input) {
                return function.apply(input);
            }
        };
    }

    @Override
    public final @Nullable T apply(final @Nullable F input) {
        return input == null ? null : applySafe(input);
    }

    protected abstract T applySafe(F input);
}
