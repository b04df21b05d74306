/*
 * Remote counterpart of the mail interface, with the same three operations: one plain mail and two
 * template sends, to one address or to several user names.
 */
package com.syrabex.ejb.remote;

import java.util.List;
import java.util.Map;

/**
 * Envoi des mails.
 */
public interface MailManagerRemote {

    void sendMail(String subject, String contenu, String addrs);

    void sendEmailWithTemplate(String email, String templateKey, Map<String, Object> properties);

    void sendEmailWithTemplate(List<String> usersName, String templateKey, Map<String, Object> properties);
}
