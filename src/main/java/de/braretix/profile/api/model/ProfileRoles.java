/*
 * Pairs a profile identifier with its set of role names for JSON transfer; Jackson requires both
 * when reading it.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;

import de.braretix.onx.common.shared.model.ProfileId;

public class ProfileRoles {

    /**
     * A role listed twice in the input collapses into one entry in the set.
     */
    @JsonCreator
    public ProfileRoles(
            @JsonProperty(value = "id", required = true) ProfileId id,
            @JsonProperty(value = "roles", required = true) ImmutableSet<String> roles) {
        _id = id;
        _roles = roles;
    }

    public ProfileId getId() {
        return _id;
    }

    public ImmutableSet<String> getRoles() {
        return _roles;
    }

    /**
     * Logs only the number of roles, not their names, and reports 0 if the set is null.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(getClass())
                .add("id", _id)
                .add("roles", _roles == null ? 0 : _roles.size())
                .toString();
    }

    private final ProfileId _id;
    private final ImmutableSet<String> _roles;
}
