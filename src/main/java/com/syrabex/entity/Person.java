/*
 * Abstract persistent root for Individual and Corporation, giving both a generated Long id and an
 * email. The id stays null until the entity is persisted, and subclasses set the email through
 * setEmail because the field is private here.
 */
package com.syrabex.entity;

import com.syrabex.EntityJPA;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Personne : physique ({@link Individual}) ou morale ({@link Corporation}).
 */
@Entity
public abstract class Person extends EntityJPA<Long> {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private Long id;

    private String email;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
