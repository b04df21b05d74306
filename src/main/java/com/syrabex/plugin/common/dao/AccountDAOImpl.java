package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.plugin.common.entity.Account;

import java.util.List;

/**
 * DAO des comptes utilisateurs.
 */
public class AccountDAOImpl extends DefaultDAO<Account, Long> {

    /**
     * Fixes the entity type so findById and findAll work on accounts.
     */
    public AccountDAOImpl() {
        super(Account.class);
    }

    /**
     * @param username nom de l'utilisateur du compte.
     * @return le compte, null s'il n'y en a pas.
     */
    public Account findAccountByUsername(String username) {
        // The named query on Account must take its username as positional parameter 1.
        List<Account> accounts = em.createNamedQuery(Account.QUERY_ACCOUNT_BY_USERNAME, Account.class)
                .setParameter(1, username).getResultList();
        // Returns the first match when several accounts share a username.
        return accounts.isEmpty() ? null : accounts.get(0);
    }
}
