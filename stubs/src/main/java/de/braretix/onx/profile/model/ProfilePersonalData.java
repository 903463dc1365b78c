// Stand-in for the onx platform: a person's birthday, its visibility and time zone.
package de.braretix.onx.profile.model;

import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;

import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.onx.common.shared.util.Dates;

import java.util.Date;

import org.jspecify.annotations.Nullable;

public class ProfilePersonalData {

    private final @Nullable Date _birthday;
    private final @Nullable BirthdayVisibility _birthdayVisibility;
    private final @Nullable TimeZone _timezone;

    public ProfilePersonalData(final @Nullable Date birthday, final @Nullable BirthdayVisibility birthdayVisibility,
                               final @Nullable TimeZone timezone) {
        _birthday = Dates.clone(birthday);
        _birthdayVisibility = birthdayVisibility;
        _timezone = timezone;
    }

    public @Nullable Date getBirthday() {
        return Dates.clone(_birthday);
    }

    public @Nullable BirthdayVisibility getBirthdayVisibility() {
        return _birthdayVisibility;
    }

    public @Nullable TimeZone getTimezone() {
        return _timezone;
    }
}
