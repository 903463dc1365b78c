// Stand-in for the onx platform: the attribute configuration of profiles, its modules and sections.
package de.braretix.onx.profile.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

public class ProfileAttributesConfiguration {

    private final ImmutableSet<ProfileModuleType> _modules;
    private final ImmutableList<ProfileSectionConfiguration> _sections;

    public ProfileAttributesConfiguration(final ImmutableSet<ProfileModuleType> modules,
                                          final ImmutableList<ProfileSectionConfiguration> sections) {
        _modules = modules;
        _sections = sections;
    }

    public ImmutableSet<ProfileModuleType> getModules() {
        return _modules;
    }

    public ImmutableList<ProfileSectionConfiguration> getSections() {
        return _sections;
    }
}
