/*
 * Carries two email-notification switches read from JSON, one for unread chat messages and one for
 * unread notifications.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdateEmailNotificationSettings {

  private final boolean _isUnreadChatMessagesEmailEnabled;

  private final boolean _isUnreadNotificationEmailEnabled;

  @JsonCreator
  public UpdateEmailNotificationSettings(
    @JsonProperty(value = "unreadChatMessagesEmailEnabled", required = true) final boolean isUnreadChatMessagesEmailEnabled,
    @JsonProperty(value = "unreadNotificationEmailEnabled", required = true) final boolean isUnreadNotificationEmailEnabled) {
    _isUnreadChatMessagesEmailEnabled = isUnreadChatMessagesEmailEnabled;
    _isUnreadNotificationEmailEnabled = isUnreadNotificationEmailEnabled;
  }

  /**
   * Jackson serializes these is-getters under names without the is prefix, which match the
   * creator's property names.
   */
  public boolean isUnreadChatMessagesEmailEnabled() {
    return _isUnreadChatMessagesEmailEnabled;
  }

  public boolean isUnreadNotificationEmailEnabled() {
    return _isUnreadNotificationEmailEnabled;
  }
}
