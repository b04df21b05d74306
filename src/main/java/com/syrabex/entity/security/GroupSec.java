/*
 * Named security group whose set of authorities is loaded eagerly with it; AuthorityDAO adds these
 * to a user's direct authorities when listing them.
 */
package com.syrabex.entity.security;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;

/**
 * Groupe de sécurité : ses membres détiennent ses autorités.
 */
@Entity
public class GroupSec implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String name;

    /**
     * Starts as an empty set so a new group never returns null; getAuthorities hands out this same
     * set, so callers edit it in place.
     */
    @ManyToMany(fetch = FetchType.EAGER)
    private Set<Authority> authorities = new HashSet<>();

    public GroupSec() {
    }

    public GroupSec(String name) {
        this.name = name;
    }

    public Set<Authority> getAuthorities() {
        return authorities;
    }
}
