/*
 * Immutable settings for email notifications: whether the email setting is visible, whether
 * unread-chat and unread-notification emails are enabled, and a cron string for each. Values are
 * set once in the constructor and read back through getters. Nothing here checks or parses the
 * cron strings.
 */
package de.braretix.profile.api.model;

public class EmailNotificationSettings {

    private final boolean _isEmailSettingVisible;

    private final boolean _isUnreadChatMessagesEmailEnabled;
    private final boolean _isUnreadNotificationEmailEnabled;

    /**
     * Stored as given, with no null or format check.
     */
    private final String _unreadNotificationEmailCron;
    private final String _unreadChatMessagesEmailCron;

    //--------------------------- CONSTRUCTORS ---------------------------

    public EmailNotificationSettings(final boolean isEmailSettingVisible,
            final boolean isUnreadChatMessagesEmailEnabled,
            final boolean isUnreadNotificationEmailEnabled,
            final String unreadNotificationEmailCron,
            final String unreadChatMessagesEmailCron) {
        _isEmailSettingVisible = isEmailSettingVisible;
        _isUnreadChatMessagesEmailEnabled = isUnreadChatMessagesEmailEnabled;
        _isUnreadNotificationEmailEnabled = isUnreadNotificationEmailEnabled;
        _unreadNotificationEmailCron = unreadNotificationEmailCron;
        _unreadChatMessagesEmailCron = unreadChatMessagesEmailCron;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public boolean isEmailSettingVisible() {
        return _isEmailSettingVisible;
    }

    public boolean isUnreadChatMessagesEmailEnabled() {
        return _isUnreadChatMessagesEmailEnabled;
    }

    public boolean isUnreadNotificationEmailEnabled() {
        return _isUnreadNotificationEmailEnabled;
    }

    public String getUnreadNotificationEmailCron() {
        return _unreadNotificationEmailCron;
    }

    public String getUnreadChatMessagesEmailCron() {
        return _unreadChatMessagesEmailCron;
    }

}
