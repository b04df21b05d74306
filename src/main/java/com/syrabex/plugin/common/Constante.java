package com.syrabex.plugin.common;

/**
 * Constante pour le Plugin common.
 */
public class Constante {

    /** Unit de persistence EAR.*/
    public static final String PERSISTENCE_UNIT = "EvasionPUExt";

    /**  prefixe des codes des templates d'email qui correspond à leur message*/
    public static final String PREFIX_EMAIL_TEMPLATE_BODY ="EMAIL_BODY_";

    /**  prefixe des codes des templates d'email qui correspond à leur sujet*/
    public static final String PREFIX_EMAIL_TEMPLATE_SUBJECT ="EMAIL_SUBJECT_";

    /**  nom du parametre pour l'envvoi d'email lors de la création d'un compte utilisateur*/
    public static final String SEND_EMAIL_ACCOUNT_CREATION = "SEND_EMAIL_ACCOUNT_CREATION";

    /**
     * Authority given to a user that has neither an authority nor a group; AccountManager creates
     * it on first use.
     */
    public static final String DEFAULT_AUTH_NAME = "ROLE_USER";

    /** Réglage (propriété système) du mot de passe donné au compte admin à sa création. */
    public static final String ADMIN_PASSWORD = "evasion.admin.password";

}
