package com.syrabex.plugin.common;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.NamingException;

/**
 * Conteneur EJB embarqué et serveur SMTP GreenMail, partagés par les tests de la JVM.
 */
public abstract class ContainerTestSupport {

    protected static final GreenMail SMTP = new GreenMail(ServerSetupTest.SMTP.dynamicPort());

    private static EJBContainer container;

    /**
     * Recherche d'un EJB du module.
     */
    @SuppressWarnings("unchecked")
    protected static <T> T lookup(Class<?> bean, Class<T> view) throws NamingException {
        if (container == null) {
            SMTP.start();
            Properties p = new Properties();
            p.put("mail/Evasion", "new://Resource?type=javax.mail.Session");
            p.put("mail/Evasion.mail.smtp.host", "127.0.0.1");
            p.put("mail/Evasion.mail.smtp.port", String.valueOf(SMTP.getSmtp().getPort()));
            container = EJBContainer.createEJBContainer(p);
        }
        return (T) container.getContext().lookup("java:global/common/" + bean.getSimpleName() + "!" + view.getName());
    }

    /**
     * Injection du contexte de persistance dans le test.
     */
    protected void inject() throws NamingException {
        lookup(CommonModule.class, com.syrabex.module.common.ICommonModule.class);
        container.getContext().bind("inject", this);
    }
}
