package com.syrabex.plugin.common;

import com.syrabex.EntityJPA;
import com.syrabex.entity.security.Authority;
import com.syrabex.entity.security.User;
import com.syrabex.plugin.common.dao.AuthorityDAO;
import com.syrabex.plugin.common.dao.UserDAOImpl;
import com.syrabex.sam.ejb.JaasEjb;
import com.syrabex.sam.jaas.EvasionGroup;
import com.syrabex.sam.jaas.EvasionPrincipal;

import java.util.Date;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * EJB de gestion des autorisations.
 *
 */
@Stateless(mappedName = "LoginAuthService")
@Remote(JaasEjb.class)
public class LoginAuthService implements JaasEjb {

    /**
     * Logger associé à la classe.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginAuthService.class);
    /**
     * Contexte de persistence de l'application.
     */
    @PersistenceContext(unitName = Constante.PERSISTENCE_UNIT)
    private EntityManager em;

    /**
     * Usable only after init has given it the EntityManager.
     */
    private final UserDAOImpl userDAO = new UserDAOImpl();

    private final AuthorityDAO authorityDAO = new AuthorityDAO();
   

    /**
     * Constructeur.
     *
     * @param em Context de persistence
     */
    protected LoginAuthService(EntityManager em) {
        this.em = em;
        // Outside the container @PostConstruct does not run, so this constructor calls init
        // itself.
        this.init();
    }

    /**
     * Constructeur par defaut géré par le conteneur.
     */
    public LoginAuthService() {
        /* Constructeur par defaut */
    }

    /**
     * Initialisation de l'EJB.
     */
    @PostConstruct
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    private void init() {

        this.authorityDAO.setEntityManager(em);
        this.userDAO.setEntityManager(em);
        

        // A missing admin is only logged. This bean never creates it; CommonModule.preLoad does.
        User admin = this.userDAO.findById("admin");
        if (admin == null) {
            LOGGER.error("Restart app to init admin user.");
        }
    }

    /**
     * Action à réaliser après la validation d'un utilisateur.
     *
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void postLogin(String userName) {
        // An unknown user name leaves nothing updated.
        User user = this.userDAO.findById(userName);
        this.updateLastLogin(user);
    }

    /**
     * Mise à jour de la dernière conneciton de l'utilisateur.
     *
     * @param user utilisateur à mettre à jour.
     */
    private void updateLastLogin(User user) {
        if (user != null) {
            LOGGER.debug("Mise à jour de la date de dernière conneciton du user {}", user.getUsername());
            user.setLastLogin(new Date());
            // Merged so the change is written even when the loaded user is detached.
            this.userDAO.merge(user);
        }
    }

    /**
     * Récupération des autorisation du compte utilisateur en fonction de son
     * nom.
     *
     * @param userName
     * @return
     */
    public EvasionGroup getAllRoles(String userName) {
        // Each authority name becomes a member of one group named "Roles". A user with no
        // authority yields an empty group.
        List<Authority> rolesResult = this.authorityDAO.getAllAuthorityByUser(userName);
        EvasionGroup roles = new EvasionGroup("Roles");

        EvasionPrincipal principal;
        for (Authority authority : rolesResult) {
            principal = new EvasionPrincipal(authority.getAuthorityName());
            roles.addMember(principal);
        }
        return roles;
    }

    /**
     * Récupération des informations du compte utilisateur passé en paramètre.
     *
     * @param userName nom du compte utilisateur.
     * @return les informations du compte utilisateur sous la forme d'un objet
     * EvasionPrincipal, null si compte utilisateur inexistant
     */
    public EvasionPrincipal getEvasionPrincipal(String userName) {
        User user = userDAO.findById(userName);
        if (user == null) {
            // Null signals an unknown user to the caller.
            return null;
        }
        EvasionPrincipal userPrincipal = new EvasionPrincipal(userName);
        userPrincipal.setLastLogin(user.getLastLogin());
        return userPrincipal;
    }

    /**
     * Récupération du mot de passe stocké dans la BDD pour le compte
     * utilisateur passé en paramètre.
     *
     * @param userName nom du compte utilisateur
     * @return le mot de passe chiffrer stocké dans la BDD, null si compte
     * utilisateur inexistant
     */
    public String getPassword(String userName) {
        User user = this.userDAO.findById(userName);

        if (user == null) {
            return null;
        }

        // Returns the password exactly as stored, with no decoding; null only for an unknown user.
        return user.getPassword();
    }
}
