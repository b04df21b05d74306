package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.plugin.common.entity.EventData;

import java.util.Date;
import java.util.List;

/**
 * DAO des événements.
 */
public class EventDataDaoImpl extends DefaultDAO<EventData, Long> {

    /** Evénements d'un code arrivés après une date. */
    private static final String SELECT_SINCE = "select e from EventData e where e.dateEvent > :date and e.code = :code";

    public EventDataDaoImpl() {
        super(EventData.class);
    }

    /**
     * @return les événements de ce code, de tout plugin, arrivés après la date.
     */
    public List<EventData> selectEventSince(Date date, String code) {
        // A null date or code matches nothing under SQL comparison rules.
        return em.createQuery(SELECT_SINCE, EventData.class)
                .setParameter("date", date).setParameter("code", code).getResultList();
    }

    /**
     * @return les événements de ce code et de ce plugin arrivés après la date.
     */
    public List<EventData> selectEventSince(Date date, String code, String plugin) {
        // Same as the two-argument query, with the plugin filter appended.
        return em.createQuery(SELECT_SINCE + " and e.plugin = :plugin", EventData.class)
                .setParameter("date", date).setParameter("code", code).setParameter("plugin", plugin).getResultList();
    }
}
