/*
 * Named principal holding member principals, returned by JaasEjb.getAllRoles; members keep
 * insertion order, and addMember returns false when the member is already present.
 */
package com.syrabex.sam.jaas;

import java.io.Serializable;
import java.security.Principal;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Groupe de principaux (les rôles d'un utilisateur).
 */
public class EvasionGroup implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final Set<Principal> members = new LinkedHashSet<>();

    public EvasionGroup(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean addMember(Principal user) {
        return members.add(user);
    }

    /**
     * Returns the set itself; the test reads its first element as the user's role.
     */
    public Set<Principal> getMembers() {
        return members;
    }
}
