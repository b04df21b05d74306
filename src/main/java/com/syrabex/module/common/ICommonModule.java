/*
 * Contract of the common module for reading and recording events and for account create, read,
 * update and delete on AccountDTO. Unlike the event manager, its addEvent takes no author, and it
 * and createAccount may throw EvasionException.
 */
package com.syrabex.module.common;

import com.syrabex.exception.EvasionException;
import com.syrabex.module.common.entity.AccountDTO;
import com.syrabex.module.common.entity.IEventData;

import java.util.Date;
import java.util.List;

/**
 * Interface distante du module commun : comptes et événements.
 */
public interface ICommonModule {

    List<? extends IEventData> getEventSince(Date date, String code);

    List<? extends IEventData> getEventforPluginSince(Date date, String code, String plugin);

    void addEvent(String plugin, String entityName, String entityId, String code) throws EvasionException;

    AccountDTO createAccount(AccountDTO extAccount) throws EvasionException;

    void deleteAccount(AccountDTO u);

    AccountDTO updateAccount(AccountDTO u);

    List<AccountDTO> listAllAccount();

    AccountDTO findAccountByUsername(String username);
}
