/*
 * Describes one validation error as a code, a readable message and a string-to-string map of extra
 * details, all stored as given.
 */
package de.braretix.profile.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.common.collect.ImmutableMap;

public class ValidationErrorMessage {

  private final String _code;
  private final String _message;
  private final ImmutableMap<String, String> _data;

  @JsonCreator
  public ValidationErrorMessage(final String code, final String message, final ImmutableMap<String, String> data) {
    _code = code;
    _message = message;
    _data = data;
  }

  public String getCode() {
    return _code;
  }

  public String getMessage() {
    return _message;
  }

  /**
   * Being an ImmutableMap, the details hold no null keys or values.
   */
  public ImmutableMap<String, String> getData() {
    return _data;
  }
}
