/*
 * Unchecked exception offering the four standard RuntimeException constructors: none, message,
 * cause, and message with cause; callers need no throws clause.
 */
package com.quamedex.bases.utils;

public class ReflectUtil$ReflectException extends RuntimeException {
    private static final long serialVersionUID = -6213149635297151442L;

    public ReflectUtil$ReflectException(String message) {
        super(message);
    }

    public ReflectUtil$ReflectException(String message, Throwable cause) {
        super(message, cause);
    }

    public ReflectUtil$ReflectException() {
    }

    public ReflectUtil$ReflectException(Throwable e) {
        super(e);
    }
}
