/*
 * Legal-entity person with a name and a single Byte logo; the constructor sets the inherited email
 * through setEmail because Person keeps that field private.
 */
package com.syrabex.entity;

import javax.persistence.Entity;

/**
 * Personne morale.
 */
@Entity
public class Corporation extends Person {

    private static final long serialVersionUID = 1L;

    private String nom;

    private Byte logo;

    public Corporation() {
    }

    public Corporation(String nom, Byte logo, String email) {
        setEmail(email);
        this.nom = nom;
        this.logo = logo;
    }
}
