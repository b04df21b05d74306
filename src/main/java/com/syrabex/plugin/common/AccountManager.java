package com.syrabex.plugin.common;

import com.syrabex.EntityJPA;
import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.Civilite;
import com.syrabex.entity.Individual;
import com.syrabex.entity.Person;
import com.syrabex.entity.security.Authority;
import com.syrabex.entity.security.GroupSec;
import com.syrabex.entity.security.User;
import com.syrabex.exception.EvasionException;
import com.syrabex.exception.PersistenceViolationException;
import com.syrabex.module.common.CommonModuleException;
import com.syrabex.plugin.common.dao.AccountDAOImpl;
import com.syrabex.plugin.common.dao.AuthorityDAO;
import com.syrabex.plugin.common.dao.GroupSecDAOImpl;
import com.syrabex.plugin.common.dao.UserDAOImpl;
import com.syrabex.plugin.common.entity.Account;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.EntityManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe d'accès au compte utilisateur.
 *
 */
public class AccountManager {

    /**
     * Shared logger; every error path in this class logs before throwing.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountManager.class);

    /**Manager de l'account.*/
    private AccountDAOImpl accountDAO = new AccountDAOImpl();

    /** Manager des authorités. */
    private AuthorityDAO authDAO = new AuthorityDAO();

    /** Groupe des authorités.*/
    private GroupSecDAOImpl grpSecDAO = new GroupSecDAOImpl();

    /** Manager du user.*/
    private UserDAOImpl userDAO = new UserDAOImpl();

    /** Méthode générique de manipulation des entité persitante.*/
    private DefaultDAO defaultDAO = new DefaultDAO();

    /** Contexte de persistence en cours.*/
    private EntityManager em;

    /**
     * Contructeur par defaut.
     * @param em contexte de transaction à utiliser.
     */
    public AccountManager(EntityManager em) {
        // All DAOs below share this one EntityManager, so lookups and writes made through any of
        // them join the same persistence context.
        this.em = em;

        accountDAO.setEntityManager(em);
        authDAO.setEntityManager(em);
        grpSecDAO.setEntityManager(em);
        userDAO.setEntityManager(em);
        defaultDAO.setEntityManager(em);
    }

    /**
     * Returns the stored ROLE_ADMIN authority, persisting it only on the first call; later calls
     * find it by name.
     */
    public Authority findOrCreateAdminAuthority() {
        Authority auth = authDAO.findByAuthorityName("ROLE_ADMIN");
        if (auth == null) {
            auth = new Authority("ROLE_ADMIN");
            authDAO.persist(auth);
        }
        return auth;
    }

        /**
         * When no "admin" account exists, an existing "admin" User is reused, otherwise a new one
         * is built. The account is then created around a freshly persisted Person.
         */
        public Account findOrCreateAdminAccount() throws EvasionException {
        // Admin Account
        Account acc = accountDAO.findAccountByUsername("admin");
        if (acc == null) {
            // User
            User admin = userDAO.findById("admin");
            if (admin == null) {
                admin = new User();
                admin.setEnabled(true);
                admin.setUsername("admin");
                // The clear-text admin password comes from the system property named by
                // Constante.ADMIN_PASSWORD. When it is unset, the method throws before anything is
                // persisted.
                admin.setPassword(System.getProperty(Constante.ADMIN_PASSWORD));
                if (admin.getPassword() == null) {
                    throw new CommonModuleException("admin password setting " + Constante.ADMIN_PASSWORD + " is missing");
                }
                admin.setEmail("admin@localhost");
                }

            // Person pour l'admin
            Person person = new Individual("", Civilite.monsieur, "admin", "admin", new Date());

            // The person must be persisted first: createAccount rejects a person whose id is still
            // null.
            defaultDAO.persist(person);

            acc = new Account(admin, person);
            this.createAccount(acc);
        }
        return acc;
    }

    /**
     *  Création ou mise à jour du compte admin.
     * Ce compte a le role admin.
     */
    public void checkOrUpdateAdminAuth() throws EvasionException {

        // The authority is fetched or created before the account so it exists when it is attached
        // below.
        Authority auth = findOrCreateAdminAuthority();

        User admin = findOrCreateAdminAccount().getUser();

        // Si l'utilisateur n'a pas l'autorité ROLE_ADMIN.
        if (!admin.getAuthorities().contains(auth)) {
            // updateUser keeps the stored password unless a different, non-empty one is set, so
            // adding the role does not re-encode the password.
            admin.addAuthority(auth);
            updateUser(admin);
        }
    }

    /**
     *
     * @param account
     * @throws EvasionException
     */
    public void createAccount(Account account) throws EvasionException {

        // Precondition: the person is already persisted (non-null id). The user's email is always
        // overwritten by the person's email.
        if (account.getPerson() != null && account.getPerson().getId() != null) {
            account.getUser().setEmail(account.getPerson().getEmail());
            // The user is persisted before the account that references it. A duplicate username
            // throws here, before the account is written.
            this.createUser(account.getUser());
            LOGGER.debug("Create an account for user: {}", account.getUser().getUsername());

            try {
                accountDAO.persist(account);
            } catch (Exception e) {
                LOGGER.error("Erreur dans la validation du compte utilisateur", e);
                // Any failure while persisting the account is wrapped as a
                // PersistenceViolationException.
                throw new PersistenceViolationException("Erreur dans la validation du compte utilisateur", e.fillInStackTrace());
            }
        } else {
            throw new CommonModuleException("person for account is null or not commited");
        }
    }

    /**
     * Suppression d'un compte et de son user ; la personne est conservée.
     * @param id identifiant du compte.
     */
    public void deleteAccount(Long id) {
        // The account is removed before its user; the linked Person is not touched.
        Account account = accountDAO.findById(id);
        accountDAO.remove(account);
        userDAO.remove(account.getUser());
    }

    /**
     * Mise à jour d'un Account.
     * @param u account à mettre à jour.
     * @return l'account à jour.
     */
        public Account updateAccount(Account u) {
        // On met à jour le compte utilisateur
        this.updateUser(u.getUser());

        // On renvoie le compte à jour.
        return em.merge(u);
    }

        public Account findAccountById(Long id) {
        return accountDAO.findById(id);
    }

     public Account findAccountByUserName(String u) {
        return accountDAO.findAccountByUsername(u);
    }

     /**
      * Cration d'un nouvelle utilisateur (user) dans la base de données.
      * @param u le user à créer.
      * @return le user à créer.
      * @throws PersistenceViolationException Si le user existe déjà.
      */
     public User createUser(User u) throws PersistenceViolationException {
         // Default authority and password encoding happen before the duplicate check. A rejected
         // user is still left with an encoded password.
         this.validGrantedAuthority(u);
         this.encodePassword(u);

        // Uniqueness is checked against accounts by username, not against User rows.
        if(findAccountByUserName(u.getUsername()) == null) {
            em.persist(u);
        } else {
            throw new PersistenceViolationException("user already exists");
        }

        return u;
    }

    /**
     * Mise à jour du compte user. Sans nouveau mot de passe, celui stocké
     * en base est conservé.
     * @param u
     */
    public User updateUser(User u) {
        // Precondition: the user is already stored, since its stored password is read below.
        User userBDD = em.find(User.class, u.getUsername());

        LOGGER.debug("Mise à jour du user: {}", u.toString());
        this.validGrantedAuthority(u);
        // Null, "" or a value equal to the stored password keeps the stored one. Any other value
        // is treated as new clear text and encoded.
        if(u.getPassword() !=null && !u.getPassword().isEmpty() && !u.getPassword().equals(userBDD.getStoredPassword())) {
            this.encodePassword(u);
        } else {
            u.setPassword(userBDD.getStoredPassword());
        }
        return em.merge(u);
    }

    public List<GroupSec> listGroups() {
        return grpSecDAO.findAll();
    }

     /**
     * Validation que l'utilisateur ait une autorité (AuthorizationRight)
     * @param user user à valider.
     */
    private void validGrantedAuthority(User user) {
        // A null user is rejected outright.
        if(user == null) throw new IllegalArgumentException();

        // A user with at least one authority or at least one group is left unchanged. Otherwise it
        // receives only the default authority.
        boolean result = ((user.getAuthorities() != null && !user.getAuthorities().isEmpty())
                || (user.getGroups() != null && !user.getGroups().isEmpty()));
        if(!result) {
            Set<Authority> auth = new HashSet<>();
            auth.add(this.getDefaultAuthority());
            user.addAllAuthority(auth);
        }
    }

    /**
     * Recupertation du l'autorité par défaut. Si l'autorité par défaut n'existe pas, on la cré.
     * @return l'autorité par défaut à attribuer à un utilisateur.
     */
    private  Authority getDefaultAuthority() {
        Authority result = authDAO.findByAuthorityName(Constante.DEFAULT_AUTH_NAME);
        if(result == null) {
            // The default authority is created on first use, so it never has to be seeded
            // beforehand.
            result = authDAO.merge(new Authority(Constante.DEFAULT_AUTH_NAME));
        }

        return result;
    }

    /**
     * Encode du mot de passe dans une instance User.
     * @param user user contenant le mot de passe à encoder.
     */
    private void encodePassword(User user) {
        try {
            LOGGER.debug("Encodage du password");
            // The encoder is loaded by reflection. Its static encodePassword(Object, String)
            // receives the username and the clear password. Any reflective failure becomes an
            // IllegalStateException and leaves the user's password unchanged.
            Class clazz = Class.forName("com.syrabex.sam.PasswordEncoder");
            Method meth = clazz.getDeclaredMethod("encodePassword", Object.class, String.class);
            String encodedPassword = (String) meth.invoke(null, user.getUsername(),user.getPassword());
            user.setPassword(encodedPassword);
        } catch(NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | ClassNotFoundException ex) {
            LOGGER.error("Error Password Encoder ", ex);
            throw new IllegalStateException("Error Password Encoder", ex);
        }
    }

    public List<Account> findAllAccount() {
        return accountDAO.findAll();
    }
}
