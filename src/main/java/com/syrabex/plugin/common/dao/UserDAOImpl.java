package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.security.User;

/**
 * DAO des utilisateurs, identifiés par leur nom.
 */
public class UserDAOImpl extends DefaultDAO<User, String> {

    /**
     * Usernames are the ids, so findById takes a username.
     */
    public UserDAOImpl() {
        super(User.class);
    }
}
