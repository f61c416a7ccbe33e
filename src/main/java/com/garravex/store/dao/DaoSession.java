/*
 * Wires ten greenDAO DAOs to one database handle and keeps them together as one session. The
 * constructor copies each DAO's config from the map passed in and gives each copy an identity
 * scope of the requested type. It then builds each DAO on its copy, with this session as owner,
 * and registers the DAO under its entity class. The base session uses that registry to route
 * generic entity calls to the right DAO. The getters hand out those same DAO instances, and
 * clear() empties every per-session entity cache at once.
 */
package com.garravex.store.dao;

import com.garravex.store.entity.AccountInfomation;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.store.entity.ContactsModel;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.store.entity.FriendGroupsModel;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.store.entity.MessageItemModel;
import com.garravex.store.entity.MessageListItmeModel;
import com.garravex.store.entity.MessageRecordModel;
import com.garravex.store.entity.ReceiveMessageModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session config copies, one per DAO; each holds that DAO's identity scope, which clear()
     * empties.
     */
    private final DaoConfig receiveMessageModelDaoConfig;
    private final DaoConfig friendRequestMessageDaoConfig;
    private final DaoConfig messageItemModelDaoConfig;
    private final DaoConfig messageRecordModelDaoConfig;
    private final DaoConfig contactPersonModelDaoConfig;
    private final DaoConfig accountInfomationDaoConfig;
    private final DaoConfig friendGroupsModelDaoConfig;
    private final DaoConfig messageListItmeModelDaoConfig;
    private final DaoConfig downloadInformationDaoConfig;
    private final DaoConfig contactsModelDaoConfig;

    /**
     * Built once in the constructor and never replaced, so every getter call returns the same
     * instance for the life of the session.
     */
    private final ReceiveMessageModelDao receiveMessageModelDao;
    private final FriendRequestMessageDao friendRequestMessageDao;
    private final MessageItemModelDao messageItemModelDao;
    private final MessageRecordModelDao messageRecordModelDao;
    private final ContactPersonModelDao contactPersonModelDao;
    private final AccountInfomationDao accountInfomationDao;
    private final FriendGroupsModelDao friendGroupsModelDao;
    private final MessageListItmeModelDao messageListItmeModelDao;
    private final DownloadInformationDao downloadInformationDao;
    private final ContactsModelDao contactsModelDao;

    /**
     * The map must hold an entry for each of the ten DAO classes; a missing one makes get return
     * null and the clone call throw NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope on this session's copy; initialising it on the shared
        // map entry would let sessions built from the same map share cached entities.
        receiveMessageModelDaoConfig = daoConfigMap.get(ReceiveMessageModelDao.class).clone();
        // With a caching scope type, repeat loads of the same key in this session return one Java
        // object instead of a fresh one per query.
        receiveMessageModelDaoConfig.initIdentityScope(type);

        friendRequestMessageDaoConfig = daoConfigMap.get(FriendRequestMessageDao.class).clone();
        friendRequestMessageDaoConfig.initIdentityScope(type);

        messageItemModelDaoConfig = daoConfigMap.get(MessageItemModelDao.class).clone();
        messageItemModelDaoConfig.initIdentityScope(type);

        messageRecordModelDaoConfig = daoConfigMap.get(MessageRecordModelDao.class).clone();
        messageRecordModelDaoConfig.initIdentityScope(type);

        contactPersonModelDaoConfig = daoConfigMap.get(ContactPersonModelDao.class).clone();
        contactPersonModelDaoConfig.initIdentityScope(type);

        accountInfomationDaoConfig = daoConfigMap.get(AccountInfomationDao.class).clone();
        accountInfomationDaoConfig.initIdentityScope(type);

        friendGroupsModelDaoConfig = daoConfigMap.get(FriendGroupsModelDao.class).clone();
        friendGroupsModelDaoConfig.initIdentityScope(type);

        messageListItmeModelDaoConfig = daoConfigMap.get(MessageListItmeModelDao.class).clone();
        messageListItmeModelDaoConfig.initIdentityScope(type);

        downloadInformationDaoConfig = daoConfigMap.get(DownloadInformationDao.class).clone();
        downloadInformationDaoConfig.initIdentityScope(type);

        contactsModelDaoConfig = daoConfigMap.get(ContactsModelDao.class).clone();
        contactsModelDaoConfig.initIdentityScope(type);

        // Must follow the config setup above, because each DAO is bound to the config object it
        // receives here, including that config's identity scope.
        receiveMessageModelDao = new ReceiveMessageModelDao(receiveMessageModelDaoConfig, this);
        friendRequestMessageDao = new FriendRequestMessageDao(friendRequestMessageDaoConfig, this);
        messageItemModelDao = new MessageItemModelDao(messageItemModelDaoConfig, this);
        messageRecordModelDao = new MessageRecordModelDao(messageRecordModelDaoConfig, this);
        contactPersonModelDao = new ContactPersonModelDao(contactPersonModelDaoConfig, this);
        accountInfomationDao = new AccountInfomationDao(accountInfomationDaoConfig, this);
        friendGroupsModelDao = new FriendGroupsModelDao(friendGroupsModelDaoConfig, this);
        messageListItmeModelDao = new MessageListItmeModelDao(messageListItmeModelDaoConfig, this);
        downloadInformationDao = new DownloadInformationDao(downloadInformationDaoConfig, this);
        contactsModelDao = new ContactsModelDao(contactsModelDaoConfig, this);

        // Keyed by entity class, not DAO class, so the base session can look up the DAO for an
        // entity passed to its generic insert, update, load or delete calls.
        registerDao(ReceiveMessageModel.class, receiveMessageModelDao);
        registerDao(FriendRequestMessage.class, friendRequestMessageDao);
        registerDao(MessageItemModel.class, messageItemModelDao);
        registerDao(MessageRecordModel.class, messageRecordModelDao);
        registerDao(ContactPersonModel.class, contactPersonModelDao);
        registerDao(AccountInfomation.class, accountInfomationDao);
        registerDao(FriendGroupsModel.class, friendGroupsModelDao);
        registerDao(MessageListItmeModel.class, messageListItmeModelDao);
        registerDao(DownloadInformation.class, downloadInformationDao);
        registerDao(ContactsModel.class, contactsModelDao);
    }

    /**
     * Drops cached entities from all ten scopes, so later loads in this session build new objects
     * from the database. Rows in the database are left alone.
     */
    public void clear() {
        receiveMessageModelDaoConfig.clearIdentityScope();
        friendRequestMessageDaoConfig.clearIdentityScope();
        messageItemModelDaoConfig.clearIdentityScope();
        messageRecordModelDaoConfig.clearIdentityScope();
        contactPersonModelDaoConfig.clearIdentityScope();
        accountInfomationDaoConfig.clearIdentityScope();
        friendGroupsModelDaoConfig.clearIdentityScope();
        messageListItmeModelDaoConfig.clearIdentityScope();
        downloadInformationDaoConfig.clearIdentityScope();
        contactsModelDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor, so callers share its statements and cache.
     */
    public ReceiveMessageModelDao getReceiveMessageModelDao() {
        return receiveMessageModelDao;
    }

    public FriendRequestMessageDao getFriendRequestMessageDao() {
        return friendRequestMessageDao;
    }

    public MessageItemModelDao getMessageItemModelDao() {
        return messageItemModelDao;
    }

    public MessageRecordModelDao getMessageRecordModelDao() {
        return messageRecordModelDao;
    }

    public ContactPersonModelDao getContactPersonModelDao() {
        return contactPersonModelDao;
    }

    public AccountInfomationDao getAccountInfomationDao() {
        return accountInfomationDao;
    }

    public FriendGroupsModelDao getFriendGroupsModelDao() {
        return friendGroupsModelDao;
    }

    public MessageListItmeModelDao getMessageListItmeModelDao() {
        return messageListItmeModelDao;
    }

    public DownloadInformationDao getDownloadInformationDao() {
        return downloadInformationDao;
    }

    public ContactsModelDao getContactsModelDao() {
        return contactsModelDao;
    }

}
