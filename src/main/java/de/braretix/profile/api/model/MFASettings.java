/*
 * Immutable MFA state for account settings: whether devices may be deleted or set up, and how many
 * TOTP devices exist. Values come straight from the constructor; the count is not range-checked.
 */
package de.braretix.profile.api.model;

public class MFASettings {

    private final boolean _mayDeleteDevices;

    private final boolean _maySetupDevices;

    private final int _totpDeviceCount;

    //--------------------------- CONSTRUCTORS ---------------------------

    public MFASettings(final boolean mayDeleteDevices, final boolean maySetupDevices, final int totpDeviceCount) {
        _mayDeleteDevices = mayDeleteDevices;
        _maySetupDevices = maySetupDevices;
        _totpDeviceCount = totpDeviceCount;
    }

    //--------------------- GETTER / SETTER METHODS ---------------------

    public boolean isMayDeleteDevices() {
        return _mayDeleteDevices;
    }

    public boolean isMaySetupDevices() {
        return _maySetupDevices;
    }

    public int getTotpDeviceCount() {
        return _totpDeviceCount;
    }

}
