/*
 * Creates, updates and removes Person entities directly through the entity manager, with
 * Individual and Corporation creation both funnelled through createPerson for the insert. The
 * protected constructor sets the entity manager explicitly, for use without container injection.
 */
package com.syrabex.plugin.common;

import com.syrabex.ejb.local.PersonManagerLocal;
import com.syrabex.ejb.remote.PersonManagerRemote;
import com.syrabex.entity.Civilite;
import com.syrabex.entity.Corporation;
import com.syrabex.entity.Individual;
import com.syrabex.entity.Person;

import java.util.Date;

import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

@Stateless
@Local(PersonManagerLocal.class)
@Remote(PersonManagerRemote.class)
public class PersonEJB implements PersonManagerLocal, PersonManagerRemote{
    
    @PersistenceContext(unitName = Constante.PERSISTENCE_UNIT)
    private EntityManager em;

    public PersonEJB() {
    }
    
    protected PersonEJB(EntityManager em) {
        this.em = em;
    }
    
    @Override
    public Long saveIndividual(final Long id, final Civilite civ, final String nom, final String prenom, final Date naissance, final String email) {
        Individual indiv;
        // A null id means a new Individual to persist; otherwise the existing one is loaded and
        // every field, including null ones, is overwritten.
        if (id == null){
            indiv = new Individual(email, civ, nom, prenom, naissance);
            createPerson(indiv);
        }else{
            // find returns null for an unknown id, so the caller must pass the id of an existing
            // Individual.
            indiv = em.find(Individual.class, id);
            indiv.setTitre(civ);
            indiv.setNom(nom);
            indiv.setPrenom(prenom);
            indiv.setAnniversaire(naissance);
            indiv.setEmail(email);
            indiv = em.merge(indiv);
        }
        
        return indiv.getId();
    }
    
    @Override
    public void saveCorporation(String nom, Byte logo, String email) {
        createPerson(new Corporation(nom, logo, email));
    }

    @Override
    public Person createPerson(Person p) {
        em.persist(p);
        return p;
    }

    @Override
    public void deletePerson(Person p) {      
        // remove only accepts a managed instance, so a possibly detached person is merged first
        // and the managed copy is removed.
        em.remove(em.merge(p));
    }

    @Override
    public Person updatePerson(Person p) {
        // Callers must use the returned managed copy, not the object they passed in.
        return em.merge(p);
    }

}
