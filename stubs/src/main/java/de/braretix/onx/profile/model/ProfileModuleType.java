// Stand-in for the onx platform: the modules a profile offers.
package de.braretix.onx.profile.model;

public enum ProfileModuleType {
    CONTACT,
    ABOUT,
    SKILLS
}
