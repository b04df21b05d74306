/*
 * Typed DAO for security groups keyed by name, adding nothing to the generic DefaultDAO
 * operations.
 */
package com.syrabex.plugin.common.dao;

import com.syrabex.dao.api.DefaultDAO;
import com.syrabex.entity.security.GroupSec;

/**
 * DAO des groupes de sécurité.
 */
public class GroupSecDAOImpl extends DefaultDAO<GroupSec, String> {

    public GroupSecDAOImpl() {
        super(GroupSec.class);
    }
}
