package com.syrabex.ejb.remote;

/**
 * Enregistrement et lecture des paramètres de l'application.
 */
public interface ParametreManagerRemote {

    /**
     * Mirrors ParametreManagerLocal method for method.
     */
    Boolean saveParametre(String property, String valeur);

    Boolean saveParametre(String property, String valeur, Boolean force);

    void deleteParametre(String property);

    String getProperty(String property);
}
