// Stand-in for the onx platform: how a section of profile attributes is laid out.
package de.braretix.onx.profile.model;

public enum ProfileSectionType {
    DEFAULT,
    LIST
}
