package com.syrabex.sam.ejb;

import com.syrabex.sam.jaas.EvasionGroup;
import com.syrabex.sam.jaas.EvasionPrincipal;

/**
 * Service d'authentification appelé par le module de login JAAS.
 */
public interface JaasEjb {

    void postLogin(String userName);

    /**
     * Roles are group members; a new account's first role is ROLE_USER.
     */
    EvasionGroup getAllRoles(String userName);

    EvasionPrincipal getEvasionPrincipal(String userName);

    /**
     * Returns the encoded password, or null for an unknown user.
     */
    String getPassword(String userName);
}
