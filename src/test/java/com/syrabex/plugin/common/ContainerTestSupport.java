package com.syrabex.plugin.common;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Properties;

import javax.annotation.Resource;
import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.UserTransaction;

/**
 * Conteneur EJB embarqué et serveur SMTP GreenMail, partagés par les tests de la JVM.
 */
public abstract class ContainerTestSupport {

    /** Mot de passe du compte admin, réglé pour les tests. */
    protected static final String ADMIN_PASSWORD = "admin-test";

    /**
     * The dynamic port is only known once the server has started, so the mail session port is read
     * after SMTP.start().
     */
    protected static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    /** Accès direct à la base, pour préparer ou vérifier ce que les beans n'exposent pas. */
    protected static final Db DB = new Db();

    /**
     * Null until the first lookup. One container per JVM is shared by every test class, so data
     * left by one test is visible to the others.
     */
    private static EJBContainer container;

    /**
     * Contexte de persistance et transaction injectés par le conteneur.
     */
    public static class Db {

        @PersistenceContext(unitName = Constante.PERSISTENCE_UNIT)
        EntityManager em;

        @Resource
        UserTransaction tx;
    }

    /**
     * Recherche d'un EJB du module ; le premier appel démarre le conteneur.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T lookup(Class<?> bean, Class<T> view) throws NamingException {
        if (container == null) {
            SMTP.start();
            Properties p = new Properties();
            // Db must be listed as a caller so that binding it under "inject" fills its em and tx.
            p.put("openejb.additionnal.callers", Db.class.getName());
            p.put("mail/Evasion", "new://Resource?type=javax.mail.Session");
            p.put("mail/Evasion.mail.smtp.host", "127.0.0.1");
            p.put("mail/Evasion.mail.smtp.port", String.valueOf(SMTP.getSmtp().getPort()));
            // The admin account is created with this password, so tests can compare against
            // ADMIN_PASSWORD.
            p.put(Constante.ADMIN_PASSWORD, ADMIN_PASSWORD);
            container = EJBContainer.createEJBContainer(p);
            container.getContext().bind("inject", DB);
        }
        // For example, "java:global/common/CommonModule!com.syrabex.module.common.ICommonModule".
        return (T) container.getContext().lookup("java:global/common/" + bean.getSimpleName() + "!" + view.getName());
    }
}
