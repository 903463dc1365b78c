/*
 * Extends ErrorResponse with the VALIDATION type, a fixed summary message and the collected
 * validation errors.
 */
package de.braretix.profile.api.model;

import com.google.common.collect.ImmutableListMultimap;

public class ValidationErrorResponse extends ErrorResponse {

  /**
   * Each key can map to several messages, which keep their insertion order, and duplicates are
   * allowed.
   */
  private final ImmutableListMultimap<String, ValidationErrorMessage> _validationErrors;

  public ValidationErrorResponse(final ImmutableListMultimap<String, ValidationErrorMessage> validationErrors) {
    super(ErrorResponseType.VALIDATION, "There were validation errors");
    _validationErrors = validationErrors;
  }

  public ImmutableListMultimap<String, ValidationErrorMessage> getValidationErrors() {
    return _validationErrors;
  }
}
