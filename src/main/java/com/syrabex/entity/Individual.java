/*
 * Physical person entity that adds title, last name, first name and birth date to the id and email
 * inherited from Person. The full constructor sets the email through the inherited setter; only
 * the last name has a getter, so the other fields can be written but not read from outside.
 */
package com.syrabex.entity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Personne physique.
 */
@Entity
public class Individual extends Person {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as the constant's name, so renaming a Civilite constant breaks existing rows while
     * reordering the constants does not.
     */
    @Enumerated(EnumType.STRING)
    private Civilite titre;

    private String nom;

    private String prenom;

    /**
     * Only the date part is kept; the time of day of the given Date is not stored.
     */
    @Temporal(TemporalType.DATE)
    private Date anniversaire;

    public Individual() {
    }

    public Individual(String email, Civilite titre, String nom, String prenom, Date anniversaire) {
        setEmail(email);
        this.titre = titre;
        this.nom = nom;
        this.prenom = prenom;
        this.anniversaire = anniversaire;
    }

    public void setTitre(Civilite titre) {
        this.titre = titre;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public void setAnniversaire(Date anniversaire) {
        this.anniversaire = anniversaire;
    }
}
