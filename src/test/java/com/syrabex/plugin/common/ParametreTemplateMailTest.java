/*
 * Covers parameter storage, templates merged by language, and mail delivery to the GreenMail
 * server that all tests share. Templates saved through TemplateManager feed both merge and
 * MailManager's templated sends. A parameter stored through ParametreManager decides whether
 * account creation in CommonModule sends a mail. The mailbox is purged before each test, so every
 * message count starts from zero.
 */
package com.syrabex.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMailUtil;
import com.syrabex.ejb.remote.MailManagerRemote;
import com.syrabex.ejb.remote.ParametreManagerRemote;
import com.syrabex.ejb.remote.TemplateManagerRemote;
import com.syrabex.module.common.ICommonModule;
import com.syrabex.module.common.entity.AccountDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.EJBException;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;

/**
 * Paramètres, templates et mails.
 */
public class ParametreTemplateMailTest extends ContainerTestSupport {

    private ParametreManagerRemote params;

    private TemplateManagerRemote templates;

    private MailManagerRemote mail;

    @Before
    public void setUp() throws Exception {
        params = lookup(ParametreManager.class, ParametreManagerRemote.class);
        templates = lookup(TemplateManager.class, TemplateManagerRemote.class);
        mail = lookup(MailManager.class, MailManagerRemote.class);
        // waitForIncomingEmail counts every received message, so mail left over from an earlier
        // test would satisfy it too early.
        SMTP.purgeEmailFromAllMailboxes();
    }

    @Test
    public void parametreIsSavedOnceUnlessForcedReadAndDeleted() {
        assertTrue(params.saveParametre("color", "blue"));
        // Without the force flag, an existing name is not overwritten: the call returns false, and
        // "blue" stays.
        assertFalse(params.saveParametre("color", "red"));
        assertEquals("blue", params.getProperty("color"));
        // The force flag overwrites the value and returns true.
        assertTrue(params.saveParametre("color", "red", Boolean.TRUE));
        assertEquals("red", params.getProperty("color"));
        params.deleteParametre("color");
        // Once deleted, the name reads back as null.
        assertNull(params.getProperty("color"));
    }

    @Test
    public void emptyParametreIsRefused() {
        // An empty name and an empty value are each refused on their own, and each refusal arrives
        // wrapped in an EJBException.
        for (String[] pair : new String[][] {{"", "v"}, {"p", ""}}) {
            try {
                params.saveParametre(pair[0], pair[1]);
                fail();
            } catch (EJBException e) {
                assertTrue(e.getCause() instanceof IllegalArgumentException);
            }
        }
    }

    @Test
    public void templateIsReplacedAndMergedByLanguage() {
        templates.saveTemplate("HELLO", Locale.FRANCE, "old");
        // Saving again under the same code and locale replaces "old".
        templates.saveTemplate("HELLO", Locale.FRANCE, "Bonjour ${name}, ${account.username} ${account.person.email}");
        AccountDTO account = CommonModuleTest.newAccount("erin");
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", "Erin");
        properties.put("account", account);
        // The template was saved for France but is found for Canadian French, so the lookup
        // matches on language alone. Dotted placeholders walk into the AccountDTO, down to its
        // person's email.
        assertEquals("Bonjour Erin, erin erin@example.org", templates.merge("HELLO", Locale.CANADA_FRENCH, properties));
        // No English template exists, so merge returns null rather than failing.
        assertNull(templates.merge("HELLO", Locale.ENGLISH, properties));
    }

    @Test
    public void mailIsSentAndAnInvalidAddressSendsNothing() throws Exception {
        mail.sendMail("Sujet", "Texte", "to@example.org");
        // Waits up to five seconds for the first message.
        assertTrue(SMTP.waitForIncomingEmail(5000, 1));
        MimeMessage message = SMTP.getReceivedMessages()[0];
        assertEquals("Sujet", message.getSubject());
        assertEquals("Texte", GreenMailUtil.getBody(message));

        mail.sendMail("Sujet", "Texte", "not an address");
        // The call itself does not throw on an invalid address. Waiting half a second for a second
        // message confirms that nothing was sent.
        assertFalse(SMTP.waitForIncomingEmail(500, 2));
    }

    @Test
    public void templatedMailIsMergedAndSentToEachAddress() throws Exception {
        // The template is saved for French, the same language family as the France template above.
        templates.saveEmailTemplate("WELCOME", Locale.FRENCH, "Bienvenue ${name}", "Corps ${name}");
        // The list overload merges the subject and body once, then sends one message to each
        // address, so two messages are expected.
        mail.sendEmailWithTemplate(Arrays.asList("a@example.org", "b@example.org"), "WELCOME",
                Collections.<String, Object>singletonMap("name", "Zoe"));
        assertTrue(SMTP.waitForIncomingEmail(5000, 2));
        for (MimeMessage message : SMTP.getReceivedMessages()) {
            assertEquals("Bienvenue Zoe", message.getSubject());
            assertEquals("Corps Zoe", GreenMailUtil.getBody(message));
        }
        // GreenMail ouvre une boîte à chaque destinataire qui reçoit un message.
        assertNotNull(SMTP.getUserManager().getUserByEmail("a@example.org"));
        assertNotNull(SMTP.getUserManager().getUserByEmail("b@example.org"));
        try {
            // A code with no stored template raises an exception, and the container wraps it.
            mail.sendEmailWithTemplate("a@example.org", "MISSING", Collections.<String, Object>emptyMap());
            fail();
        } catch (EJBException e) {
            assertEquals("Template or email can not be found.", e.getCause().getMessage());
        }
    }

    @Test
    public void accountCreationSendsTheMailOnlyWhenTheParametreIsOn() throws Exception {
        // The template is stored under the same constant that later serves as the parameter name.
        templates.saveEmailTemplate(Constante.SEND_EMAIL_ACCOUNT_CREATION, Locale.FRENCH,
                "Compte ${account.username}", "Bienvenue");
        ICommonModule module = lookup(CommonModule.class, ICommonModule.class);
        module.createAccount(CommonModuleTest.newAccount("frank"));
        // The parameter is not set yet, so creating frank's account sends nothing within half a
        // second.
        assertFalse(SMTP.waitForIncomingEmail(500, 1));

        // The value "true" turns on the account creation mail.
        params.saveParametre(Constante.SEND_EMAIL_ACCOUNT_CREATION, "true");
        try {
            module.createAccount(CommonModuleTest.newAccount("gina"));
            assertTrue(SMTP.waitForIncomingEmail(5000, 1));
            assertEquals("Compte gina", SMTP.getReceivedMessages()[0].getSubject());
            // The mail goes to the new account's own address.
            assertNotNull(SMTP.getUserManager().getUserByEmail("gina@example.org"));
        } finally {
            // The parameter is removed even on failure, so later tests that create accounts in the
            // shared container do not send mail.
            params.deleteParametre(Constante.SEND_EMAIL_ACCOUNT_CREATION);
        }
    }
}
