package com.syrabex.plugin.common;

import com.syrabex.AbstractEJBModule;
import com.syrabex.ejb.local.MailManagerLocal;
import com.syrabex.ejb.local.ParametreManagerLocal;
import com.syrabex.ejb.local.PersonManagerLocal;
import com.syrabex.exception.EvasionException;
import com.syrabex.module.common.ICommonModule;
import com.syrabex.module.common.entity.AccountDTO;
import com.syrabex.module.common.entity.IEventData;
import com.syrabex.plugin.common.entity.Account;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateful;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.PersistenceContextType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module commun.
 *
 */
@Stateful
@Remote(ICommonModule.class)
public class CommonModule extends AbstractEJBModule implements ICommonModule {
    /**
     * Logger de la classe.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonModule.class);
    /**
     * Contexte de transaction.
     */
    @PersistenceContext(unitName = Constante.PERSISTENCE_UNIT, type = PersistenceContextType.EXTENDED)
    private transient EntityManager em;
    /**
     * EJB de recherches des paramètres.
     */
    @EJB
    private ParametreManagerLocal paramEJB;
    /**
     * EJB permettant l'envoi des mails.
     */
    @EJB
    private MailManagerLocal mailEJB;
    /**
     * EJB de gestion des persones.
     */
    @EJB
    private PersonManagerLocal personEJB;

    /**
     * Construction du manageur de compte.
     *
     * @return Une nouvelle instance du manageur de compte.
     */
    private AccountManager getAccountManager() {
        // Each call builds a new manager over the bean's extended persistence context, so managers
        // carry no state between calls.
        return new AccountManager(em);
    }

    /**
     * Callback invoqué après la construction de l'EJB.
     */
    @PostConstruct
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void preLoad() {
        try {
            // Ensures the admin account holds ROLE_ADMIN each time a bean instance is constructed.
            // An EvasionException is only logged, so construction still succeeds.
            this.getAccountManager().checkOrUpdateAdminAuth();
        } catch (EvasionException ex) {
            LOGGER.error("Erreur dans la phase de création du compte administrateur.", ex);
        }
    }

    /**
     * Récupération des evenement arrivés depuis une date.
     *
     * @param date Date de référence, les evenement arrivés après cette date
     * seront remontés.
     * @param code Type d'evenemnt
     * @return Liste de d'evenement.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    @Override
    public List<? extends IEventData> getEventSince(Date date, String code) {
        return this.getEventManager().getEventSince(date, code);
    }

    /**
     *
     * Récupération des evenement arrivés depuis une date.
     *
     * @param date Date de référence, les evenement arrivés après cette date
     * seront remontés.
     * @param code Type d'evenemnt
     * @param plugin nom du plugin à l'origine de l'événement
     * @return Liste de d'evenement.
     */
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    @Override
    public List<? extends IEventData> getEventforPluginSince(Date date, String code, String plugin) {
        return this.getEventManager().getEventforPluginSince(date, code, plugin);
    }

    /**
     *
     * Ajout d'un nouvelle événement.
     *
     * @param plugin plugin émetteur de l'evennement.
     * @param entityName entité concernée.
     * @param entityId identifiant de l'entité concernée.
     * @param code code d'evenements
     * @throws EvasionException
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    @Override
    public void addEvent(final String plugin, final String entityName, final String entityId, final String code) throws EvasionException {
        // The event author is always the caller's principal name; callers cannot supply it.
        this.getEventManager().addEvent(plugin, entityName, entityId, code, super.getPrincipalUserName());
    }

    /**
     * Création d'un compte utilisateur.
     *
     * @param extAccount Compte à utilisateur à créer dans la base de données.
     * @return l'instance, {@link AccountDTO}, du compte utilisateur créé, sous
     * forme de DTO.
     * @throws com.syrabex.exception.EvasionException
     */
    @Override
    public AccountDTO createAccount(AccountDTO extAccount) throws EvasionException {
        Account account = new Account();
        // The DTO is copied into a new entity, so the DTO itself is never persisted.
        account.mergeFromDTO(extAccount);

        // Création de la personne liée au compte.
        this.personEJB.createPerson(account.getPerson());
        // The person is created first so it has an id, which AccountManager.createAccount
        // requires.
        this.getAccountManager().createAccount(account);
        return Account.toDTO(account);
    }

    /**
     * Suppresion d'un compte utilisateur.
     *
     * @param u instance du compte utilisateur à supprimer.
     */
    @Override
    public void deleteAccount(AccountDTO u) {
        // Only the id of the DTO is used; the rest of its fields are ignored.
        this.getAccountManager().deleteAccount(u.getId());
    }

    /**
     * Mise à jour d'un compte utilisateur.
     *
     * @param u nouvelle instance du compte utilisateur à mettre à jour.
     * @return le compte utilisateur mis à jour.
     */
    @Override
    public AccountDTO updateAccount(AccountDTO u) {
        // Changes are applied onto the account loaded from the database rather than onto a new
        // entity built from the DTO.
        final Account account = this.getAccountManager().findAccountById(u.getId());
        account.mergeFromDTO(u);
        return Account.toDTO(this.getAccountManager().updateAccount(account));
    }

    /**
     * Liste de tout les comptes utilisateurs.
     *
     * @return la liste des compte utilisateurs, sous forme de DTO.
     */
    @Override
    public List<AccountDTO> listAllAccount() {
        final List<Account> accounts = this.getAccountManager().findAllAccount();
        final List<AccountDTO> result = new ArrayList<AccountDTO>(accounts.size());

        for(final Account account : accounts) {
            result.add(Account.toDTO(account));
        }

        return result;
    }

    /**
     * Intercepteur pour l'envoi des mails de confirmations.
     * L'envoi se fera après la création d'un nouveau compte.
     * @param ctx Context d'appel de la méthode interceptée.
     * @return Object le résultat d'exécution de la méthode interceptée.
     * @throws Exception si l'invocation de la méthode interceptée fonctionne
     * mal.
     */
    @AroundInvoke
    public Object sendConfirmationEmail(final InvocationContext ctx) throws Exception {
        // This interceptor wraps every business method of the bean; aroundCreateAccount filters by
        // method name.
        final String businessMethodName = ctx.getMethod().getName();
        final Object[] data = ctx.getParameters();
        LOGGER.debug("Around Invode methodName {}, data {}", businessMethodName, data);
        // The flag ensures mail is attempted only when the intercepted method returned normally.
        // Its exception is rethrown unchanged and no mail is sent.
        boolean success = true;
        try {
            return ctx.proceed();
        } catch (final Exception ex) {
            success = false;
            throw ex;
        } finally {
            if (success) {
                // This runs in finally after the method has completed. A failure while sending
                // still propagates to the caller, even though the account was created.
                this.aroundCreateAccount(ctx);
            }
        }
    }

    /**
     * Envoi du mail de création de compte si la méthode interceptée est
     * createAccount et que le paramètre d'envoi est activé.
     *
     * @param ctx Context d'appel de la méthode interceptée.
     */
    protected void aroundCreateAccount(final InvocationContext ctx) {
        // The match is by name alone; parameter 0 is then assumed to be an AccountDTO.
        if (ctx.getMethod().getName().equals("createAccount")) {
            // The mail uses the DTO passed in, not the DTO returned by the intercepted method.
            final AccountDTO account = (AccountDTO) ctx.getParameters()[0];

            if (this.isSendEmailOnCreateAccount()) {
                LOGGER.debug("demande d'envoi de mail :" + account);
                final Map<String, Object> properties = new HashMap<String, Object>();
                properties.put("account", account);

                // A missing email is only logged; account creation is not undone.
                if (account.getEmail() == null) {
                    LOGGER.error("Can not send email confirmation; for user {}", account.getUsername());
                } else {
                    this.mailEJB.sendEmailWithTemplate(
                            account.getEmail(),
                            Constante.SEND_EMAIL_ACCOUNT_CREATION,
                            properties);
                }
            }
        }
    }

    /**
     * Lecture du paramètre d'envoi de mail à la création d'un compte.
     *
     * @return true si le paramètre vaut "true".
     */
    private boolean isSendEmailOnCreateAccount() {
        // Compared case-insensitively with "true"; an absent parameter or any other value disables
        // the mail. The same constant also serves as the template key.
        return StringUtils.equalsIgnoreCase(
                this.paramEJB.getProperty(Constante.SEND_EMAIL_ACCOUNT_CREATION),
                Boolean.TRUE.toString());

    }

    /**
     * Récupération d'un compte à partir d'un nom d'utilisateur.
     *
     * @param username nom d'utilisateur.
     * @return l'instance du compte utilisateur trouvée.
     */
    @Override
    public AccountDTO findAccountByUsername(String username) {
        return Account.toDTO(this.getAccountManager().findAccountByUserName(username));
    }

    /**
     * Construction d'un nouveau gestionnaire des événements liés au compte
     * utilisateur.
     *
     * @return Une nouvelle instance du gestionnaire des événement liés au
     * compte utilisateur.
     */
    private EventManager getEventManager() {
        // Built per call over the extended persistence context, like the account manager.
        return new EventManager(em);
    }
}
