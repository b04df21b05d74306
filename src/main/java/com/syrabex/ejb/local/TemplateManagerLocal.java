/*
 * Local business interface that saves text or email templates per key and locale, and merges one
 * with a property map into a string.
 */
package com.syrabex.ejb.local;

import java.util.Locale;
import java.util.Map;

/**
 * Gestion des templates et de l'internationalisation.
 */
public interface TemplateManagerLocal {

    void saveTemplate(String key, Locale locale, String text);

    void saveEmailTemplate(String key, Locale locale, String subject, String body);

    String merge(String key, Locale locale, Map<String, ? extends Object> properties);
}
