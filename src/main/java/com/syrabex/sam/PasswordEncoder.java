package com.syrabex.sam;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodage des mots de passe : empreinte SHA-256 salée, en hexadécimal.
 */
public final class PasswordEncoder {

    /**
     * Static methods only; no instances.
     */
    private PasswordEncoder() {
    }

    /**
     * @param salt sel (le nom de l'utilisateur).
     * @param password mot de passe en clair.
     * @return le mot de passe encodé.
     */
    public static String encodePassword(Object salt, String password) {
        try {
            // A null salt or password is concatenated as the text "null".
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((password + "{" + salt + "}").getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number non-negative; %064x restores leading zeros to 64 hex
            // digits.
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this should not occur.
            throw new IllegalStateException(e);
        }
    }
}
