package com.syrabex;

import java.io.Serializable;

/**
 * Base de toutes les entités persistantes.
 *
 * @param <ID> type de l'identifiant de l'entité.
 */
public abstract class EntityJPA<ID> implements Serializable {

    /**
     * Subclasses declare their own serialVersionUID, so this one covers only this class's fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @return l'identifiant de l'entité.
     */
    public abstract ID getId();

    /**
     * @param id identifiant de l'entité.
     */
    public abstract void setId(ID id);
}
