/*
 * Records events and reads them back through an EventDataDaoImpl that each instance creates for
 * itself. The protected constructor binds that DAO to the caller's EntityManager, while the public
 * no-argument constructor sets no manager on it. Both queries pass their arguments straight to the
 * DAO. The five-argument addEvent requires four non-blank fields, then builds an EventData and
 * persists it; the four-argument overload delegates with a null author.
 */
package com.syrabex.plugin.common;

import com.syrabex.module.common.IEventManager;
import com.syrabex.module.common.entity.IEventData;
import com.syrabex.plugin.common.dao.EventDataDaoImpl;
import com.syrabex.plugin.common.entity.EventData;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestion des evenements dans le contexte de common.
 *
 */
public class EventManager implements IEventManager, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Logger de la classe.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EventManager.class);
    /**
     * DAO gérant les evenements.
     */
    private final EventDataDaoImpl eventDao = new EventDataDaoImpl();

    /**
     * Construction du gestionnaire d'evenement avec son contexte de
     * persistance.
     *
     * @param em contexte de persistance en cours.
     */
    protected EventManager(EntityManager em) {
        // This is the only place the DAO receives a persistence context, so its reads and writes
        // go through the caller's EntityManager.
        this.eventDao.setEntityManager(em);
    }

    /**
     * Construction du gestionnaire d'evenement.
     */
    public EventManager() {
        // construction vide.
    }

    @Override
    public List<? extends IEventData> getEventSince(Date date, String code) {
        return this.eventDao.selectEventSince(date, code);
    }

    @Override
    public List<? extends IEventData> getEventforPluginSince(Date date, String code, String plugin) {
        return this.eventDao.selectEventSince(date, code, plugin);
    }

    @Override
    public void addEvent(String plugin, String entityName, String entityId, String code, String auteur) {

        // StringUtils.isBlank rejects null, "" and whitespace-only text such as "  ". The author
        // is not checked, so a null author passes.
        if (StringUtils.isBlank(plugin)
                || StringUtils.isBlank(entityName)
                || StringUtils.isBlank(entityId)
                || StringUtils.isBlank(code)) {
            throw new IllegalArgumentException("Au moin une propriété est vide ou null");
        }

        LOGGER.debug("Ajout d'évènement.");
        // The constructor takes the entity name first and the plugin fourth, an order that differs
        // from this method's parameters.
        EventData eventData = new EventData(entityName, entityId, code, plugin, auteur);
        this.eventDao.persist(eventData);

    }

    @Override
    public void addEvent(String plugin, String entityName, String entityId, String code) {
        // The author is always null here, which the checks in the other overload allow.
        this.addEvent(plugin, entityName, entityId, code, null);
    }
}
