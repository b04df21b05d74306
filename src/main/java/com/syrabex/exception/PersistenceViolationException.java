/*
 * Checked subtype of EvasionException for broken persistence rules; the test expects createAccount
 * to throw it with "user already exists" for a repeated username.
 */
package com.syrabex.exception;

/**
 * Violation d'une règle de persistance (doublon, contrainte).
 */
public class PersistenceViolationException extends EvasionException {

    private static final long serialVersionUID = 1L;

    public PersistenceViolationException(String message) {
        super(message);
    }

    public PersistenceViolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
