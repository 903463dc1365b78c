// Stand-in for the platform (toro base library): the settings, read from application.properties.
package com.ellebex.toro.admin.shared.server.superoperty;

import com.google.common.base.Splitter;
import com.google.common.collect.ImmutableSet;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class Settings {

    private final String _notificationMailCron;
    private final Property _newChatMessagesEmailSenderCronExpr;
    private final ImmutableSet<String> _hiddenPersonFields;
    private final ImmutableSet<String> _modificationRestrictedPersonFields;

    public Settings(@Value("${settings.notification-mail-cron:}") final String notificationMailCron,
                    @Value("${settings.new-chat-messages-email-sender-cron:}") final String newChatMessagesEmailSenderCron,
                    @Value("${settings.hidden-person-fields:}") final String hiddenPersonFields,
                    @Value("${settings.modification-restricted-person-fields:}") final String modificationRestrictedPersonFields) {
        _notificationMailCron = notificationMailCron;
        _newChatMessagesEmailSenderCronExpr = new Property(newChatMessagesEmailSenderCron);
        _hiddenPersonFields = toSet(hiddenPersonFields);
        _modificationRestrictedPersonFields = toSet(modificationRestrictedPersonFields);
    }

    public String getNotificationMailCron() {
        return _notificationMailCron;
    }

    public Property getNewChatMessagesEmailSenderCronExpr() {
        return _newChatMessagesEmailSenderCronExpr;
    }

    public ImmutableSet<String> getHiddenPersonFields() {
        return _hiddenPersonFields;
    }

    public ImmutableSet<String> getModificationRestrictedPersonFields() {
        return _modificationRestrictedPersonFields;
    }

    private static ImmutableSet<String> toSet(final String commaList) {
        return ImmutableSet.copyOf(Splitter.on(',').trimResults().omitEmptyStrings().split(commaList));
    }

    /**
     * One setting's value.
     */
    public static final class Property {
        private final String _value;

        private Property(final String value) {
            _value = value;
        }

        public String getStringValue() {
            return _value;
        }
    }
}
