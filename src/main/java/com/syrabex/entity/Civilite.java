package com.syrabex.entity;

/**
 * Civilité d'une personne physique.
 */
public enum Civilite {
    /**
     * Individual stores these by name, so renaming a constant orphans saved rows; reordering is
     * harmless.
     */
    monsieur, madame, mademoiselle
}
