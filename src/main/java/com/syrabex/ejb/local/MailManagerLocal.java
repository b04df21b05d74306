/*
 * Local business interface for sending mail, either as a plain subject and body or from a stored
 * template filled with merge properties.
 */
package com.syrabex.ejb.local;

import java.util.List;
import java.util.Map;

/**
 * Envoi des mails.
 */
public interface MailManagerLocal {

    void sendMail(String subject, String contenu, String addrs);

    void sendEmailWithTemplate(String email, String templateKey, Map<String, Object> properties);

    void sendEmailWithTemplate(List<String> usersName, String templateKey, Map<String, Object> properties);
}
