/*
 * Persistent event that records which entity (by name and id) got which code, from which plugin
 * and author, timestamped when built. It implements IEventData so query results can be returned as
 * read-only views; apart from the id, no field has a setter.
 */
package com.syrabex.plugin.common.entity;

import com.syrabex.EntityJPA;
import com.syrabex.module.common.entity.IEventData;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Evénement survenu sur une entité, daté de sa création.
 */
@Entity
public class EventData extends EntityJPA<Long> implements IEventData {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private Long id;

    private String entityName;

    private String entityId;

    private String code;

    private String plugin;

    private String auteur;

    /**
     * Taken from the clock when the object is built; EventDataDaoImpl selects events whose date is
     * strictly after the given one.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date dateEvent = new Date();

    public EventData() {
    }

    /**
     * The argument order differs from addEvent in IEventManager: here the plugin comes after the
     * code, not first.
     */
    public EventData(String entityName, String entityId, String code, String plugin, String auteur) {
        this.entityName = entityName;
        this.entityId = entityId;
        this.code = code;
        this.plugin = plugin;
        this.auteur = auteur;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getEntityName() {
        return entityName;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getPlugin() {
        return plugin;
    }

    @Override
    public String getAuteur() {
        return auteur;
    }

    @Override
    public Date getDateEvent() {
        return dateEvent;
    }
}
