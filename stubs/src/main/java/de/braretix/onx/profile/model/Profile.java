// Stand-in for the onx platform: a person's profile as one caller sees it.
package de.braretix.onx.profile.model;

import com.ellebex.toro.account.shared.model.settings.Birthday;
import com.ellebex.toro.account.shared.model.settings.BirthdayVisibility;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.common.shared.model.TimeZone;
import de.braretix.onx.common.shared.model.action.StaticAction;
import de.braretix.onx.person.model.DBPerson;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jspecify.annotations.Nullable;

public class Profile {

    private final DBPerson _person;
    private final ImmutableSet<StaticAction> _allowedActions;
    private final boolean _editRolesAllowed;
    private final ProfileAttributes _profileAttributes;
    private final @Nullable Birthday _birthday;

    /**
     * The allowed actions, the editable roles, the attributes and the birthday are those of the
     * caller's view.
     */
    public Profile(final DBPerson person, final ImmutableSet<StaticAction> allowedActions, final boolean editRolesAllowed,
                   final ProfileAttributes profileAttributes, final @Nullable Birthday birthday) {
        _person = person;
        _allowedActions = allowedActions;
        _editRolesAllowed = editRolesAllowed;
        _profileAttributes = profileAttributes;
        _birthday = birthday;
    }

    public ProfileId getId() {
        return _person.getId().asProfileId();
    }

    /**
     * Title, first and last name, then a comma and the additional title.
     */
    public String getFullName() {
        final String name = Stream.of(getTitle(), getFirstName(), getLastName())
            .filter(part -> part != null && !part.isBlank())
            .collect(Collectors.joining(" "));
        final String additionalTitle = getAdditionalTitle();
        return additionalTitle == null || additionalTitle.isBlank() ? name : name + ", " + additionalTitle;
    }

    public @Nullable String getTitle() {
        return _person.getTitle();
    }

    public String getFirstName() {
        return _person.getFirstName();
    }

    public String getLastName() {
        return _person.getLastName();
    }

    public @Nullable String getAdditionalTitle() {
        return _person.getAdditionalTitle();
    }

    public @Nullable String getImageUrl() {
        return _person.getImageUrl();
    }

    public boolean isUsesDefaultImage() {
        return getImageUrl() == null;
    }

    public ImmutableSet<PersonRole> getRoles() {
        return _person.getRoles();
    }

    public boolean isActive() {
        return _person.isActive();
    }

    public boolean isBlocked() {
        return _person.isBlocked();
    }

    public boolean isDeleted() {
        return _person.isDeleted();
    }

    public boolean isVisible() {
        return isActive() && !isBlocked() && !isDeleted();
    }

    public ImmutableSet<StaticAction> getAllowedActions() {
        return _allowedActions;
    }

    public boolean isEditRolesAllowed() {
        return _editRolesAllowed;
    }

    public ProfileAttributes getProfileAttributes() {
        return _profileAttributes;
    }

    public @Nullable Birthday getBirthday() {
        return _birthday;
    }

    public @Nullable BirthdayVisibility getBirthdayVisibility() {
        return _person.getBirthdayVisibility();
    }

    public @Nullable TimeZone getTimezone() {
        return _person.getTimezone();
    }
}
