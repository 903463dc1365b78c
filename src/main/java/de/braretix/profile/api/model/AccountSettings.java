/*
 * Groups the four parts of a user's account settings into one immutable holder: email
 * notifications, email address, mobile login state and MFA. Each part is passed in once through
 * the constructor and returned unchanged by its getter. No part is checked for null, so whoever
 * builds the object decides which parts are present.
 */
package de.braretix.profile.api.model;

public class AccountSettings {

    private final EmailNotificationSettings _emailNotificationSettings;
    private final EmailSettings _emailSettings;
    private final MobileSettings _mobileSettings;
    private final MFASettings _mfaSettings;

    //--------------------------- CONSTRUCTORS ---------------------------

    public AccountSettings(final EmailNotificationSettings emailNotificationSettings, final EmailSettings emailSettings,
            final MobileSettings mobileSettings, final MFASettings mfaSettings) {
        _emailNotificationSettings = emailNotificationSettings;
        _emailSettings = emailSettings;
        _mobileSettings = mobileSettings;
        _mfaSettings = mfaSettings;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public EmailNotificationSettings getEmailNotificationSettings() {
        return _emailNotificationSettings;
    }

    public EmailSettings getEmailSettings() {
        return _emailSettings;
    }

    public MobileSettings getMobileSettings() {
        return _mobileSettings;
    }

    public MFASettings getMfaSettings() {
        return _mfaSettings;
    }

}
