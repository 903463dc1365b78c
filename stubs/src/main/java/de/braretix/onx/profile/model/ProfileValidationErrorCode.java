// Stand-in for the onx platform: why a value of a profile was refused.
package de.braretix.onx.profile.model;

public enum ProfileValidationErrorCode {
    UNKNOWN_SECTION,
    UNKNOWN_BLOCK,
    UNKNOWN_ATTRIBUTE,
    NOT_MULTIPLE,
    REQUIRED,
    MAX_LENGTH,
    INVALID_VALUE,
    READ_ONLY;

    public String getCode() {
        return name();
    }
}
