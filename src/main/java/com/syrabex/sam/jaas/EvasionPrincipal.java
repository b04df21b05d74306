/*
 * Named principal for a user or a role, with a mutable last-login date; equality comes from
 * Object, so two principals with the same name are separate set members.
 */
package com.syrabex.sam.jaas;

import java.io.Serializable;
import java.security.Principal;
import java.util.Date;

/**
 * Principal d'un utilisateur ou d'un rôle, placé sur le sujet JAAS.
 */
public class EvasionPrincipal implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private Date lastLogin;

    public EvasionPrincipal(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }
}
