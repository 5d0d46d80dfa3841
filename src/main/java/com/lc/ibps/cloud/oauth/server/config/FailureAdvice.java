/*
 * Turns exceptions thrown by the controllers into APIResult bodies, so a failure reaches the
 * client as a state and a message rather than as an error page.
 */
package com.lc.ibps.cloud.oauth.server.config;

import com.lc.ibps.cloud.entity.APIResult;

import javax.validation.ConstraintViolationException;

import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers invalid input with state 400, and a refused call with its reason and state 500.
 */
@RestControllerAdvice
public class FailureAdvice {

    @ExceptionHandler({BindException.class, ConstraintViolationException.class, HttpMessageNotReadableException.class})
    public APIResult<Void> invalid(Exception e) {
        // For a binding failure, the message is the first field error, such as "username must not
        // be blank"; any other exception passes on its own message.
        APIResult<Void> result = APIResult.fail(e instanceof BindException b
            ? b.getFieldError().getField() + " " + b.getFieldError().getDefaultMessage() : e.getMessage());
        result.setState(400);
        return result;
    }

    /**
     * OAuthRepository.check throws IllegalStateException, so every refused check lands here with
     * its reason as the message.
     */
    @ExceptionHandler({IllegalStateException.class, IllegalArgumentException.class})
    public APIResult<Void> fail(RuntimeException e) {
        return APIResult.fail(e.getMessage());
    }
}
