// Stand-in for the onx platform: one person as the in-memory person store keeps it.
package de.braretix.onx.person.model;

import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.shared.model.PersonId;
import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.onx.profile.model.ProfileAttributeBlock;
import de.braretix.onx.translation.model.TranslationLanguage;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jspecify.annotations.Nullable;

public class DBPerson {

    private final PersonId _id;
    private final @Nullable TenantId _tenantId;
    private String _email;
    private String _password;
    private @Nullable String _title;
    private String _firstName;
    private String _lastName;
    private @Nullable String _additionalTitle;
    private ImmutableSet<PersonRole> _roles = ImmutableSet.of(PersonRole.USER);
    private boolean _active = true;
    private boolean _blocked;
    private boolean _deleted;
    private @Nullable String _language;
    private @Nullable TranslationLanguage _translationLanguage;
    private boolean _chatEmailNotificationEnabled;
    private boolean _emailNotificationConcernMe;
    private byte @Nullable [] _image;
    private @Nullable String _imageUrl;
    private @Nullable Date _birthday;
    private @Nullable BirthdayVisibility _birthdayVisibility;
    private @Nullable TimeZone _timezone;
    /** Attribute blocks per section name, ordered by their order index. */
    private final Map<String, ImmutableList<ProfileAttributeBlock>> _attributeBlocks = new ConcurrentHashMap<>();
    private final Set<String> _mobilePushTokens = ConcurrentHashMap.newKeySet();

    public DBPerson(final PersonId id, final @Nullable TenantId tenantId, final String email, final String password,
                    final String firstName, final String lastName) {
        _id = id;
        _tenantId = tenantId;
        _email = email;
        _password = password;
        _firstName = firstName;
        _lastName = lastName;
    }

    public PersonId getId() {
        return _id;
    }

    public @Nullable TenantId getTenantId() {
        return _tenantId;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(final String email) {
        _email = email;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(final String password) {
        _password = password;
    }

    public @Nullable String getTitle() {
        return _title;
    }

    public void setTitle(final @Nullable String title) {
        _title = title;
    }

    public String getFirstName() {
        return _firstName;
    }

    public void setFirstName(final String firstName) {
        _firstName = firstName;
    }

    public String getLastName() {
        return _lastName;
    }

    public void setLastName(final String lastName) {
        _lastName = lastName;
    }

    public @Nullable String getAdditionalTitle() {
        return _additionalTitle;
    }

    public void setAdditionalTitle(final @Nullable String additionalTitle) {
        _additionalTitle = additionalTitle;
    }

    public ImmutableSet<PersonRole> getRoles() {
        return _roles;
    }

    public void setRoles(final ImmutableSet<PersonRole> roles) {
        _roles = roles;
    }

    public boolean isActive() {
        return _active;
    }

    public void setActive(final boolean active) {
        _active = active;
    }

    public boolean isBlocked() {
        return _blocked;
    }

    public void setBlocked(final boolean blocked) {
        _blocked = blocked;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public void setDeleted(final boolean deleted) {
        _deleted = deleted;
    }

    public @Nullable String getLanguage() {
        return _language;
    }

    public void setLanguage(final String language) {
        _language = language;
    }

    public @Nullable TranslationLanguage getTranslationLanguage() {
        return _translationLanguage;
    }

    public void setTranslationLanguage(final @Nullable TranslationLanguage translationLanguage) {
        _translationLanguage = translationLanguage;
    }

    public boolean isChatEmailNotificationEnabled() {
        return _chatEmailNotificationEnabled;
    }

    public void setChatEmailNotificationEnabled(final boolean enabled) {
        _chatEmailNotificationEnabled = enabled;
    }

    public boolean isEmailNotificationConcernMe() {
        return _emailNotificationConcernMe;
    }

    public void setEmailNotificationConcernMe(final boolean enabled) {
        _emailNotificationConcernMe = enabled;
    }

    /**
     * Keeps the image together with the URL it is published under; null for both returns to the
     * default image.
     */
    public void setImage(final byte @Nullable [] image, final @Nullable String imageUrl) {
        _image = image;
        _imageUrl = imageUrl;
    }

    public @Nullable String getImageUrl() {
        return _imageUrl;
    }

    public @Nullable Date getBirthday() {
        return _birthday;
    }

    public @Nullable BirthdayVisibility getBirthdayVisibility() {
        return _birthdayVisibility;
    }

    public @Nullable TimeZone getTimezone() {
        return _timezone;
    }

    public void setPersonalData(final @Nullable Date birthday, final @Nullable BirthdayVisibility birthdayVisibility,
                                final @Nullable TimeZone timezone) {
        _birthday = birthday;
        _birthdayVisibility = birthdayVisibility;
        _timezone = timezone;
    }

    public ImmutableList<ProfileAttributeBlock> getAttributeBlocks(final String sectionName) {
        return _attributeBlocks.getOrDefault(sectionName, ImmutableList.of());
    }

    public void setAttributeBlocks(final String sectionName, final ImmutableList<ProfileAttributeBlock> blocks) {
        _attributeBlocks.put(sectionName, blocks);
    }

    public Set<String> getMobilePushTokens() {
        return _mobilePushTokens;
    }
}
