/*
 * Jackson builds it from JSON, where newPassword is required and a missing oldPassword arrives as
 * null.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Contains all data required to update the password of a given user.
 *
 */
public class UpdatePassword {

  private final String _oldPassword;

  private final String _newPassword;

  @JsonCreator
  public UpdatePassword(
    //Optional
    @JsonProperty("oldPassword") final String oldPassword,
    @JsonProperty(value = "newPassword", required = true) final String newPassword) {
    super();
    _oldPassword = oldPassword;
    _newPassword = newPassword;
  }

  public String getNewPassword() {
    return _newPassword;
  }

  /**
   * May return null when the request omitted the old password, so callers must handle that case.
   */
  public String getOldPassword() {
    return _oldPassword;
  }

}
