/*
 * Checked base exception of the business layer, carrying a message and optionally the underlying
 * cause.
 */
package com.syrabex.exception;

/**
 * Exception métier de l'application.
 */
public class EvasionException extends Exception {

    private static final long serialVersionUID = 1L;

    public EvasionException(String message) {
        super(message);
    }

    public EvasionException(String message, Throwable cause) {
        super(message, cause);
    }
}
