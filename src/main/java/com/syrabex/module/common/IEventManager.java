/*
 * Event contract: lists events of a code after a date, optionally for one plugin, and records an
 * event with or without an author, taking the plugin first, then entity name, entity id and code.
 */
package com.syrabex.module.common;

import com.syrabex.module.common.entity.IEventData;

import java.util.Date;
import java.util.List;

/**
 * Gestion des événements.
 */
public interface IEventManager {

    List<? extends IEventData> getEventSince(Date date, String code);

    List<? extends IEventData> getEventforPluginSince(Date date, String code, String plugin);

    void addEvent(String plugin, String entityName, String entityId, String code, String auteur);

    void addEvent(String plugin, String entityName, String entityId, String code);
}
