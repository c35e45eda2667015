/*
 * Outcome returned to callers: a success flag, a message and an optional list of error lines.
 * Every factory except error(message, errors) leaves errors null.
 */
package com.privera.boot.easyetl;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Result {
    private final boolean success;
    private final String message;
    private final List<String> errors;

    public static Result success(String message) {
        return new Result(true, message, null);
    }

    public static Result error(String message) {
        return error(message, null);
    }

    public static Result error(String message, List<String> errors) {
        return new Result(false, message, errors);
    }
}
