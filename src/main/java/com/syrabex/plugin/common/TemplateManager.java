/*
 * Stores localized text templates keyed by name and language, and fills their ${...} placeholders
 * from a map of objects. The public merge loads the text through the DAO, and findKey groups the
 * placeholders by the segment before the first dot. Each remaining dotted path is then resolved by
 * getProperties, one getter per segment via reflection in getSimpleProperty, and the result is
 * substituted into the text. An email template is stored as two ordinary templates, body and
 * subject, under prefixed keys. The DAO receives its entity manager from the protected constructor
 * or from the post-construct hook.
 */
package com.syrabex.plugin.common;

import com.syrabex.ejb.local.TemplateManagerLocal;
import com.syrabex.ejb.remote.TemplateManagerRemote;
import com.syrabex.entity.Template;
import com.syrabex.plugin.common.dao.TemplateDaoImpl;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.ejb.Local;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager pour la gestion des templates et de l'internationalisation.
 *
 */
@Stateless
@Local(TemplateManagerLocal.class)
@Remote(TemplateManagerRemote.class)
public class TemplateManager implements TemplateManagerLocal,
        TemplateManagerRemote {

    /**
     * logger.
     */
    private static final Logger LOGGER
            = LoggerFactory.getLogger(TemplateManager.class);
    /**
     * Start pattern de recherche d'une donnée à fusionner.
     */
    private static final String START_PATTERN = "${";
    /**
     * End pattern de recherche d'une donnée à fusionner.
     */
    private static final String END_PATTERN = "}";
    /**
     * Préfix des méthodes de récupération d'information.
     */
    private static final String GETTER_PREFIX = "get";
    /**
     * Préfix des méthodes de récupération d'information pour les variables de
     * type boolean.
     */
    private static final String BOOLEAN_GETTER_PREFIX = "is";
    /**
     * Expression régulière pour retourner une clef qui respecte le format de
     * fusion.
     *
     * {@link java.util.regex}
     *
     * Le groupe 2 contient la valeur de la clef
     *
     */
    private static final String FIND_PATTERN = "(.*?)"
            + escapeRegexCharacter(START_PATTERN) + "(.*?)"
            + escapeRegexCharacter(END_PATTERN) + "(.*?)";
    /**
     * Indique la prochaine entité de la clef.
     */
    private static final String SEPARATOR = ".";
    
    /**
     * Entity manager.
     */
    @PersistenceContext(unitName = Constante.PERSISTENCE_UNIT)
    private EntityManager em;
    /**
     * Dao.
     */
    private final TemplateDaoImpl dao = new TemplateDaoImpl();

    /**
     * Constructeur avec un entityManager fourni explicitement.
     *
     * @param em entityManager
     */
    protected TemplateManager(final EntityManager em) {
        // Only the DAO receives the entity manager, so this constructor lets the bean work without
        // container injection.
        dao.setEntityManager(em);
    }

    /**
     * Constructeur d'origine utilisé par l'IOC.
     */
    public TemplateManager() {
        super();
    }

    /**
     * Initialisation du DAO.
     */
    @PostConstruct
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    private void init() {
        // The DAO exists before injection, so it has no entity manager until this hook passes the
        // injected one on.
        dao.setEntityManager(em);
    }

    /**
     * Ajout d'un caractère d'échapement sur les caractères particulier des
     * expressions régulières.
     *
     * @param expression l'expression à transformé
     * @return l'expression transformé avec les caractères modifiée
     */
    public static String escapeRegexCharacter(final String expression) {
        // Each regex metacharacter gets a backslash, so START_PATTERN "${" becomes \$\{ and
        // FIND_PATTERN matches the literal characters.
        return expression.replaceAll("([\\\\*+\\[\\](){}\\$.?\\^|])", "\\\\$1");
    }
    @Override
    public void saveTemplate(final String key, final Locale locale, final String text) {
        // Only the language part of the locale is kept, so French for France and French for Canada
        // read and write the same template.
        Template template = new Template(key, locale.getLanguage(), text);
        dao.merge(template);
    }
    
    @Override
    public void saveEmailTemplate(final String key, final Locale locale, final String subject, final String body) {
        // Subject and body are two separate templates whose keys differ only by their prefix, so
        // each can be read alone with getTemplate.
        saveTemplate(Constante.PREFIX_EMAIL_TEMPLATE_BODY + key, locale, body);
        saveTemplate(Constante.PREFIX_EMAIL_TEMPLATE_SUBJECT + key, locale, subject);
    }
 
    public String getTemplate(final String key, final Locale locale) {
        String result  = null;
        
        try {
            // The lookup uses the language alone, matching how saveTemplate stores it; a missing
            // template surfaces as NoResultException and becomes null.
            result = dao.findByKeyAndLocale(key, locale.getLanguage());
        } catch (NoResultException ex) {
            LOGGER.debug("Template non trouvé", ex);
        }
        
        return result;
    }

    @Override
    public String merge(final String key, final Locale locale, final Map<String,? extends Object> properties) {
        String template = getTemplate(key, locale);
        // Null is returned when no template exists for the key and language, so callers must
        // handle that case.
        return template == null ? null : merge(template, properties);
    }
    
    protected String merge(final String template, final Map<String,? extends Object> properties) {
        String result = template;
        // Placeholders are found once in the original template, not in the text as replacements
        // accumulate.
        Map<String, Set<String>> propertiesFind = findKey(template);
        
        LOGGER.debug("debut du merge");
        
        for (Map.Entry<String,? extends Object> propertyEntry : properties.entrySet()) {
            // Map entries without a matching placeholder are only logged, and placeholders without
            // a map entry stay in the text as they are.
            if (propertiesFind.containsKey(propertyEntry.getKey())) {
                Set<String> extensions = new HashSet<>(propertiesFind.get(propertyEntry.getKey()));
                for (final String ext : extensions) {
                    // A getter returning null, or a missing getter in the chain, gives a null value,
                    // and the placeholder stays in the text unchanged.
                    final String value = getProperties(propertyEntry.getValue(), ext);
                    LOGGER.debug("Remplacement des valeurs: key {}, value {}", propertyEntry.getKey(), propertyEntry.getValue());
                    // An empty extension comes from a bare ${key}; getProperties then reads no
                    // getter and returns the object's own toString, so user set to "Bob" turns
                    // ${user} into Bob.
                    if (StringUtils.isBlank(ext)) {
                        result = StringUtils.replace(result, START_PATTERN + propertyEntry.getKey() + END_PATTERN, value);
                    } else {
                        // For ${user.address.city}, the key is user and ext is address.city, which
                        // is rebuilt here with the dot to form the exact placeholder text.
                        result = StringUtils.replace(result, START_PATTERN + propertyEntry.getKey() + "." + ext + END_PATTERN, value);
                    }
                }
            } else {
                LOGGER.debug("Property Key: {} can not be found", propertyEntry.getKey());
            }
        }
        return result;
    }
    
    protected Map<String, Set<String>> findKey(final String templateText) {
        final Map<String, Set<String>> result = new HashMap<>();
        
        // The pattern is compiled again on every call.
        final Pattern keyTemplate = Pattern.compile(FIND_PATTERN);
        final Matcher tagmatch = keyTemplate.matcher(templateText);
        
        String key;
        String ext;
        
        LOGGER.debug("Matcher généré: {} - {}", tagmatch.toString(), templateText);
        
        // The reluctant groups make group 2 stop at the first closing brace, so "Hi ${user.name}!"
        // gives user.name; nested braces are not supported, and since dot does not match line
        // breaks, a placeholder split across lines is not found.
        while (tagmatch.find()) {
            LOGGER.debug("groupe: {}", tagmatch.group(2));
            // The text is split at the first dot only, and an empty ext means no dot; repeated
            // placeholders collapse into one set entry.
            key = StringUtils.substringBefore(tagmatch.group(2), SEPARATOR);
            ext = StringUtils.substringAfter(tagmatch.group(2), SEPARATOR);
            if (result.containsKey(key)) {
                result.get(key).add(ext);
            } else {
                final Set<String> set = new HashSet<>();
                set.add(ext);
                result.put(key, set);
            }
        }
        LOGGER.debug("End find key.");
        return result;
    }
    
    protected String getProperties(final Object bean, final String ext) {
        Object internalBean = bean;
        // StringUtils.split drops empty tokens, so a.b, a..b and .a.b all walk a then b, and an
        // empty ext gives no steps at all.
        final String[] propertiesName = StringUtils.split(ext, SEPARATOR);
        
        for (final String propertyName : propertiesName) {
            // A null intermediate value stays null through the rest of the chain.
            internalBean = internalBean == null ? null : getSimpleProperty(internalBean, propertyName);
        }
        
        return internalBean == null ? null : internalBean.toString();
    }
    
    /**
     * Lit une propriété du bean via son getter (get ou is), public puis déclaré.
     *
     * @param bean le bean
     * @param propertyName le nom de la propriété
     * @return la valeur, ou null si elle ne peut être lue
     */
    protected Object getSimpleProperty(final Object bean, final String propertyName) {
        Object result = null;
        
        try {
        
            Method getter = null;

            // capitalize upper-cases only the first letter, so the segment name yields the
            // candidates getName and isName.
            final String methodNameSuffix = StringUtils.capitalize(propertyName);
            final String getterName = new StringBuffer().append(GETTER_PREFIX).append(methodNameSuffix).toString();
            final String booleanGetterName = new StringBuffer().append(BOOLEAN_GETTER_PREFIX).append(methodNameSuffix).toString();

            // getMethods covers public methods including inherited ones, and the fallback to
            // getDeclaredMethods also finds non-public methods declared in the bean's own class.
            for (final Method method : bean.getClass().getMethods()) {
                if ((getterName.equals(method.getName()) || booleanGetterName.equals(method.getName()))
                        && isGetterMethod(method)) {
                    getter = method;
                    break;
                }
            }

            if (getter == null) {
                for (final Method method : bean.getClass().getDeclaredMethods()) {
                    if ((getterName.equals(method.getName()) || booleanGetterName.equals(method.getName()))
                            && isGetterMethod(method)) {
                        getter = method;
                        break;
                    }
                }
            }

            if (getter != null) {
                // Any failure, including an exception thrown by the getter itself, falls into the
                // catch, which logs it and leaves the result null.
                result = getter.invoke(bean);
            }

        } catch (Throwable e) {
            LOGGER.error("Erreur de récuéraction d'une propriete pour un template", e);
        }
        return result;
    }
    
    private static boolean isGetterMethod(final Method method) {
        boolean result = true;
        
        String propertyName = null;
        final String methodName = method.getName();
        
        // A name is accepted only with a get or is prefix; get is tested first for the property
        // name below.
        if (!methodName.startsWith(GETTER_PREFIX) && !methodName.startsWith(BOOLEAN_GETTER_PREFIX)) {
            result = false;
        }

        if (methodName.startsWith(GETTER_PREFIX)) {
            propertyName = methodName.substring(GETTER_PREFIX.length());
        } else if (methodName.startsWith(BOOLEAN_GETTER_PREFIX)) {
            propertyName = methodName.substring(BOOLEAN_GETTER_PREFIX.length());
        }
        
        // The rest of the name must be non-blank and start with a capital, so getName passes while
        // get and getname fail.
        if (StringUtils.isBlank(propertyName) || !propertyName.equals(StringUtils.capitalize(propertyName))) {
            result = false;
        }
        
        // Methods returning void cannot supply a value and are rejected.
        if (method.getReturnType() == null || method.getReturnType() == void.class) {
            result = false;
        }
        
        // Only no-argument methods qualify, since they are invoked with no arguments.
        if (method.getParameterTypes().length > 0) {
            result = false;
        }
        
        return result;
    }
    
}
