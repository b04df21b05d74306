package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.plugin.common.entity.EventData;

import java.util.Date;
import java.util.List;

/**
 * DAO des événements.
 */
public class EventDataDaoImpl extends DefaultDAO<EventData, Long> {

    public EventDataDaoImpl() {
        super(EventData.class);
    }

    /**
     * @return les événements de ce code, de tout plugin, arrivés après la date.
     */
    public List<EventData> selectEventSince(Date date, String code) {
        return em.createQuery("select e from EventData e where e.dateEvent > :date and e.code = :code", EventData.class)
                .setParameter("date", date).setParameter("code", code).getResultList();
    }

    /**
     * @return les événements de ce code et de ce plugin arrivés après la date.
     */
    public List<EventData> selectEventSince(Date date, String code, String plugin) {
        return em.createQuery("select e from EventData e where e.dateEvent > :date and e.code = :code"
                + " and e.plugin = :plugin", EventData.class)
                .setParameter("date", date).setParameter("code", code).setParameter("plugin", plugin).getResultList();
    }
}
