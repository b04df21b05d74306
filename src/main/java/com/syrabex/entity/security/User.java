/*
 * Security user entity stored in the SEC_USER table and keyed by username, with a password, email,
 * enabled flag, creation and last-login timestamps, and eagerly loaded direct authorities and
 * groups. A lifecycle callback copies the password into a transient field after each load, before
 * insert and after update, so callers can tell whether the password was set to a new value since
 * the entity last met the database.
 */
package com.syrabex.entity.security;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.PostLoad;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Utilisateur, identifié par son nom.
 */
@Entity
@Table(name = "SEC_USER")
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String username;

    private String password;

    /** Mot de passe tel qu'il est stocké en base. */
    @Transient
    private String storedPassword;

    private String email;

    private boolean enabled;

    /**
     * Set from the clock when the object is built; for loaded users the provider overwrites it
     * with the stored value.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date creationDate = new Date();

    @Temporal(TemporalType.TIMESTAMP)
    private Date lastLogin;

    @ManyToMany(fetch = FetchType.EAGER)
    private Set<Authority> authorities = new HashSet<>();

    @ManyToMany(fetch = FetchType.EAGER)
    private Set<GroupSec> groups = new HashSet<>();

    /**
     * Because it runs at load, before insert and after update, getPassword differs from
     * getStoredPassword only between a setPassword call and the next write or reload; the copy
     * itself is transient and never saved.
     */
    @PostLoad
    @PrePersist
    @PostUpdate
    private void keepStoredPassword() {
        storedPassword = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Changes only the working value; storedPassword still holds the last loaded or written one.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getStoredPassword() {
        return storedPassword;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Set<Authority> getAuthorities() {
        return authorities;
    }

    public Set<GroupSec> getGroups() {
        return groups;
    }

    /**
     * Adding an authority already present changes nothing because authorities is a set; both add
     * methods change the same set that getAuthorities returns.
     */
    public void addAuthority(Authority authority) {
        authorities.add(authority);
    }

    public void addAllAuthority(Set<Authority> all) {
        authorities.addAll(all);
    }
}
