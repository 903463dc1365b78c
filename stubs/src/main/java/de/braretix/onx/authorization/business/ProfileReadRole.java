// Stand-in for the onx platform: the right to read one profile.
package de.braretix.onx.authorization.business;

import de.braretix.onx.common.shared.model.ProfileId;

public final class ProfileReadRole {

    private final ProfileId _profileId;

    private ProfileReadRole(final ProfileId profileId) {
        _profileId = profileId;
    }

    public static ProfileReadRole of(final ProfileId profileId) {
        return new ProfileReadRole(profileId);
    }

    public ProfileId getProfileId() {
        return _profileId;
    }
}
