/*
 * Key-value setting entity whose property is the primary key, so each property holds at most one
 * value; ParametreDaoImpl finds it by that key, and afterwards only the value can change.
 */
package com.syrabex.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Paramètre de l'application : une propriété et sa valeur.
 */
@Entity
public class Parametre implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String property;

    private String valeur;

    public Parametre() {
    }

    public Parametre(String property, String valeur) {
        this.property = property;
        this.valeur = valeur;
    }

    public String getValeur() {
        return valeur;
    }

    public void setValeur(String valeur) {
        this.valeur = valeur;
    }
}
