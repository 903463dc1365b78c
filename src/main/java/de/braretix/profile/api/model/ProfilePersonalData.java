/*
 * Carries a profile's birthday, who may see it, and the time zone, and converts these to and from
 * the business model of the same name. Both converters are built with NullPermeableFunction.wrap
 * around a lambda that copies the three values one to one. Every property is optional in JSON and
 * may be null.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;

import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.onx.common.shared.util.Dates;
import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.Date;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

public class ProfilePersonalData {
    public static final Function<de.braretix.onx.profile.model.ProfilePersonalData, ProfilePersonalData> FROM_BUSINESS_MODEL = NullPermeableFunction.wrap(
            input -> new ProfilePersonalData(
                    input.getBirthday(),
                    input.getBirthdayVisibility(),
                    input.getTimezone()));

    public static final Function<ProfilePersonalData, de.braretix.onx.profile.model.ProfilePersonalData> TO_BUSINESS_MODEL = NullPermeableFunction.wrap(
            input -> new de.braretix.onx.profile.model.ProfilePersonalData(
                    input.getBirthday(),
                    input.getBirthdayVisibility(),
                    input.getTimezone()));

    /**
     * No property is marked required, so Jackson accepts a body with any of them missing and
     * passes null for it.
     */
    @JsonCreator
    public ProfilePersonalData(
            @JsonProperty("birthday") @Nullable Date birthday,
            @JsonProperty("birthdayVisibility") @Nullable BirthdayVisibility birthdayVisibility,
            @JsonProperty("timezone") @Nullable TimeZone timezone) {
        // java.util.Date is mutable, so the birthday goes through Dates.clone here and again in
        // the getter, instead of being stored or returned as given.
        _birthday = Dates.clone(birthday);
        _birthdayVisibility = birthdayVisibility;
        _timezone = timezone;
    }

    public @Nullable
    Date getBirthday() {
        return Dates.clone(_birthday);
    }

    public @Nullable
    BirthdayVisibility getBirthdayVisibility() {
        return _birthdayVisibility;
    }

    public @Nullable TimeZone getTimezone() {
        return _timezone;
    }

    private final @Nullable
    Date _birthday;
    private final @Nullable
    BirthdayVisibility _birthdayVisibility;
    private final @Nullable
    TimeZone _timezone;

}
