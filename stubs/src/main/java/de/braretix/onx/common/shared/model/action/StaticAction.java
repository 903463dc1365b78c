// Stand-in for the onx platform: the actions on a profile; a manager of the person's tenant may take each.
package de.braretix.onx.common.shared.model.action;

public enum StaticAction implements Action {
    PROFILE_MODIFY_ACCOUNT_SETTINGS(true),
    PERSON_EDIT(true),
    PERSON_ACTIVATE(false),
    PERSON_BLOCK(false),
    PERSON_DELETE(false);

    private final boolean _allowedOnOwnProfile;

    StaticAction(final boolean allowedOnOwnProfile) {
        _allowedOnOwnProfile = allowedOnOwnProfile;
    }

    /**
     * Whether the person itself may take this action on its own profile.
     */
    public boolean isAllowedOnOwnProfile() {
        return _allowedOnOwnProfile;
    }

    @Override
    public String getName() {
        return name();
    }
}
