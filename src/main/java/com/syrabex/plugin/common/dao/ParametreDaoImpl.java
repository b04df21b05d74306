package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.Parametre;

/**
 * DAO des paramètres de l'application.
 */
public class ParametreDaoImpl extends DefaultDAO<Parametre, String> {

    public ParametreDaoImpl() {
        super(Parametre.class);
    }

    /**
     * @return le paramètre de cette propriété, null s'il n'y en a pas.
     */
    public Parametre findByPropertyName(String property) {
        // The property name is the id, so this is a primary-key lookup.
        return findById(property);
    }
}
