/*
 * Stores and reads the local instant-messaging data through greenDAO: contacts, friend groups,
 * conversation-list entries, friend requests and individual message records. Most methods take the
 * same path: build a query from key columns, then either change and update the first match or fill
 * a new entity and insert it. Most queries also filter on an owner column, passed in as uid or
 * userTag. Conversation entries copy their display fields from the matching contact row. A
 * contact's online change also moves the online counter of that contact's friend group. Many read
 * methods print and swallow exceptions, then return null or -1.
 */
package com.garravex.app.im;

import com.garravex.store.DbManager;
import com.garravex.store.dao.ContactPersonModelDao;
import com.garravex.store.dao.FriendGroupsModelDao;
import com.garravex.store.dao.FriendRequestMessageDao;
import com.garravex.store.dao.MessageListItmeModelDao;
import com.garravex.store.dao.MessageRecordModelDao;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.store.entity.FriendGroupsModel;
import com.garravex.store.entity.FriendRequestMessage;
import com.garravex.store.entity.MessageListItmeModel;
import com.garravex.store.entity.MessageRecordModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The synchronized methods lock only this instance, so they serialize callers that share one
 * object but not callers holding separate instances.
 */
public class IMDaoServiceImpl {


    /**
     * Shared list exposed by getMessageListItmeModels. queryMessageListItem empties it, but the
     * conversation list it returns is built by the query, not taken from this field.
     */
    private List<MessageListItmeModel> messageListItmeModels;

    /**
     * Java runs every instance field initializer, including the DAO lookups below, before this
     * body, whatever their textual position; the list simply starts empty.
     */
    public IMDaoServiceImpl() {
        messageListItmeModels= new ArrayList<>();
    }
    /**
     * Each DAO is fetched from DbManager's session while the object is being constructed, so
     * DbManager must already be able to hand out a session when an instance is created.
     */
    private MessageListItmeModelDao messageListItmeModelDao = DbManager.getDaoSession().getMessageListItmeModelDao();

    private FriendRequestMessageDao friendRequestMessageDao = DbManager.getDaoSession().getFriendRequestMessageDao();

    private FriendGroupsModelDao friendGroupsModelDao = DbManager.getDaoSession().getFriendGroupsModelDao();

    private ContactPersonModelDao contactPersonModelDao = DbManager.getDaoSession().getContactPersonModelDao();

    private MessageRecordModelDao messageRecordModelDao = DbManager.getDaoSession().getMessageRecordModelDao();


    /**
     * Looks up a contact by UserId and owner uid. A person filed under several groups has several
     * rows; the first row the query returns wins, and null comes back when there is none.
     */
    public ContactPersonModel quereContactPersonModel(int userID, int uid) {
        List<ContactPersonModel> list = contactPersonModelDao.queryBuilder()
                .where(ContactPersonModelDao.Properties.UserId.eq(userID), ContactPersonModelDao.Properties.Uid.eq(uid))
                .list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }


    /**
     * Returns the field itself rather than a copy, so a caller's changes and
     * queryMessageListItem's clear act on the same list.
     */
    public List<MessageListItmeModel> getMessageListItmeModels() {
        return messageListItmeModels;
    }

    /**
     * Same filter as quereContactPersonModel, but the user ID arrives as a String and every
     * matching row is returned, one per group the person is filed under.
     */
    public List<ContactPersonModel> quereContactPersonModelList(String Uid, int uid) {
        return contactPersonModelDao.queryBuilder()
                .where(ContactPersonModelDao.Properties.UserId.eq(Uid), ContactPersonModelDao.Properties.Uid.eq(uid))
                .list();
    }

    /**
     * Narrows the lookup to one group, so with the upsert key used by addOrUpdateContactPerson
     * this yields at most the rows for that single (UserId, GroupId, uid) triple.
     */
    public List<ContactPersonModel> quereGroupIdContactPersonModelList(String Uid, String gid, int uid) {
        return contactPersonModelDao.queryBuilder()
                .where(ContactPersonModelDao.Properties.UserId.eq(Uid), ContactPersonModelDao.Properties.GroupId.eq(gid),
                        ContactPersonModelDao.Properties.Uid.eq(uid))
                .list();
    }


    /**
     * 查询会话列表
     *
     * @return
     */
    public List<MessageListItmeModel> queryMessageListItem(int uid) {

            // Empties the shared list before querying; the value returned below is a fresh list
            // from the DAO, not this field.
            if (messageListItmeModels.size() > 0) {
                messageListItmeModels.clear();
            }
            // Conversation entries for this owner, newest first by Receivedate; entries received
            // at 300 and 500 come back as 500, then 300.
            return messageListItmeModelDao.queryBuilder().where(MessageListItmeModelDao.Properties.UserTag.eq(uid))
                    .orderDesc(MessageListItmeModelDao.Properties.Receivedate).list();
    }

    /**
     * Upserts a friend group keyed by (GroupId, UserId). Because the method is synchronized, two
     * threads sharing this instance cannot both find no row and both insert.
     */
    synchronized public void addOrUpdateFriendGroups(int GroupId, int UserId, String Name, int Online, int Headcount) {
        List<FriendGroupsModel> list = friendGroupsModelDao.queryBuilder().where(
                FriendGroupsModelDao.Properties.GroupId.eq(GroupId), FriendGroupsModelDao.Properties.UserId.eq(UserId)).list();
        // An existing group has every field overwritten with the arguments, so the counts passed
        // in replace the stored Online and Headcount rather than adding to them.
        if (list != null && list.size() > 0) {
            FriendGroupsModel groupsModel = list.get(0);
            groupsModel.setGroupId(GroupId);
            groupsModel.setUserId((long) UserId);
            groupsModel.setName(Name);
            groupsModel.setOnline(Online);
            groupsModel.setHeadcount(Headcount);
            friendGroupsModelDao.update(groupsModel);
        } else {
            FriendGroupsModel groupsModel = new FriendGroupsModel();
            groupsModel.setGroupId(GroupId);
            groupsModel.setUserId((long) UserId);
            groupsModel.setName(Name);
            groupsModel.setOnline(Online);
            groupsModel.setHeadcount(Headcount);
            friendGroupsModelDao.insert(groupsModel);
        }
    }

    /**
     * Upserts a contact keyed by (UserId, GroupId, uid). The same person placed in two groups
     * therefore gets two independent rows, and a group move made through this method adds a row
     * instead of moving one.
     */
    synchronized public void addOrUpdateContactPerson(int UserId, final int GroupId, String Username, String Name,
                                                      String Nick, String Gender, String Role, String RemarkNick,
                                                      String Avatar, int Online, int InviterId, String Signature, int uid) {
        List<ContactPersonModel> personModels = contactPersonModelDao.queryBuilder()
                .where(ContactPersonModelDao.Properties.UserId.eq(UserId), ContactPersonModelDao.Properties.GroupId.eq(GroupId)
                        , ContactPersonModelDao.Properties.Uid.eq(uid)).list();
        // Both branches write the same thirteen fields. A field added to the entity must be set in
        // both branches, or updates and inserts will diverge.
        if (personModels != null && personModels.size() > 0) {
            ContactPersonModel model = personModels.get(0);
            model.setUserId((long) UserId);
            model.setGroupId(GroupId);
            model.setUsername(Username);
            model.setName(Name);
            model.setNick(Nick);
            model.setGender(Gender);
            model.setRole(Role);
            model.setRemarkNick(RemarkNick);
            model.setAvatar(Avatar);
            model.setOnline(Online);
            model.setInviterId((long) InviterId);
            model.setSignature(Signature);
            model.setUid((long) uid);

            contactPersonModelDao.update(model);
        } else {
            ContactPersonModel model = new ContactPersonModel();
            model.setUserId((long) UserId);
            model.setGroupId(GroupId);
            model.setUsername(Username);
            model.setName(Name);
            model.setNick(Nick);
            model.setGender(Gender);
            model.setRole(Role);
            model.setRemarkNick(RemarkNick);
            model.setAvatar(Avatar);
            model.setOnline(Online);
            model.setInviterId((long) InviterId);
            model.setSignature(Signature);
            model.setUid((long) uid);
            contactPersonModelDao.insert(model);
        }
    }

    /**
     * Removes one contact row for the person under this owner. Rows are ordered by GroupId
     * descending, so if the person sits in groups 2 and 5, only the group-5 row is deleted.
     */
    public void deleteContactPerson(int rid, int uid) {
        List<ContactPersonModel> models = contactPersonModelDao.queryBuilder()
                .where(ContactPersonModelDao.Properties.UserId.eq(rid),
                        ContactPersonModelDao.Properties.Uid.eq(uid))
                .orderDesc(ContactPersonModelDao.Properties.GroupId).list();
        // With no match nothing happens, so deleting an unknown contact is a no-op.
        if (models != null && models.size() > 0) {
            ContactPersonModel model = models.get(0);
            contactPersonModelDao.delete(model);
        }
    }

    /**
     * 添加或者更新MessageListItmeType
     *
     * @param rid         会话ID
     * @param receiveDate 最后一条消息发送时间
     * @param msgType     消息类型
     * @param Lastmsg     最后一条消息
     * @param unRead      未读消息
     */

    synchronized public void addOrUpdateMessageListItmeType(int rid, int uid, String receiveDate, String msgType, String Lastmsg, int unRead) {
        // Maintains one conversation-list entry per call. Types "T" and "I" share the entry for
        // partner rid, while "S" keeps a single entry per owner. An existing entry's unread count
        // grows by unRead; a new entry starts at unRead.
        ContactPersonModel contactPersonModel;
        MessageListItmeModel messageListItmeModel;
        Integer unread;
        List<ContactPersonModel> list;
        List<MessageListItmeModel> personModels;
        // A switch on a null String throws NullPointerException. Any type other than "T", "S" or
        // "I" matches no case, so nothing is written.
        switch (msgType) {
            case "T":
                // Among the partner's contact rows, the one with the highest GroupId supplies the
                // display fields, the same ordering deleteContactPerson uses.
                list = contactPersonModelDao.queryBuilder()
                        .where(ContactPersonModelDao.Properties.UserId.eq(rid), ContactPersonModelDao.Properties.Uid.eq(uid))
                        .orderDesc(ContactPersonModelDao.Properties.GroupId).list();

                // Every non-"S" entry for this partner is a candidate, so an existing "I" entry is
                // found and turned into "T" here, and vice versa.
                personModels = messageListItmeModelDao.queryBuilder()
                        .where(MessageListItmeModelDao.Properties.Msgtype.notEq("S"),
                                MessageListItmeModelDao.Properties.Rid.eq(rid),
                                MessageListItmeModelDao.Properties.UserTag.eq(uid))
                        .list();
                // The outer branch chooses where the display fields come from: a known contact, or
                // placeholder values. The inner branch chooses between update and insert.
                if (list != null && list.size() > 0) {
                    contactPersonModel = list.get(0);
                    if (personModels != null && personModels.size() > 0) {
                        messageListItmeModel = personModels.get(0);
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        // Long.valueOf throws NumberFormatException when receiveDate is null or
                        // not numeric. Nothing in this method catches it, so the exception reaches
                        // the caller.
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername(contactPersonModel.getUsername());
                        messageListItmeModel.setName(contactPersonModel.getName());
                        messageListItmeModel.setNick(contactPersonModel.getNick());
                        messageListItmeModel.setRemarkNick(contactPersonModel.getRemarkNick());
                        messageListItmeModel.setAvatar(contactPersonModel.getAvatar());
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(contactPersonModel.getGroupId());
                        // Accumulates rather than replaces: a stored count of 2 plus unRead 3
                        // saves 5.
                        messageListItmeModel.setUnread(unread + unRead);
                        messageListItmeModelDao.update(messageListItmeModel);
                    } else {
                        messageListItmeModel = new MessageListItmeModel();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername(contactPersonModel.getUsername());
                        messageListItmeModel.setName(contactPersonModel.getName());
                        messageListItmeModel.setNick(contactPersonModel.getNick());
                        messageListItmeModel.setRemarkNick(contactPersonModel.getRemarkNick());
                        messageListItmeModel.setAvatar(contactPersonModel.getAvatar());
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(contactPersonModel.getGroupId());
                        unread = messageListItmeModel.getUnread();
                        // A new entry takes unRead as given, e.g. 1 for a single incoming message.
                        messageListItmeModel.setUnread(unRead);
                        messageListItmeModelDao.insert(messageListItmeModel);
                    }
                } else {
                    // The partner is not a contact of this owner, so the entry gets the fixed
                    // placeholder text for all four name fields and an empty avatar.
                    if (personModels != null && personModels.size() > 0) {
                        messageListItmeModel = personModels.get(0);
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername("陌生人");
                        messageListItmeModel.setName("陌生人");
                        messageListItmeModel.setNick("陌生人");
                        messageListItmeModel.setRemarkNick("陌生人");
                        messageListItmeModel.setAvatar("");
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        // Group ID -3 takes the place of a contact's group for entries with no
                        // matching contact row.
                        messageListItmeModel.setGroupId(-3);
                        messageListItmeModel.setUnread(unread + unRead);
                        messageListItmeModelDao.update(messageListItmeModel);
                    } else {
                        messageListItmeModel = new MessageListItmeModel();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername("陌生人");
                        messageListItmeModel.setName("陌生人");
                        messageListItmeModel.setNick("陌生人");
                        messageListItmeModel.setRemarkNick("陌生人");
                        messageListItmeModel.setAvatar("");
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(-3);
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setUnread(unRead);
                        messageListItmeModelDao.insert(messageListItmeModel);
                    }
                }
                break;
            // "S" entries are matched only by type and owner, not by rid. Each owner therefore has
            // at most one such entry, and every "S" call overwrites it.
            case "S":
                personModels = messageListItmeModelDao.queryBuilder()
                        .where(MessageListItmeModelDao.Properties.Msgtype.eq(msgType),
                                MessageListItmeModelDao.Properties.UserTag.eq(uid)).list();
                if (personModels != null && personModels.size() > 0) {
                    messageListItmeModel = personModels.get(0);
                    unread = messageListItmeModel.getUnread();
                    // The shared "S" entry's rid always becomes that of the latest call, while the
                    // unread count keeps summing across all senders.
                    messageListItmeModel.setRid((long) rid);
                    messageListItmeModel.setUserTag((long) uid);
                    messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                    messageListItmeModel.setMsgtype(msgType);
                    messageListItmeModel.setLastmsg(Lastmsg);
                    messageListItmeModel.setUnread(unread + unRead);
                    messageListItmeModelDao.update(messageListItmeModel);
                } else {
                    messageListItmeModel = new MessageListItmeModel();
                    messageListItmeModel.setRid((long) rid);
                    messageListItmeModel.setUserTag((long) uid);
                    messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                    messageListItmeModel.setMsgtype(msgType);
                    messageListItmeModel.setLastmsg(Lastmsg);
                    unread = messageListItmeModel.getUnread();
                    messageListItmeModel.setUnread(unRead);
                    messageListItmeModelDao.insert(messageListItmeModel);
                }

                break;
            // Runs exactly the same steps as "T", except that the stored Msgtype becomes "I".
            case "I":

                list = contactPersonModelDao.queryBuilder()
                        .where(ContactPersonModelDao.Properties.UserId.eq(rid), ContactPersonModelDao.Properties.Uid.eq(uid))
                        .orderDesc(ContactPersonModelDao.Properties.GroupId).list();

                personModels = messageListItmeModelDao.queryBuilder()
                        .where(MessageListItmeModelDao.Properties.Msgtype.notEq("S"),
                                MessageListItmeModelDao.Properties.Rid.eq(rid),
                                MessageListItmeModelDao.Properties.UserTag.eq(uid))
                        .list();
                if (list != null && list.size() > 0) {
                    contactPersonModel = list.get(0);
                    if (personModels != null && personModels.size() > 0) {
                        messageListItmeModel = personModels.get(0);
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername(contactPersonModel.getUsername());
                        messageListItmeModel.setName(contactPersonModel.getName());
                        messageListItmeModel.setNick(contactPersonModel.getNick());
                        messageListItmeModel.setRemarkNick(contactPersonModel.getRemarkNick());
                        messageListItmeModel.setAvatar(contactPersonModel.getAvatar());
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(contactPersonModel.getGroupId());
                        messageListItmeModel.setUnread(unread + unRead);
                        messageListItmeModelDao.update(messageListItmeModel);
                    } else {
                        messageListItmeModel = new MessageListItmeModel();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername(contactPersonModel.getUsername());
                        messageListItmeModel.setName(contactPersonModel.getName());
                        messageListItmeModel.setNick(contactPersonModel.getNick());
                        messageListItmeModel.setRemarkNick(contactPersonModel.getRemarkNick());
                        messageListItmeModel.setAvatar(contactPersonModel.getAvatar());
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(contactPersonModel.getGroupId());
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setUnread(unRead);
                        messageListItmeModelDao.insert(messageListItmeModel);
                    }
                } else {
                    if (personModels != null && personModels.size() > 0) {
                        messageListItmeModel = personModels.get(0);
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername("陌生人");
                        messageListItmeModel.setName("陌生人");
                        messageListItmeModel.setNick("陌生人");
                        messageListItmeModel.setRemarkNick("陌生人");
                        messageListItmeModel.setAvatar("");
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(-3);
                        messageListItmeModel.setUnread(unread + unRead);
                        messageListItmeModelDao.update(messageListItmeModel);
                    } else {
                        messageListItmeModel = new MessageListItmeModel();
                        messageListItmeModel.setRid((long) rid);
                        messageListItmeModel.setUserTag((long) uid);
                        messageListItmeModel.setReceivedate(Long.valueOf(receiveDate));
                        messageListItmeModel.setUsername("陌生人");
                        messageListItmeModel.setName("陌生人");
                        messageListItmeModel.setNick("陌生人");
                        messageListItmeModel.setRemarkNick("陌生人");
                        messageListItmeModel.setAvatar("");
                        messageListItmeModel.setMsgtype(msgType);
                        messageListItmeModel.setLastmsg(Lastmsg);
                        messageListItmeModel.setGroupId(-3);
                        unread = messageListItmeModel.getUnread();
                        messageListItmeModel.setUnread(unRead);
                        messageListItmeModelDao.insert(messageListItmeModel);
                    }
                }
                break;
        }
    }

    /**
     * Deletes every entry of this type for this partner and owner in one transaction. An empty
     * result is still passed to deleteInTx.
     */
    public void deleteMessageListItmeType(int sid, String msgtype, int userTag) {
        List<MessageListItmeModel> personModels = messageListItmeModelDao.queryBuilder()
                .where(MessageListItmeModelDao.Properties.Rid.eq(sid),
                        MessageListItmeModelDao.Properties.Msgtype.eq(msgtype),
                        MessageListItmeModelDao.Properties.UserTag.eq(userTag))
                .list();
        if (personModels != null && personModels.size() >= 0) {
            messageListItmeModelDao.deleteInTx(personModels);
        }
    }

    /**
     * Filters on type alone, with no owner column, so it removes that type's entries for every
     * owner stored in the database.
     */
    public void delAllMsgByMsgType(String msgtype) {
        List<MessageListItmeModel> personModels = messageListItmeModelDao.queryBuilder()
                .where(MessageListItmeModelDao.Properties.Msgtype.eq(msgtype))
                .list();
        if (personModels != null && personModels.size() >= 0) {
            messageListItmeModelDao.deleteInTx(personModels);
        }
    }

    /**
     * 处理好友请求添加
     *
     * @param Username
     * @param Nick
     * @param Avatar
     * @param Remark
     * @param Remark_nick
     * @param UserId
     * @param InviterId
     * @param Action
     * @param Gender
     * @param Online
     * @param ApplyTime
     * @param ResponseTime
     */
    public synchronized void addOrUpdateFriendRequestMessage(String Username, String Nick, String Avatar,
                                                             String Remark, String Remark_nick,
                                                             Integer UserId, Integer InviterId,
                                                             String Action, String Gender, int Online, String ApplyTime, String ResponseTime,
                                                             String requestType, Integer uid) {
        // Friend requests are keyed by (UserId, uid), not by requestType. A newer request from the
        // same user overwrites the older one, even when its requestType differs.
        List<FriendRequestMessage> list = friendRequestMessageDao.queryBuilder().where(
                FriendRequestMessageDao.Properties.UserId.eq(UserId), FriendRequestMessageDao.Properties.Uid.eq(uid)
        ).list();
        if (list != null && list.size() > 0) {
            FriendRequestMessage friendRequestMessage = list.get(0);
            friendRequestMessage.setUsername(Username);
            friendRequestMessage.setNick(Nick);
            friendRequestMessage.setAvatar(Avatar);
            friendRequestMessage.setRemark(Remark);
            friendRequestMessage.setRemark_nick(Remark_nick);
            // Casting an Integer argument to long unboxes it, so a null UserId, InviterId or uid
            // throws NullPointerException here.
            friendRequestMessage.setUserId((long) UserId);
            friendRequestMessage.setInviterId((long) InviterId);
            friendRequestMessage.setAction(Action);
            friendRequestMessage.setGender(Gender);
            friendRequestMessage.setOnline(Online);
            // ApplyTime and ResponseTime must be numeric strings; null or other text makes
            // Long.valueOf throw NumberFormatException, and the method does not catch it.
            friendRequestMessage.setApplyTime(Long.valueOf(ApplyTime));
            friendRequestMessage.setResponseTime(Long.valueOf(ResponseTime));
            friendRequestMessage.setRequestType(requestType);
            friendRequestMessage.setUid((long) uid);
            friendRequestMessageDao.update(friendRequestMessage);
        } else {
            FriendRequestMessage friendRequestMessage = new FriendRequestMessage();
            friendRequestMessage.setUsername(Username);
            friendRequestMessage.setNick(Nick);
            friendRequestMessage.setAvatar(Avatar);
            friendRequestMessage.setRemark(Remark);
            friendRequestMessage.setRemark_nick(Remark_nick);
            friendRequestMessage.setUserId((long) UserId);
            friendRequestMessage.setInviterId((long) InviterId);
            friendRequestMessage.setAction(Action);
            friendRequestMessage.setGender(Gender);
            friendRequestMessage.setOnline(Online);
            friendRequestMessage.setApplyTime(Long.valueOf(ApplyTime));
            friendRequestMessage.setResponseTime(Long.valueOf(ResponseTime));
            friendRequestMessage.setRequestType(requestType);
            friendRequestMessage.setUid((long) uid);
            friendRequestMessageDao.insert(friendRequestMessage);

        }
    }

    /**
     * 消息记录插入
     *
     * @param msgId
     * @param msgType
     * @param sessionType
     * @param rid
     * @param text
     */
    public synchronized void addOrUpdateMessageRecord(Integer msgId, String msgType, String sessionType,
                                                      Integer sid, Integer rid, String text, Integer duration,
                                                      String url, Integer size,
                                                      Integer width, Integer height, Integer sendState, Long sendData, Integer uid) {
        // Each call inserts a new row and never looks for an existing msgId. Calling it twice for
        // one message stores two records.
        MessageRecordModel recordModel = new MessageRecordModel();
        recordModel.setMsgId(msgId);
        recordModel.setMsgType(msgType);
        recordModel.setSessionType(sessionType);
        recordModel.setSid(sid);
        recordModel.setRid(rid);
        recordModel.setText(text);
        recordModel.setDuration(duration);
        recordModel.setUrl(url);
        recordModel.setSize(size);
        recordModel.setWidth(width);
        recordModel.setHeight(height);
        //消息是否发送成功
        recordModel.setSendState(sendState);
        //发送时间
        recordModel.setSendData(sendData);
        recordModel.setUid(uid);

        messageRecordModelDao.insert(recordModel);

    }


    /**
     * Finds the record with the largest MsgId in the conversation between owner uid and partner
     * rid, with rid as either sender (Sid) or receiver (Rid). Returns null when there is none or
     * the query fails.
     */
    public MessageRecordModel queryMessageRecordMaxId(int rid, int uid) {
        try {
            QueryBuilder<MessageRecordModel> qb = messageRecordModelDao.queryBuilder();
            // uid AND (Sid = rid OR Rid = rid): messages in both directions count. For rid 7, a
            // message sent by 7 and one received by 7 both match.
            qb.where(MessageRecordModelDao.Properties.Uid.eq(uid),
                    qb.or(MessageRecordModelDao.Properties.Sid.eq(rid), MessageRecordModelDao.Properties.Rid.eq(rid)));
            qb.orderDesc(MessageRecordModelDao.Properties.MsgId);
            List<MessageRecordModel> recordModels = qb.list();
            if (recordModels != null && recordModels.size() > 0) {
                return recordModels.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes, in one transaction, records whose Sid equals the first argument and whose Rid and
     * Uid both equal the second. Exceptions are printed and swallowed.
     */
    public void deleteMessageRecord(int rid, int sid) {
        try {
            List<MessageRecordModel> recordModels = messageRecordModelDao.queryBuilder()
                    .where(MessageRecordModelDao.Properties.Sid.eq(rid),
                            MessageRecordModelDao.Properties.Rid.eq(sid),
                            MessageRecordModelDao.Properties.Uid.eq(sid))
                    .list();
            if (recordModels != null && recordModels.size() > 0) {
                messageRecordModelDao.deleteInTx(recordModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the arguments the other way round from deleteMessageRecord: Sid and Uid must equal sid
     * and Rid must equal rid.
     */
    public void deleteMessageMyRecord(int rid, int sid) {
        try {
            List<MessageRecordModel> recordModels = messageRecordModelDao.queryBuilder()
                    .where(MessageRecordModelDao.Properties.Sid.eq(sid),
                            MessageRecordModelDao.Properties.Rid.eq(rid),
                            MessageRecordModelDao.Properties.Uid.eq(sid))
                    .list();
            if (recordModels != null && recordModels.size() > 0) {
                messageRecordModelDao.deleteInTx(recordModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds unsent copies by exact content: the sender, text, url and owner must all match. Every
     * match is deleted, so identical repeated messages go together.
     */
    public void deleteSendFailureMessage(int sid, String text, String url, int uid) {
        try {
            List<MessageRecordModel> recordModels = messageRecordModelDao.queryBuilder()
                    .where(MessageRecordModelDao.Properties.Sid.eq(sid),
                            MessageRecordModelDao.Properties.Text.eq(text),
                            MessageRecordModelDao.Properties.Url.eq(url),
                            MessageRecordModelDao.Properties.Uid.eq(uid))
                    .list();
            if (recordModels != null && recordModels.size() > 0) {
                messageRecordModelDao.deleteInTx(recordModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns one page of up to 20 records of the owner's conversation with sid, in either
     * direction. Rows are taken newest-first by Id, then reversed so the page reads oldest to
     * newest.
     */
    public synchronized List<MessageRecordModel> queryMessageRecord(String sid, int uid, int offset) {
        try {
            QueryBuilder<MessageRecordModel> qb = messageRecordModelDao.queryBuilder();
            qb.where(MessageRecordModelDao.Properties.Uid.eq(uid),
                    qb.or(MessageRecordModelDao.Properties.Sid.eq(sid), MessageRecordModelDao.Properties.Rid.eq(sid)));
            // Paging counts back from the newest row: offset 0 gives the latest 20, and offset 2
            // skips 40, giving rows 41–60 counted from the newest.
            qb.orderDesc(MessageRecordModelDao.Properties.Id);
            qb.limit(20);
            qb.offset(offset * 20);
            List<MessageRecordModel> recordModels = qb.list();
            // Reverses the page in place. A page holding Ids 60 down to 41 is returned as 41 up to
            // 60.
            Collections.reverse(recordModels);
            return recordModels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新好友请求的action
     *
     * @param UserId
     * @param RequestType
     * @param action
     * @param uid
     */
    synchronized public void updateFriendRequestMessageAction(int UserId, String RequestType, int uid, String action) {
        // Changes only the Action of the first request matching user, type and owner. A request
        // stored under a different requestType is left as it is.
        try {
            List<FriendRequestMessage> list = friendRequestMessageDao.queryBuilder().where(
                    FriendRequestMessageDao.Properties.UserId.eq(UserId)
                    , FriendRequestMessageDao.Properties.RequestType.eq(RequestType),
                    FriendRequestMessageDao.Properties.Uid.eq(uid)
            ).list();
            if (list != null && list.size() > 0) {
                FriendRequestMessage friendRequestMessage = list.get(0);
                friendRequestMessage.setAction(action);
                friendRequestMessageDao.update(friendRequestMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询好友请求
     *
     * @param requestType
     * @param uid
     * @return
     */
    synchronized public List<FriendRequestMessage> getFrideRequestData(String requestType, int uid) {
        try {
            // Returns every friend request of the given type for the owner; an exception is
            // printed and yields null instead of an empty list.
            return friendRequestMessageDao.queryBuilder().where(
                    FriendRequestMessageDao.Properties.RequestType.eq(requestType),
                    FriendRequestMessageDao.Properties.Uid.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询好友分组列表
     *
     * @param userTag
     * @return
     */
    synchronized public List<FriendGroupsModel> getFriendGroupsListModel(int userTag) {
        try {
            // The group table's UserId column holds the owner here, the same column
            // addOrUpdateFriendGroups and updateContactPersonOnline filter on.
            return friendGroupsModelDao.queryBuilder()
                    .where(FriendGroupsModelDao.Properties.UserId.eq(userTag))
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 查询好友列表join list
     *
     * @param gid
     * @return
     */
    synchronized public List<ContactPersonModel> getContactPersonModels(int gid, int uid) {
        try {
            // Online contacts sort first, by descending Online value, and ties are broken by
            // ascending UserId. For example (online 1, id 9), (online 1, id 4), (online 0, id 2)
            // come back as 4, 9, 2.
            return contactPersonModelDao.queryBuilder()
                    .where(ContactPersonModelDao.Properties.GroupId.eq(gid),ContactPersonModelDao.Properties.Uid.eq(uid))
                    .orderDesc(ContactPersonModelDao.Properties.Online)
                    .orderAsc(ContactPersonModelDao.Properties.UserId)
                    .list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取分组Id在线人员
     *
     * @param gid
     * @param online
     * @return
     */
    synchronized public Long getOnLinePerson(int gid, int online, int uid) {
        // Counted with a SQL COUNT rather than by loading rows. The value is read from contact
        // rows, not from the group's stored Online field.
        return contactPersonModelDao.queryBuilder()
                .where(ContactPersonModelDao.Properties.GroupId.eq(gid),
                        ContactPersonModelDao.Properties.Online.eq(online),
                        ContactPersonModelDao.Properties.Uid.eq(uid)).count();
    }

    /**
     * 获取群组中总人数
     *
     * @param gid
     * @return
     */
    synchronized public Long getCountPerson(int gid, int uid) {
        // Total contact rows in the group for this owner. This can differ from the group's stored
        // Headcount, which only changes through the group methods.
        return contactPersonModelDao.queryBuilder().where(ContactPersonModelDao.Properties.GroupId.eq(gid),
                ContactPersonModelDao.Properties.Uid.eq(uid)).count();
    }


    /**
     * 用户上线或者下线修改好友列表中状态
     *
     * @param uid
     */
    synchronized public void updateContactPersonOnline(int uid, int online, int userID) {
        try {
            // For each of the contact's rows (one per group), this shifts that group's Online
            // counter and then stores the contact's new state. A group lookup that fails stops the
            // loop early.
            List<ContactPersonModel> contactPersonModels = contactPersonModelDao.queryBuilder()
                    .where(ContactPersonModelDao.Properties.UserId.eq(uid),
                            ContactPersonModelDao.Properties.Uid.eq(userID))
                    .list();
            if (contactPersonModels != null && contactPersonModels.size() > 0) {
                for (ContactPersonModel person : contactPersonModels) {
                    List<FriendGroupsModel> friendGroupsModels = friendGroupsModelDao.queryBuilder()
                            .where(FriendGroupsModelDao.Properties.GroupId.eq(person.getGroupId()),
                                    FriendGroupsModelDao.Properties.UserId.eq(userID))
                            .list();
                    if (friendGroupsModels != null && friendGroupsModels.size() > 0) {
                        FriendGroupsModel model = friendGroupsModels.get(0);
                        // Only 1 counts as coming online; any other value decrements. A group at 3
                        // goes to 4 for online 1 and to 2 for online 0.
                        if (online == 1) {
                            model.setOnline(model.getOnline() + 1);
                        } else {
                            model.setOnline(model.getOnline() - 1);
                        }
                        friendGroupsModelDao.update(model);
                        person.setOnline(online);
                        contactPersonModelDao.update(person);
                    } else {
                        // Returns at once. Rows already handled in earlier iterations keep their
                        // changes, and later rows are not touched.
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    synchronized public void updateFriendGroupsPerson(int gid, int online, int headcount, int uid) {
        try {
            // Overwrites the stored counters with the given values. If the group is absent nothing
            // is inserted and the call does nothing.
            List<FriendGroupsModel> friendGroupsModels = friendGroupsModelDao.queryBuilder()
                    .where(FriendGroupsModelDao.Properties.GroupId.eq(gid), FriendGroupsModelDao.Properties.UserId.eq(uid))
                    .list();
            if (friendGroupsModels != null && friendGroupsModels.size() > 0) {
                FriendGroupsModel model = friendGroupsModels.get(0);
                model.setOnline(online);
                model.setHeadcount(headcount);
                friendGroupsModelDao.update(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    synchronized public void updateDeleteFriendGroupsPerson(int gid, int uid) {
        try {
            List<FriendGroupsModel> friendGroupsModels = friendGroupsModelDao.queryBuilder()
                    .where(FriendGroupsModelDao.Properties.GroupId.eq(gid), FriendGroupsModelDao.Properties.UserId.eq(uid))
                    .list();
            if (friendGroupsModels != null && friendGroupsModels.size() > 0) {
                FriendGroupsModel model = friendGroupsModels.get(0);
                // Removing a member lowers both counters by one, e.g. online 3 and headcount 10
                // become 2 and 9.
                model.setOnline(model.getOnline() - 1);
                model.setHeadcount(model.getHeadcount() - 1);
                friendGroupsModelDao.update(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取好友在线状态
     *
     * @param rid     要获取的好友ID
     * @param userTag
     * @return
     */
    synchronized public int getUserStateOnline(String rid, int userTag) {
        try {
            // Reads Online from the first contact row for that user and owner. Returns -1 when
            // there is no such row or the query throws.
            List<ContactPersonModel> list = contactPersonModelDao.queryBuilder()
                    .where(ContactPersonModelDao.Properties.UserId.eq(rid), ContactPersonModelDao.Properties.Uid.eq(userTag))
                    .list();
            if (list != null && list.size() > 0) {
                ContactPersonModel personModel = list.get(0);
                return personModel.getOnline();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * 查询会话列表，结果不返回，始终返回null
     *
     * @return
     */
    synchronized public List<MessageListItmeModel> queryMessageList(int uid) {
        try {
            // Exceptions from the query are printed and swallowed.
            messageListItmeModelDao.queryBuilder()
                    .where(MessageListItmeModelDao.Properties.UserTag.eq(uid)).list();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 本地数据消息设置为已读
     *
     * @param chatId
     */
    synchronized public void setMessageItemRead(int chatId, int uid) {
        // Matches on rid and owner whatever the Msgtype, and resets only the first matching entry
        // to 0. Query failures are not caught here.
        List<MessageListItmeModel> personModels = messageListItmeModelDao.queryBuilder()
                .where(MessageListItmeModelDao.Properties.Rid.eq(chatId), MessageListItmeModelDao.Properties.UserTag.eq(uid)).list();
        if (personModels != null && personModels.size() > 0) {
            MessageListItmeModel messageListItmeModel = personModels.get(0);
            messageListItmeModel.setUnread(0);
            messageListItmeModelDao.update(messageListItmeModel);
        }
    }

    /**
     * 本地数据设置为未读
     *
     * @param chatId
     */
    synchronized public void setMessageItemUnRead(int chatId, int uid) {
        try {
            List<MessageListItmeModel> personModels = messageListItmeModelDao.queryBuilder()
                    .where(MessageListItmeModelDao.Properties.Rid.eq(chatId),
                            MessageListItmeModelDao.Properties.UserTag.eq(uid)).list();
            if (personModels != null && personModels.size() > 0) {
                MessageListItmeModel messageListItmeModel = personModels.get(0);
                // Sets the count to exactly 1 rather than incrementing it, so an entry at 0 or 4
                // both end up at 1.
                messageListItmeModel.setUnread(1);
                messageListItmeModelDao.update(messageListItmeModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 本地数据查询模糊搜索
     *
     * @param keyWord
     * @return
     */
    synchronized public List<ContactPersonModel> queryLikeContactPerson(String keyWord, int uid) {
        try {

            QueryBuilder<ContactPersonModel> qb = contactPersonModelDao.queryBuilder();
            // Property.like passes keyWord to SQL LIKE unchanged, so a substring search needs the
            // caller to include % wildcards. Without them only whole-value matches are returned,
            // and SQLite matches ASCII letters case-insensitively.
            qb.where(ContactPersonModelDao.Properties.Uid.eq(uid),
                    qb.or(ContactPersonModelDao.Properties.Username.like(keyWord),
                            ContactPersonModelDao.Properties.RemarkNick.like(keyWord),
                            ContactPersonModelDao.Properties.UserId.like(keyWord)));
            return qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
