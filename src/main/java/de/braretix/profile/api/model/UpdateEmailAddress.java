/*
 * Jackson builds it from JSON, where newEmailAddress is required and a missing password arrives as
 * null.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.braretix.profile.api.controller.AccountSettingsController;

import jakarta.validation.constraints.Size;

/**
 * Contains all data required to update the email address of a given user.
 *
 */
public class UpdateEmailAddress {

  @Size(max = AccountSettingsController.MAX_EMAIL_LENGTH)
  private final String _newEmailAddress;

  private final String _password;

  @JsonCreator
  public UpdateEmailAddress(
    @JsonProperty(value = "newEmailAddress", required = true) final String newEmailAddress,
    //Optional
    @JsonProperty(value = "password") final String password) {
    super();
    _newEmailAddress = newEmailAddress;
    _password = password;
  }

  public String getNewEmailAddress() {
    return _newEmailAddress;
  }

  public String getPassword() {
    return _password;
  }

}
