// Stand-in for the platform (toro base library): a birthday, each part of which may be left out.
package com.ellebex.toro.account.shared.model.settings;

import org.jspecify.annotations.Nullable;

public class Birthday {
    private final @Nullable Integer _day;
    private final @Nullable Integer _month;
    private final @Nullable Integer _year;

    public Birthday(final @Nullable Integer day, final @Nullable Integer month, final @Nullable Integer year) {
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
}
