/*
 * Sends mail through a JavaMail Session, which is either injected from the "mail/Evasion" resource
 * or given to the protected constructor. sendEmailWithTemplate builds a subject and a body by
 * merging two template codes, each a prefix plus the key, in French with the caller's properties.
 * It then hands them to sendMail. sendMail goes through fixed steps: parse the address, build a
 * plain-text message, get a transport for the address, then connect and send. At each failing step
 * it logs and returns without throwing, so its caller cannot tell whether the mail left. The list
 * overload repeats the single-address send for each entry.
 */
package com.syrabex.plugin.common;

import com.syrabex.ejb.local.MailManagerLocal;
import com.syrabex.ejb.local.TemplateManagerLocal;
import com.syrabex.ejb.remote.MailManagerRemote;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;
import javax.ejb.EJB;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EJB Permettant de gérer l'envoi de mails.
 */
@Stateless
@Local(MailManagerLocal.class)
@Remote(MailManagerRemote.class)
public class MailManager implements MailManagerLocal, MailManagerRemote {

    /**
     * Logger associé à la classe.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MailManager.class);

    /** Session javaMail associée à l'application. */
    @Resource(name = "mail/Evasion")
    private Session mailSession;
    
    /** EJB de gestionnaire des template. */
    @EJB
    private TemplateManagerLocal templateEJB;

    /**
     * Constructeur avec session javaMail.
     *
     * @param mailSession instance de la session
     */
    protected MailManager(Session mailSession) {
        // Lets a caller supply the session directly instead of relying on resource injection.
        this.mailSession = mailSession;
    }

    /**
     * Constructeur vide.
     */
    public MailManager(){
        
    }
    @Override
    public void sendMail(final String subject, final String contenu, final String addrs) {
        Address mailAddress;
        // A missing session only produces a log entry; nothing is sent and no exception reaches
        // the caller.
        if (this.mailSession == null) {
            LOGGER.error("No JNDI 'mail/Evasion' JavaMail found. ");
        } else {
            // Mode debug.
            if (LOGGER.isDebugEnabled()) {
                // Turns on JavaMail protocol tracing on the session object itself, not just for
                // this one message.
                this.mailSession.setDebug(true);
            }

            try {
                // A malformed address string throws AddressException, which ends the method after
                // logging.
                mailAddress = new InternetAddress(addrs);
            } catch (final AddressException e) {
                LOGGER.error("Invalid mail address: " + e.getMessage(), e);
                return;
            }

            Transport transport;
            // The body is declared text/plain, so the templated content is sent exactly as given.
            Message message = new MimeMessage(this.mailSession);
            try {
                // contenu
                message.setContent(contenu, "text/plain");
                message.setSubject(subject);
            } catch (final MessagingException e) {
                LOGGER.error("Cannot set message content: ", e);
                return;
            }

            try {
                // The transport is chosen from the address type; an InternetAddress maps to the
                // rfc822 transport protocol configured for the session.
                transport = mailSession.getTransport(mailAddress);
            } catch (final NoSuchProviderException e) {
                LOGGER.error("No provider found for @: {} \n {}", addrs, e.getMessage());
                return;
            }

            // Send message
            try {
                // Without arguments, connect takes the host and credentials from the session
                // properties.
                transport.connect();
                transport.sendMessage(message, new Address[]{mailAddress});
            } catch (final MessagingException e) {
                LOGGER.error("Cannot send message: {}", e.getMessage());
                return;
            } finally {
                // The transport is closed on success and on failure. Because the send error path
                // returns early, the success log below is reached only after a completed send.
                try {
                    transport.close();
                } catch (final MessagingException e) {
                    LOGGER.error("Cannot close transport: {}", e.getMessage());
                }
            }

            LOGGER.debug("Mail successfully sent to: {}", addrs);
        }
    }

    /**
     * Affecte au message un contenu HTML multipart.
     *
     * @param message
     * @param contenu
     * @throws IOException
     * @throws MessagingException
     */
    protected static void setMessageContent(final Message message, final String contenu) throws IOException, MessagingException {
        // The HTML content is wrapped as the only part of a multipart. The StringWriter round trip
        // returns the same text as contenu.
        final Multipart multipart = new MimeMultipart();
        BodyPart bodyPart;

        final StringWriter writer = new StringWriter();
        writer.write(contenu);
        writer.close();

        // Partie 01: contenu HTML.
        bodyPart = new MimeBodyPart();
        bodyPart.setContent(writer.toString(), "text/html");
        multipart.addBodyPart(bodyPart);
        // Contenu finale.
        message.setContent(multipart);
    }

   
    /**
     * Envoi d'un mail.
     * @param email email du destiantaire
     * @param templateKey code du template
     * @param properties variables entrant dans le mail
     */
    @Override
    public void sendEmailWithTemplate(String email, String templateKey, Map<String, Object> properties) {
        // Template codes are a prefix plus the key. For example, the key
        // SEND_EMAIL_ACCOUNT_CREATION gives EMAIL_SUBJECT_SEND_EMAIL_ACCOUNT_CREATION and
        // EMAIL_BODY_SEND_EMAIL_ACCOUNT_CREATION.
        String subject = templateEJB.merge(Constante.PREFIX_EMAIL_TEMPLATE_SUBJECT + templateKey, Locale.FRENCH, properties);
        String body = templateEJB.merge(Constante.PREFIX_EMAIL_TEMPLATE_BODY + templateKey, Locale.FRENCH, properties);
        // Unlike sendMail's failures, a blank subject or body, or a null address, throws to the
        // caller.
        if (StringUtils.isBlank(subject) || StringUtils.isBlank(body) || email == null) {
            throw new IllegalArgumentException("Template or email can not be found.");
        }

        this.sendMail(subject, body, email);
    }

    /**
     * Envoi d'un mail
     * @param usersName liste d'emails
     * @param templateKey code du template
     * @param properties variables entrant dans le mail
     */
    @Override
    public void sendEmailWithTemplate(List<String> usersName, String templateKey, Map<String, Object> properties) {
        // Each entry is used directly as an address. The first one that fails the template or
        // address check throws, and the entries after it are skipped.
        for (String userName : usersName) {
            this.sendEmailWithTemplate(userName, templateKey, properties);
        }
    }

}
