/*
 * Runs PersonEJB's save, create, update, and delete calls, then checks the results by reading the
 * database directly through the shared EntityManager. Because the reads bypass the bean, each test
 * confirms that the bean's changes were committed, not just returned.
 */
package com.syrabex.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.syrabex.ejb.remote.PersonManagerRemote;
import com.syrabex.entity.Civilite;
import com.syrabex.entity.Corporation;
import com.syrabex.entity.Individual;
import com.syrabex.entity.Person;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

/**
 * Personnes à travers PersonManagerRemote.
 */
public class PersonEJBTest extends ContainerTestSupport {

    private PersonManagerRemote persons;

    @Before
    public void setUp() throws Exception {
        persons = lookup(PersonEJB.class, PersonManagerRemote.class);
    }

    @Test
    public void saveIndividualCreatesThenUpdatesTheSamePerson() {
        // A null id creates a new individual, and the call returns its generated id.
        Long id = persons.saveIndividual(null, Civilite.monsieur, "Martin", "Paul", new Date(), "paul@example.org");
        assertNotNull(id);
        // Passing an existing id updates that person in place and returns the same id, not a new
        // one.
        assertEquals(id, persons.saveIndividual(id, Civilite.madame, "Durand", "Anne", new Date(), "anne@example.org"));
        Individual found = DB.em.find(Individual.class, id);
        // The second call's values have replaced the first call's.
        assertEquals("Durand", found.getNom());
        assertEquals("anne@example.org", found.getEmail());
    }

    @Test
    public void createUpdateAndDeletePerson() {
        Person person = persons.createPerson(new Individual("x@example.org", Civilite.monsieur, "X", "Y", null));
        // The entity returned by createPerson carries an id. It is edited here, then sent back for
        // update.
        person.setEmail("y@example.org");
        assertEquals("y@example.org", persons.updatePerson(person).getEmail());
        // A direct read confirms the update was stored, beyond just the returned copy.
        assertEquals("y@example.org", DB.em.find(Person.class, person.getId()).getEmail());
        persons.deletePerson(person);
        // After deletion, looking up the same id returns null.
        assertNull(DB.em.find(Person.class, person.getId()));
    }

    @Test
    public void saveCorporationStoresACorporation() {
        persons.saveCorporation("Acme", (byte) 1, "acme@example.org");
        // The test counts corporations by their email, and exactly one is expected, so a repeated
        // run would need a different email.
        assertEquals(1, DB.em.createQuery("select c from Corporation c where c.email = :email", Corporation.class)
                .setParameter("email", "acme@example.org").getResultList().size());
    }
}
