package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.security.Authority;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO des autorités.
 */
public class AuthorityDAO extends DefaultDAO<Authority, String> {

    public AuthorityDAO() {
        super(Authority.class);
    }

    /**
     * @return l'autorité de ce nom, null s'il n'y en a pas.
     */
    public Authority findByAuthorityName(String name) {
        // The authority name is its id, so this is a primary-key lookup.
        return findById(name);
    }

    /**
     * Autorités d'un utilisateur, celles de ses groupes comprises.
     *
     * @param userName nom de l'utilisateur.
     * @return les autorités, sans doublon.
     */
    public List<Authority> getAllAuthorityByUser(String userName) {
        // Within one EntityManager a row yields one instance, so the set drops authorities found
        // twice.
        Set<Authority> result = new LinkedHashSet<>(em.createQuery(
                "select a from User u join u.authorities a where u.username = :name", Authority.class)
                .setParameter("name", userName).getResultList());
        result.addAll(em.createQuery(
                "select a from User u join u.groups g join g.authorities a where u.username = :name", Authority.class)
                .setParameter("name", userName).getResultList());
        // An unknown user gets an empty list, not null.
        return new ArrayList<>(result);
    }
}
