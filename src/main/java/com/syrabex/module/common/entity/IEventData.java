package com.syrabex.module.common.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Evénement, tel que le lit un appelant.
 */
public interface IEventData extends Serializable {

    /**
     * Read-only view of a stored event; callers get no setters.
     */
    String getEntityName();

    String getEntityId();

    String getCode();

    String getPlugin();

    String getAuteur();

    Date getDateEvent();
}
