// Stand-in for the platform (toro base library): what other viewers see of a birthday.
package com.ellebex.toro.account.shared.model.settings;

public enum BirthdayVisibility {
    NOBODY,
    DAY_AND_MONTH,
    FULL
}
