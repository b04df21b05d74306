/*
 * Template text entity keyed by the pair of template key and language, declared through the nested
 * TemplateId class, whose public fields match the two @Id fields by name and type. TemplateDaoImpl
 * reads the text by that pair.
 */
package com.syrabex.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;

/**
 * Texte d'un template, identifié par sa clef et sa langue.
 */
@Entity
@IdClass(Template.TemplateId.class)
public class Template implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String templateKey;

    @Id
    private String language;

    @Column(length = 4000)
    private String text;

    public Template() {
    }

    public Template(String templateKey, String language, String text) {
        this.templateKey = templateKey;
        this.language = language;
        this.text = text;
    }

    /**
     * Identifiant d'un template : clef et langue.
     */
    public static class TemplateId implements Serializable {

        private static final long serialVersionUID = 1L;

        public String templateKey;

        public String language;

        /**
         * Two ids are equal when both the key and the language match by String equality.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof TemplateId && ((TemplateId) obj).templateKey.equals(templateKey)
                    && ((TemplateId) obj).language.equals(language);
        }

        /**
         * Combines the two hashes as key times 31 plus language; for example, key "a" (97) and
         * language "b" (98) give 97*31+98 = 3105, so equal ids always get equal hashes.
         */
        @Override
        public int hashCode() {
            return templateKey.hashCode() * 31 + language.hashCode();
        }
    }
}
