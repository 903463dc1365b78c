// Stand-in for the onx platform: the modules and sections of one profile.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class ProfileAttributes {

    private final ImmutableSet<ProfileModuleType> _modules;
    private final ImmutableList<ProfileSection> _sections;

    public ProfileAttributes(final ImmutableSet<ProfileModuleType> modules, final ImmutableList<ProfileSection> sections) {
        _modules = modules;
        _sections = sections;
    }

    public ImmutableSet<ProfileModuleType> getModules() {
        return _modules;
    }

    public ImmutableList<ProfileSection> getSections() {
        return _sections;
    }
}
