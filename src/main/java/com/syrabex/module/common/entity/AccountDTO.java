/*
 * Serializable account carrier exchanged with the common module. It mirrors a user's username,
 * password, email, enabled flag and dates, and adds a numeric id and the linked Person. It holds
 * plain values with no checks; the tests read the password back in encoded form and set it to
 * empty or to new text to drive updates.
 */
package com.syrabex.module.common.entity;

import com.syrabex.entity.Person;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Compte utilisateur, tel qu'il circule entre les modules.
 */
public class AccountDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String email;

    private String password;

    /**
     * Holds the Person entity itself, whose id links the account to that person.
     */
    private Person person;

    private String username;

    private Date creationDate;

    private Date lastLogin;

    private boolean enabled;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Prints only the id, username and email, in that order and without field names, leaving out
     * the password and the person.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).append(id).append(username).append(email).toString();
    }
}
