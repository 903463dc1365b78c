// Stand-in for the onx platform: the kind of value a profile attribute holds.
package de.braretix.onx.profile.model;

public enum ProfileAttributeType {
    TEXT,
    TEXTAREA,
    SELECT,
    DATE,
    EMAIL,
    PHONE,
    URL
}
