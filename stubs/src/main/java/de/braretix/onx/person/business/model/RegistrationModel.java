// Stand-in for the onx platform: what a new profile is registered with.
package de.braretix.onx.person.business.model;

import de.braretix.onx.container.shared.model.TenantId;

import org.jspecify.annotations.Nullable;

public class RegistrationModel {

    private @Nullable String _firstname;
    private @Nullable String _lastname;
    private @Nullable String _email;
    private @Nullable String _password;
    private @Nullable TenantId _tenantId;
    private boolean _termsAccepted;
    private boolean _additionalTermsAccepted;

    public @Nullable String getFirstname() {
        return _firstname;
    }

    public void setFirstname(final @Nullable String firstname) {
        _firstname = firstname;
    }

    public @Nullable String getLastname() {
        return _lastname;
    }

    public void setLastname(final @Nullable String lastname) {
        _lastname = lastname;
    }

    public @Nullable String getEmail() {
        return _email;
    }

    public void setEmail(final @Nullable String email) {
        _email = email;
    }

    public @Nullable String getPassword() {
        return _password;
    }

    public void setPassword(final @Nullable String password) {
        _password = password;
    }

    public @Nullable TenantId getTenantId() {
        return _tenantId;
    }

    public void setTenantId(final @Nullable TenantId tenantId) {
        _tenantId = tenantId;
    }

    public boolean isTermsAccepted() {
        return _termsAccepted;
    }

    public void setTermsAccepted(final boolean termsAccepted) {
        _termsAccepted = termsAccepted;
    }

    public void setAdditionalTermsAccepted(final boolean additionalTermsAccepted) {
        _additionalTermsAccepted = additionalTermsAccepted;
    }
}
