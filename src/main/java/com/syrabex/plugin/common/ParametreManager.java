/*
 * Stores and reads named string parameters, one row per property name, through a DAO bound to the
 * entity manager by either the protected constructor or the post-construct hook. Both save
 * variants validate their input, then share one routine that looks the property up by name. That
 * routine inserts a missing property, overwrites an existing one only when forced, and flushes.
 * Delete and read validate the name the same way and treat an unknown property as a no-op or a
 * null result. Saves return true only when something was written.
 */
package com.syrabex.plugin.common;

import com.syrabex.ejb.local.ParametreManagerLocal;
import com.syrabex.ejb.remote.ParametreManagerRemote;
import com.syrabex.entity.Parametre;
import com.syrabex.plugin.common.dao.ParametreDaoImpl;

import javax.annotation.PostConstruct;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager pour l'enregistrement et la lecture des paramètres de l'application.
 *
 */
@Stateless
@Local(ParametreManagerLocal.class)
@Remote(ParametreManagerRemote.class)
public class ParametreManager implements
        ParametreManagerLocal, ParametreManagerRemote {

    /**
     * logger.
     */
    private static final Logger LOGGER
            = LoggerFactory.getLogger(ParametreManager.class);
    /**
     * Entity manager.
     */
    @PersistenceContext(unitName = Constante.PERSISTENCE_UNIT)
    private EntityManager em;
    /**
     * Dao.
     */
    private final ParametreDaoImpl dao = new ParametreDaoImpl();

    /**
     * Constructeur avec un entityManager fourni explicitement.
     *
     * @param em entityManager
     */
    protected ParametreManager(final EntityManager em) {
        // Only the DAO receives the entity manager here and the em field stays unset, so this
        // constructor lets the bean run without container injection.
        dao.setEntityManager(em);
    }

    /**
     * Constructeur d'origine utilisé par l'IOC.
     */
    public ParametreManager() {
    }

    /**
     * Initialisation du DAO.
     */
    @PostConstruct
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    private void init() {
        // The DAO is created at field initialisation, before injection, so it has no entity
        // manager until this hook passes the injected one on.
        dao.setEntityManager(em);
    }

    @Override
    public Boolean saveParametre(final String property, final String valeur) {
        validSaveParam(property, valeur);
        // Without force, an existing property keeps its old value and the call returns false.
        return saveParam(property, valeur, Boolean.FALSE);
    }

    @Override
    public Boolean saveParametre(final String property, final String valeur,
            final Boolean force) {
        validSaveParam(property, valeur);
        // force is only consulted when the property already exists, since a missing property is
        // always created.
        return saveParam(property, valeur, force);
    }

    private void validSaveParam(final String property, final String valeur) {
        // Only null and the empty string are rejected, so a value made only of spaces is accepted
        // and stored.
        if (property == null || property.isEmpty()
                || valeur == null || valeur.isEmpty()) {
            throw new IllegalArgumentException("Les parametres property"
                    + " et valeur ne peuvent etre vide ou null");
        }
    }

    private Boolean saveParam(final String property, final String valeur,
            final Boolean force) {
        Boolean result = Boolean.FALSE;
        Parametre param;

        LOGGER.debug("Sauvegarde du parametre : {} = {}",
                property, valeur);

        param = dao.findByPropertyName(property);

        Boolean exist = param != null;
        // Absent gives a new row and true, present with force gives an overwrite and true, and
        // present without force writes nothing and returns false.
        if (!exist || force) {
            if (exist) {
                param.setValeur(valeur);
                dao.merge(param);
            } else {
                param = new Parametre(property, valeur);
                dao.persist(param);
            }
            // Flushing sends the insert or update to the database inside this call, so database
            // errors show up here rather than at commit.
            dao.flush();
            result = Boolean.TRUE;
        }

        return result;
    }

    @Override
    public void deleteParametre(final String property) {
        Parametre param;
        if (property == null || property.isEmpty()) {
            throw new IllegalArgumentException("La property ne peut "
                    + "etre vide ou null");
        }
        param = dao.findByPropertyName(property);
        if (param != null) {
            // A property that does not exist is silently ignored rather than reported.
            dao.remove(param);
        }
    }

    @Override
    public String getProperty(final String property) {
        String result;

        if (property == null || property.isEmpty()) {
            throw new IllegalArgumentException("La property ne peut "
                    + "etre vide ou null");
        }

        Parametre param = dao.findByPropertyName(property);
        // Null means the property is absent; an empty stored value cannot come from the save
        // methods because they reject empty values.
        if (param == null) {
            result = null;
        } else {
            result = param.getValeur();
        }
        return result;
    }
}
