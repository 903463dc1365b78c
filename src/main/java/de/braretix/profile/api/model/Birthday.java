/*
 * Immutable day, month and year value for API responses; each part may be null, so partial dates
 * can be held. FROM_BUSINESS_MODEL converts the account-layer Birthday into this type. Equality,
 * hashing and toString all use the same three fields.
 */
package de.braretix.profile.api.model;

import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import de.braretix.onx.util.shared.NullPermeableFunction;

import org.jspecify.annotations.Nullable;

public class Birthday {
    /**
     * Copies day, month and year field by field without validation, so for example 31, 2, null
     * stays 31, 2, null.
     */
    public static final Function<com.ellebex.toro.account.shared.model.settings.Birthday, Birthday> FROM_BUSINESS_MODEL=NullPermeableFunction.wrap(b -> new Birthday(b.getDay(),b.getMonth(),b.getYear()));

    private final @Nullable Integer _day;
    private final @Nullable Integer _month;
    private final @Nullable Integer _year;

    public Birthday(@Nullable Integer day, @Nullable Integer month, @Nullable Integer year) {
        _day = day;
        _month = month;
        _year = year;
    }

    public @Nullable Integer getDay() {
        return _day;
    }

    public @Nullable Integer getMonth() {
        return _month;
    }

    public @Nullable Integer getYear() {
        return _year;
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to the typed overload after the instanceof check, so the field comparison
        // lives in one place.
        return this == obj || (obj instanceof Birthday && equals((Birthday) obj));
    }

    public boolean equals(@Nullable Birthday obj) {
        // Objects.equal treats two nulls as equal. So two birthdays with only the month set
        // compare equal when the months match.
        return obj != null
            && Objects.equal(_day, obj._day)
            && Objects.equal(_month, obj._month)
            && Objects.equal(_year, obj._year);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(_day, _month, _year);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(getClass())
            .add("day", _day)
            .add("month", _month)
            .add("year", _year)
            .toString();
    }
}
