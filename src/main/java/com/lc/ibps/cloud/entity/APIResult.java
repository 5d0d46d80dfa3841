/*
 * Wraps each endpoint's payload with a state and a message. The two factories cover the usual
 * cases, and callers such as FailureAdvice change the state afterward when needed.
 */
package com.lc.ibps.cloud.entity;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * state: 200 success, 500 failure, 400 invalid input.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class APIResult<T> {
    private int state;
    private String message;
    private T data;

    public static <T> APIResult<T> success(T data) {
        return new APIResult<>(200, "success", data);
    }

    public static <T> APIResult<T> fail(String message) {
        // Data stays null on failure; FailureAdvice overrides the state to 400 for bad input.
        return new APIResult<>(500, message, null);
    }
}
