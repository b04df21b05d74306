/*
 * Local business interface for persons: saving an individual or a corporation from plain fields,
 * and creating, deleting or updating a Person entity.
 */
package com.syrabex.ejb.local;

import com.syrabex.entity.Civilite;
import com.syrabex.entity.Person;

import java.util.Date;

/**
 * Gestion des personnes.
 */
public interface PersonManagerLocal {

    Long saveIndividual(Long id, Civilite civ, String nom, String prenom, Date naissance, String email);

    void saveCorporation(String nom, Byte logo, String email);

    Person createPerson(Person p);

    void deletePerson(Person p);

    Person updatePerson(Person p);
}
