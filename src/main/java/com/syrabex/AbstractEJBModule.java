package com.syrabex;

import javax.annotation.Resource;
import javax.ejb.SessionContext;

/**
 * Base des modules EJB.
 */
public abstract class AbstractEJBModule {

    /** Contexte de l'EJB, fourni par le conteneur. */
    @Resource
    private SessionContext context;

    /**
     * @return le nom du principal de l'appelant.
     */
    protected String getPrincipalUserName() {
        // Throws NullPointerException when the container has not injected the context, e.g. on an
        // instance created with new.
        return context.getCallerPrincipal().getName();
    }
}
