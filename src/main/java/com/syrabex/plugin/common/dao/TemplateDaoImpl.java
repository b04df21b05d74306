package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.Template;

/**
 * DAO des templates.
 */
public class TemplateDaoImpl extends DefaultDAO<Template, Template.TemplateId> {

    public TemplateDaoImpl() {
        super(Template.class);
    }

    /**
     * @return le texte du template.
     * @throws javax.persistence.NoResultException s'il n'y en a pas.
     */
    public String findByKeyAndLocale(String key, String language) {
        // Throws NoResultException when missing; the composite key rules out several results.
        return em.createQuery("select t.text from Template t where t.templateKey = :key and t.language = :language",
                String.class).setParameter("key", key).setParameter("language", language).getSingleResult();
    }
}
