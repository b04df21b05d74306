package com.syrabex.dao.api;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.criteria.CriteriaQuery;

/**
 * Méthodes génériques de manipulation des entités persistantes.
 *
 * @param <T> type de l'entité.
 * @param <ID> type de son identifiant.
 */
public class DefaultDAO<T, ID> {

    /** Type de l'entité, pour les recherches. */
    private final Class<T> type;

    /** Contexte de persistance en cours. */
    protected EntityManager em;

    /**
     * DAO sans type, pour persister une entité quelconque.
     */
    public DefaultDAO() {
        this(null);
    }

    /**
     * Subclasses pass their entity class; it is the target of every lookup and query here.
     */
    protected DefaultDAO(Class<T> type) {
        this.type = type;
    }

    /**
     * Must be called before any other method, since every operation goes through em.
     */
    public void setEntityManager(EntityManager em) {
        this.em = em;
    }

    public void persist(T entity) {
        em.persist(entity);
    }

    /**
     * Returns the managed copy; later changes must go to the returned object, not the argument.
     */
    public T merge(T entity) {
        return em.merge(entity);
    }

    public void remove(T entity) {
        em.remove(entity);
    }

    /**
     * Sends pending changes now, so constraint errors surface here and not at commit.
     */
    public void flush() {
        em.flush();
    }

    /**
     * @return l'entité de cet identifiant, null s'il n'y en a pas.
     */
    public T findById(ID id) {
        // JPA rejects a null id with IllegalArgumentException.
        return em.find(type, id);
    }

    public List<T> findAll() {
        // Selects every row of the entity type, unfiltered and unordered.
        CriteriaQuery<T> query = em.getCriteriaBuilder().createQuery(type);
        return em.createQuery(query.select(query.from(type))).getResultList();
    }
}
