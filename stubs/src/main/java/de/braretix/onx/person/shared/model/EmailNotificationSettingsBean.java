// Stand-in for the onx platform: a person's notification mail settings.
package de.braretix.onx.person.shared.model;

public class EmailNotificationSettingsBean {

    private final boolean _emailNotificationsVisible;
    private final boolean _chatEmailNotificationEnabled;
    private final boolean _emailNotificationConcernMe;

    public EmailNotificationSettingsBean(final boolean emailNotificationsVisible, final boolean chatEmailNotificationEnabled,
                                         final boolean emailNotificationConcernMe) {
        _emailNotificationsVisible = emailNotificationsVisible;
        _chatEmailNotificationEnabled = chatEmailNotificationEnabled;
        _emailNotificationConcernMe = emailNotificationConcernMe;
    }

    public boolean isEmailNotificationsVisible() {
        return _emailNotificationsVisible;
    }

    public boolean isChatEmailNotificationEnabled() {
        return _chatEmailNotificationEnabled;
    }

    public boolean isEmailNotificationConcernMe() {
        return _emailNotificationConcernMe;
    }
}
