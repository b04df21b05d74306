/*
 * Role entity identified only by its name, which is the primary key; it does not override equals,
 * so sets of authorities compare instances, and a persistence context keeps one instance per row.
 */
package com.syrabex.entity.security;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Autorité (rôle) accordée à un utilisateur ou à un groupe.
 */
@Entity
public class Authority implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String authorityName;

    public Authority() {
    }

    public Authority(String authorityName) {
        this.authorityName = authorityName;
    }

    public String getAuthorityName() {
        return authorityName;
    }
}
