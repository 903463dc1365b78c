/*
 * Maps exceptions thrown under de.braretix.profile.api to JSON error bodies with HTTP status
 * codes. Permission, login, not-found, unreadable-body and argument-validation failures become a
 * GENERAL ErrorResponse whose message is the status reason phrase. Profile, email and password
 * validation failures keep their detailed reasons. Spring picks the handler whose exception type
 * is closest to the thrown one, so the Throwable handler only answers when nothing more specific
 * matches.
 */
package de.braretix.profile.api.controller.support;

import com.ellebex.toro.account.shared.model.WrongPasswordException;
import com.ellebex.toro.common.shared.model.NotLoggedInException;
import com.ellebex.toro.common.shared.model.PermissionDeniedException;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimaps;

import de.braretix.onx.common.shared.model.NewEmailValidationException;
import de.braretix.onx.common.shared.model.NewPasswordValidationException;
import de.braretix.onx.profile.model.ProfileValidationErrorMessage;
import de.braretix.onx.profile.model.ProfileValidationException;
import de.braretix.onx.util.shared.NullPermeableFunction;
import de.braretix.profile.api.exception.ResourceNotFoundException;
import de.braretix.profile.api.model.ErrorResponse;
import de.braretix.profile.api.model.ErrorResponseType;
import de.braretix.profile.api.model.NewEmailOrPasswordErrorResponse;
import de.braretix.profile.api.model.ValidationErrorMessage;
import de.braretix.profile.api.model.ValidationErrorResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;

@ControllerAdvice(basePackages = "de.braretix.profile.api")
public class ProfileExceptionHandlingControllerAdvice {

    private static final Logger LOG=LoggerFactory.getLogger(ProfileExceptionHandlingControllerAdvice.class);

    //--------------------------- PUBLIC METHODS ---------------------------

    @ExceptionHandler(PermissionDeniedException.class)
    public ResponseEntity<ErrorResponse> handlePermissionDeniedException(final PermissionDeniedException e) {

        // Logged at debug level; the body carries nothing from the exception, only 403 and its
        // reason phrase.
        LOG.debug("permission denied", e);
        return createGeneralErrorResponseForException(HttpStatus.FORBIDDEN);
    }

    @ExceptionHandler(NotLoggedInException.class)
    public ResponseEntity<ErrorResponse> handleNotLoggedInException(final NotLoggedInException e) {

        LOG.debug("unauthorized", e);
        return createGeneralErrorResponseForException(HttpStatus.UNAUTHORIZED);
    }

    @ExceptionHandler(ResourceNotFoundException.class)
    public ResponseEntity<ErrorResponse> handleResourceNotFoundException(final ResourceNotFoundException e) {

        LOG.debug("resource not found", e);
        return createGeneralErrorResponseForException(HttpStatus.NOT_FOUND);
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    public ResponseEntity<ErrorResponse> handleHttpMessageNotReadableException(final HttpMessageNotReadableException e) {

        // Raised when the request body cannot be read or parsed, for example malformed JSON;
        // answered with 400.
        LOG.debug("invalid http message", e);
        return createGeneralErrorResponseForException(HttpStatus.BAD_REQUEST);
    }

    @ExceptionHandler(ProfileValidationException.class)
    public ResponseEntity<ValidationErrorResponse> handleProfileValidationException(
            final ProfileValidationException e) {

        LOG.debug("Profile validation errors occurred");

        // transformValues gives a lazy view over the exception's multimap. copyOf materialises it
        // once into an immutable map that keeps the original keys.
        final ImmutableListMultimap<String, ValidationErrorMessage> validationErrors = ImmutableListMultimap.copyOf(Multimaps
                .transformValues(e.getValidationErrors(), new NullPermeableFunction<ProfileValidationErrorMessage, ValidationErrorMessage>() {

                    @Override
                    protected ValidationErrorMessage applySafe(final ProfileValidationErrorMessage m) {

                        // The nested code object is flattened to its getCode() value; message and
                        // data are copied as they are.
                        return new ValidationErrorMessage(m.getCode()
                                .getCode(), m.getMessage(), m.getData());
                    }
                }));

        // For example, two errors under one key give one key with a list of two messages, sent
        // with 400.
        return new ResponseEntity<ValidationErrorResponse>(new ValidationErrorResponse(validationErrors),
                HttpStatus.BAD_REQUEST);

    }

    @ExceptionHandler(NewEmailValidationException.class)
    public ResponseEntity<NewEmailOrPasswordErrorResponse> handleNewEmailValidationException(
            final NewEmailValidationException e) {

        LOG.debug("New email validation errors occurred");
        // The exception's reasons go out unchanged in a VALIDATION body with 400.
        return new ResponseEntity<NewEmailOrPasswordErrorResponse>(new NewEmailOrPasswordErrorResponse(
                e.getReasons()), HttpStatus.BAD_REQUEST);

    }

    @ExceptionHandler(NewPasswordValidationException.class)
    public ResponseEntity<NewEmailOrPasswordErrorResponse> handleNewPasswordValidationException(
            final NewPasswordValidationException e) {

        LOG.debug("New password validation errors occurred");
        // Same body shape as the email case, so clients can treat both alike.
        return new ResponseEntity<NewEmailOrPasswordErrorResponse>(new NewEmailOrPasswordErrorResponse(
                e.getReasons()), HttpStatus.BAD_REQUEST);

    }

    /**
     * The handler takes no parameter, so nothing from the exception reaches the log or the body:
     * only WRONG_PASSWORD and a fixed message with 400.
     */
    @ExceptionHandler(WrongPasswordException.class)
    public ResponseEntity<ErrorResponse> handleWrongPasswordException() {

        LOG.debug("Wrong password was entered");
        return new ResponseEntity<ErrorResponse>(new ErrorResponse(ErrorResponseType.WRONG_PASSWORD,
                "Wrong password was entered"), HttpStatus.BAD_REQUEST);

    }

    @ExceptionHandler(Throwable.class)
    public ResponseEntity<ErrorResponse> handleThrowable(final Throwable t) {

        // Logged at error with the stack trace; the client sees only 500 and its reason phrase.
        LOG.error("some unexpected error happened: ", t);
        return createGeneralErrorResponseForException(HttpStatus.INTERNAL_SERVER_ERROR);
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    public ResponseEntity<ErrorResponse> handleValidationError(final Throwable t) {
        // Answers failed bean validation of a request argument with a GENERAL 400; the field
        // errors appear only in the log.
        LOG.error("Could not Validate Request Inputs: ", t);
        return createGeneralErrorResponseForException(HttpStatus.BAD_REQUEST);
    }

    //-------------------------- PRIVATE METHODS ---------------------------

    private ResponseEntity<ErrorResponse> createGeneralErrorResponseForException(final HttpStatus status) {

        // For example, HttpStatus.NOT_FOUND gives a GENERAL body with the message "Not Found" and
        // status 404.
        ErrorResponse errorResponse = new ErrorResponse(ErrorResponseType.GENERAL, status.getReasonPhrase());
        return new ResponseEntity<ErrorResponse>(errorResponse, status);
    }

}
