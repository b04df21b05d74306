/*
 * Checked error of the common module, built from a message only, with no cause.
 */
package com.syrabex.module.common;

import com.syrabex.exception.EvasionException;

/**
 * Erreur du module commun.
 */
public class CommonModuleException extends EvasionException {

    private static final long serialVersionUID = 1L;

    public CommonModuleException(String message) {
        super(message);
    }
}
