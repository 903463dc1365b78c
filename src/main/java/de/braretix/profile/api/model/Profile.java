/*
 * Immutable API view of a user profile, which can also be read from JSON through its annotated
 * constructor. It holds identity and names, roles and allowed actions, status flags, image data,
 * birthday and time zone. The constructor replaces a missing allowedActions with an empty set, and
 * getGMTTimezone derives an offset string from the time zone when called. Equality and hashing
 * share one array of fields, while toString prints only the sizes of the two sets and leaves out
 * birthday and time zone.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.TimeZone;

import java.util.Arrays;
import java.util.Date;

import org.jspecify.annotations.Nullable;

public class Profile {
    private final ProfileId _id;
    private final String _fullname;
    private final @Nullable String _title;
    private final String _firstname;
    private final String _lastname;
    private final @Nullable String _additionalTitle;
    private final @Nullable String _publicImageUrl;
    private final ImmutableSet<String> _roles;
    private final boolean _active;
    private final boolean _blocked;
    private final boolean _deleted;
    private final boolean _visible;
    private final @Nullable ProfileAttributes _profileAttributes;
    private final @Nullable ImmutableSet<String> _allowedActions;
    private final boolean _usesDefaultImage;
    private final @Nullable Birthday _birthday;
    private final @Nullable BirthdayVisibility _birthdayVisibility;
    private final @Nullable TimeZone _timezone;

    /**
     * Jackson requires id, fullname, firstname, lastname and roles. Absent boolean flags are
     * primitives, so they come in as false; other absent optional values come in as null.
     */
    @JsonCreator
    public Profile(
            @JsonProperty(value = "id", required = true) final ProfileId id,
            @JsonProperty(value = "fullname", required = true) final String fullname,
            @JsonProperty(value = "title", required = false) final @Nullable String title,
            @JsonProperty(value = "firstname", required = true) final String firstname,
            @JsonProperty(value = "lastname", required = true) final String lastname,
            @JsonProperty(value = "additionalTitle", required = false) final @Nullable String additionalTitle,
            @JsonProperty(value = "publicImageUrl", required = false) final @Nullable String publicImageUrl,
            @JsonProperty(value = "roles", required = true) final ImmutableSet<String> roles,
            @JsonProperty(value = "active", required = false) final boolean active,
            @JsonProperty(value = "blocked", required = false) final boolean blocked,
            @JsonProperty(value = "deleted", required = false) final boolean deleted,
            @JsonProperty(value = "visible", required = false) final boolean visible,
            @JsonProperty(value = "allowedActions", required = false) final @Nullable ImmutableSet<String> allowedActions,
            @JsonProperty(value = "profileAttributes", required = false) final @Nullable ProfileAttributes profileAttributes,
            @JsonProperty(value = "usesDefaultImage", required = false) final boolean usesDefaultImage,
            @JsonProperty(value = "birthday", required = false) final @Nullable Birthday birthday,
            @JsonProperty(value = "birthdayVisibility", required = false) final @Nullable BirthdayVisibility birthdayVisibility,
            @JsonProperty(value = "timezone", required = false) final @Nullable TimeZone timezone) {
        super();
        _id = id;
        _fullname = fullname;
        _firstname = firstname;
        _lastname = lastname;
        _publicImageUrl = publicImageUrl;
        // Stored as given with no null fallback, unlike allowedActions below.
        _roles = roles;
        _active = active;
        _blocked = blocked;
        _deleted = deleted;
        _profileAttributes = profileAttributes;
        _visible = visible;
        // A null or missing allowedActions becomes an empty set. So the getter returns a set for
        // any instance built here, even though it is declared nullable.
        _allowedActions = allowedActions != null ? allowedActions : ImmutableSet.of();
        _usesDefaultImage = usesDefaultImage;
        _title = title;
        _additionalTitle = additionalTitle;
        _birthday = birthday;
        _birthdayVisibility = birthdayVisibility;
        _timezone = timezone;
    }

    public ProfileId getId() {
        return _id;
    }

    public String getFullname() {
        return _fullname;
    }

    public String getFirstname() {
        return _firstname;
    }

    public String getLastname() {
        return _lastname;
    }

    public @Nullable String getTitle() {
        return _title;
    }

    public @Nullable String getAdditionalTitle() {
        return _additionalTitle;
    }

    public @Nullable String getPublicImageUrl() {
        return _publicImageUrl;
    }

    public ImmutableSet<String> getRoles() {
        return _roles;
    }

    public @Nullable ProfileAttributes getProfileAttributes() {
        return _profileAttributes;
    }

    public boolean isActive() {
        return _active;
    }

    public boolean isBlocked() {
        return _blocked;
    }

    public boolean isDeleted() {
        return _deleted;
    }

    public boolean isVisible() {
        return _visible;
    }

    public @Nullable ImmutableSet<String> getAllowedActions() {
        return _allowedActions;
    }

    public boolean isUsesDefaultImage() {
        return _usesDefaultImage;
    }
    
    public @Nullable Birthday getBirthday() {
        return _birthday;
    }

    public @Nullable BirthdayVisibility getBirthdayVisibility() {
        return _birthdayVisibility;
    }

    public @Nullable TimeZone getTimezone() {
        return _timezone;
    }

    public @Nullable String getGMTTimezone() {
        // A new Date is passed on each call, so the result can depend on when it is asked; with no
        // time zone the result is null.
        return _timezone != null ? _timezone.getGMTString(new Date()) : null;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(hashObjects());
    }

    /**
     * This array's order fixes the hash, and equals compares two of these arrays element by
     * element. A field added to the class must be added here to take part in both; the derived GMT
     * string is not part of it.
     */
    private Object[] hashObjects() {
        return new Object[] { _id, _fullname, _title, _firstname, _lastname, _additionalTitle, _publicImageUrl,
                _roles, _active, _blocked, _deleted, _visible, _allowedActions, _profileAttributes,
                _usesDefaultImage, _timezone, _birthday, _birthdayVisibility };
    }

    @Override
    public boolean equals(final Object obj) {
        // Arrays.equals uses each element's own equals, so sets compare by content and boxed flags
        // by value. For example, two profiles that differ only in blocked are unequal.
        return this == obj || obj instanceof Profile && Arrays.equals(hashObjects(), ((Profile) obj).hashObjects());
    }

    @Override
    public String toString() {
        // Sets are printed by size only: roles {"a","b"} prints roles=2, and a null allowedActions
        // would print 0. Birthday, birthdayVisibility and timezone are not printed.
        return MoreObjects.toStringHelper(getClass())
            .add("id", _id)
            .add("fullname", _fullname)
            .add("title", _title)
            .add("firstname", _firstname)
            .add("lastname", _lastname)
            .add("additionalTitle", _additionalTitle)
            .add("publicImageUrl", _publicImageUrl)
            .add("roles", _roles.size())
            .add("active", _active)
            .add("blocked", _blocked)
            .add("deleted", _deleted)
            .add("visible", _visible)
            .add("allowedActions", _allowedActions != null ? _allowedActions.size() : 0)
            .add("profileAttributes", _profileAttributes)
            .add("usesDefaultImage", _usesDefaultImage)
            .toString();
    }
}
