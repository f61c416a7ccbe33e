/*
 * Keeps chat data in the local database through generated DAOs: received messages, contacts, and
 * one summary row per conversation, and it builds screen lists from them. Queries are scoped by
 * userTag. Message queries also filter on column f, which is g for group messages and p for any
 * other type, and match the peer id against either sid or rid. Two in-memory lists are held.
 * messageItems is rebuilt by getMessageItems(int), and receiveMessageModels grows at its front,
 * one older page per getReceiveMessageModels(type, rid, userTag) call. readComplete tells whether
 * the last page came back short.
 */
package com.garravex.service.impl;

import android.database.Cursor;

import com.garravex.app.chat.model.MainMessageItemModel;
import com.garravex.app.chat.model.MessageSendType;
import com.garravex.app.chat.model.SearchItemModel;
import com.garravex.store.DbManager;
import com.garravex.store.dao.ContactsModelDao;
import com.garravex.store.dao.MessageItemModelDao;
import com.garravex.store.dao.ReceiveMessageModelDao;
import com.garravex.store.entity.ContactsModel;
import com.garravex.store.entity.MessageItemModel;
import com.garravex.store.entity.ReceiveMessageModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class MessageServiceImpl {

    /**
     * Pairs an id comparison with a sort order for paging around a message id. TOP takes ids below
     * it, highest first. BOTTOM takes ids above it, lowest first. EQ takes the id itself.
     */
    public enum SearchMode{
        TOP("<","desc"), BOTTOM(">","asc"),EQ("=","desc");
        private String opt;
        private String orderby;

        SearchMode(String opt,String orderby){
            this.opt = opt;
            this.orderby = orderby;
        }

        public  String getOpt() {
            return opt;
        }
        public String getOrderby() {
            return orderby;
        }
    }

    /**
     * DAO for received messages; its database handle also runs the raw SQL in this class.
     */
    private ReceiveMessageModelDao dao;
    private MessageItemModelDao messageItemModelDao;
    /**
     * Conversation list refilled by getMessageItems(int); getMessageItems() returns this same
     * list.
     */
    private List<MainMessageItemModel> messageItems = new ArrayList<>();
    private ContactsModelDao contactsModelDao;
    /**
     * Messages loaded so far, oldest first; its size is the row offset of the next page query, and
     * this class never clears it.
     */
    private List<ReceiveMessageModel> receiveMessageModels = new ArrayList<>();
    /**
     * Row count of the last page read. It starts at 0, so readComplete (0 < 12) is true before any
     * load.
     */
    private int pageSize = 0;
    public final static  int PAGE_SIZE = 12; //分页加载步长

    /**
     * Reads all three DAOs from DbManager's session once, at construction.
     */
    public MessageServiceImpl(){
        dao = DbManager.getDaoSession().getReceiveMessageModelDao();
        messageItemModelDao = DbManager.getDaoSession().getMessageItemModelDao();
        contactsModelDao = DbManager.getDaoSession().getContactsModelDao();
    }

    /**
     * Stamps each message with userTag, marks it unread and inserts it. The method returns true
     * whatever each insert reports.
     */
    public <T extends Collection<? extends ReceiveMessageModel>> boolean addReceiveMessageCollection(T collection,long userTag){
        for (ReceiveMessageModel rm:collection){
            rm.setUserTag(userTag);
            rm.setRead(false);
            addReceiveMessage(rm);
        } 
        return true;
    }

    /**
     * Upserts a contact keyed on uid and type: the first matching row gets every given field,
     * otherwise a new row is inserted. synchronized keeps two calls on this instance from both
     * finding no row and inserting twice.
     */
    public synchronized void addOrUpdateContacts(int uid, String name, String avatar, String roles, String type, int from){
            List<ContactsModel> contactsModels = contactsModelDao.queryBuilder()
                    .where(ContactsModelDao.Properties.Uid.eq(uid)
                            ,ContactsModelDao.Properties.Type.eq(type))
                    .list();
            if (contactsModels!=null && contactsModels.size()>0 ){
                ContactsModel item =contactsModels.get(0);
                item.setUid(uid);
                item.setName(name);
                item.setAvatar(avatar);
                item.setType(type);
                item.setRoles(roles);
                item.setFrom(from);
                contactsModelDao.update(item);
            }
            else {
                ContactsModel item = new ContactsModel();
                item.setUid(uid);
                item.setName(name);
                item.setAvatar(avatar);
                item.setType(type);
                item.setRoles(roles);
                item.setFrom(from);
                contactsModelDao.insert(item);
            }

    }

    /**
     * Removes a conversation for one user: every received message of the given kind sent by or to
     * aid, plus the summary rows whose rid is aid. The summary delete has no type filter, so group
     * and private summaries with the same rid both go.
     */
    public void deleteContactsMessages(int aid,int userTag,MessageSendType type){
        char t = (type== MessageSendType.GROUP_MESSAGE) ? 'g':'p' ;
        String deleteSql1 = "delete from RECEIVE_MESSAGE_MODEL where f=='" + t
                + "' and (sid=='" + aid
                + "' or rid=='" + aid
                + "') and USER_TAG=='" + userTag +"'";
        String deleteSql2 = "delete from message_item_model where  rid="+aid + " and USER_TAG=="+userTag;
        dao.getDatabase().execSQL(deleteSql1);
        messageItemModelDao.getDatabase().execSQL(deleteSql2);
    }


    /**
     * Finds messages in one conversation whose content contains keyword, highest id first, with
     * the sender's name and avatar from a left join on sid. The keyword is bound as a parameter
     * wrapped in % signs, so hi matches any content containing hi. A sender without a contact row
     * yields null name and avatar.
     */
    public List<SearchItemModel> getSearchItemModel(int rid,String keyword,int userTag,MessageSendType messageSendType){
        char type = messageSendType==MessageSendType.GROUP_MESSAGE ? 'g':'p';
        String sql = "select a.[ID] as id ,a.[CONTENT] as content,a.[DATE] as time,b.[NAME] as name,b.[AVATAR] as avatar from (select * from RECEIVE_MESSAGE_MODEL where f=='"+type+"' and (sid=='" + rid + "' or rid=='"+rid  +"') and content like ? and USER_TAG=='"+userTag+"')a left join (select * from CONTACTS_MODEL) b on a.[SID]=b.[UID] order by id desc";
        Cursor cursor = dao.getDatabase().rawQuery(sql,new String[]{"%" + keyword + "%"});
        List<SearchItemModel> infoList = new ArrayList<SearchItemModel>();
        while (cursor.moveToNext()){
            SearchItemModel searchItemModel = new SearchItemModel();
            searchItemModel.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            searchItemModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
            searchItemModel.setContent(cursor.getString(cursor.getColumnIndex("content")));
            searchItemModel.setDate(cursor.getLong(cursor.getColumnIndex("time")));
            searchItemModel.setName(cursor.getString(cursor.getColumnIndex("name")));
            infoList.add(searchItemModel);
        }
        cursor.close();

       return infoList;
    }

   /**
    * Reads up to PAGE_SIZE messages next to message id mid in the direction mode gives, skipping
    * offset rows first. For example, BOTTOM with mid 40 and offset 0 returns at most 12 ids above
    * 40, in ascending order.
    */
   public List<ReceiveMessageModel> getSearchReceiveMessageModelList(SearchMode mode, int rid, int userTag, MessageSendType type,int mid,int offset){
         char sendType = type == MessageSendType.GROUP_MESSAGE ? 'g':'p';
         String sql = "select * from RECEIVE_MESSAGE_MODEL where f=='"+
                 sendType +
                 "' " +
                 "and (sid=='" + rid + "' or rid=='" + rid +"') and USER_TAG=='"+userTag+"' and ID "+mode.getOpt()+" "+mid +" order by id "+mode.getOrderby() +" limit "+offset+" ,"+PAGE_SIZE;
       Cursor cursor = dao.getDatabase().rawQuery(sql,null);
       List<ReceiveMessageModel> receiveMessageModels = new ArrayList<ReceiveMessageModel>();
       while (cursor.moveToNext()){
           // readEntity(cursor, 0) maps columns by position from the first one, which select *
           // supplies in table order.
           ReceiveMessageModel receiveMessageModel = dao.readEntity(cursor,0);
           receiveMessageModels.add(receiveMessageModel);
       }
       cursor.close();
       return receiveMessageModels;

   }

    /**
     * insert returns the new row id, so a positive value means the row was stored.
     */
    public boolean addReceiveMessage(ReceiveMessageModel receiveMessageModel){
        long r = dao.insert(receiveMessageModel);
        return r>0;
    }

    /**
     * Returns the first contact stored for uid and type, or null when there is none.
     */
    public synchronized  ContactsModel getContactsModel(int uid,String type){
            List<ContactsModel> contactsModels = contactsModelDao.queryBuilder()
                    .where(ContactsModelDao.Properties.Uid.eq(uid)
                            ,ContactsModelDao.Properties.Type.eq(type))
                    .list();
            return (contactsModels==null || contactsModels.size()==0) ? null: contactsModels.get(0);
    }

    /**
     * The lookup key is rid, type and userTag; userTag is written only on insert. On update the new unread
     * count is added to the stored one, e.g. stored 3 plus 2 gives 5.
     */
    public synchronized void addOrUpdateMessageItem(int rid, String type,int userTag,int unread,String lastMsg,long date) {
        // Matching on all three keys keeps one summary row per peer, type and user.
        List<MessageItemModel> messageItemModels = messageItemModelDao.queryBuilder()
                .where(
                        MessageItemModelDao.Properties.Rid.eq(rid)
                        , MessageItemModelDao.Properties.Type.eq(type)
                        , MessageItemModelDao.Properties.UserTag.eq(userTag))
                .list();
        if (messageItemModels!=null && messageItemModels.size()>0) {
            MessageItemModel item = messageItemModels.get(0);
            Integer unread_m = item.getUnread();
            item.setDate(System.currentTimeMillis());
            item.setLastmsg(lastMsg);
            item.setUnread(unread_m+unread);
            item.setDate(date);
            messageItemModelDao.update(item);
        }else {
            MessageItemModel t = new MessageItemModel();
            t.setLastmsg(lastMsg);
            t.setRid(rid);
            t.setType(type);
            t.setUserTag(userTag);
            t.setDate(date);
            if (t.getUnread() != null) t.getUnread().intValue();
            t.setUnread(unread);
            messageItemModelDao.insert(t);
        }
    }

    /**
     * Matches on rid and userTag, without the type that addOrUpdateMessageItem also matches. Only the
     * first match is reset to zero.
     */
    public synchronized  void setMessageItemRead(int rid,int userTag){
        List<MessageItemModel> messageItemModels = messageItemModelDao.queryBuilder()
                .where(MessageItemModelDao.Properties.Rid.eq(rid)
                        ,MessageItemModelDao.Properties.UserTag.eq(userTag))
                .list();
        if (messageItemModels!=null && messageItemModels.size()>0){
            MessageItemModel item = messageItemModels.get(0);
            item.setUnread(0);
            messageItemModelDao.update(item);
        }
    }

    public List<MainMessageItemModel> getMessageItems(){
        return  messageItems;
    }

    /**
     * Linear search on rid alone that returns the first matching index or -1. Type is not
     * compared, so a group and a private conversation with the same rid share one entry.
     */
    private int contains(MainMessageItemModel mainMessageItemModel){
            if (messageItems.size()<1) return -1;
            for(int i=0;i<messageItems.size();i++){
                if (messageItems.get(i).getRid()==(mainMessageItemModel.getRid()))
                    return i;
            }
        return -1;
    }

    /**
     * Adds the row as a new entry. If an entry with the same rid exists, only avatar, lastmsg and
     * unread are copied onto it, and the name, date and type of the first row stay.
     */
    private  void processingModel(MainMessageItemModel mainMessageItemModel){
            int index = contains(mainMessageItemModel);
            if (index==-1){
                messageItems.add(mainMessageItemModel);
            }else {
                MainMessageItemModel item = messageItems.get(index);
                item.setAvatar(mainMessageItemModel.getAvatar());
                item.setLastmsg(mainMessageItemModel.getLastmsg());
                item.setUnread(mainMessageItemModel.getUnread());
            }
    }

    /**
     * Clears messageItems and refills it from the summary rows of userTag, left-joined to contacts
     * on rid, so peers without a contact row get null name and avatar. The query has no order by.
     * Several rows for one rid, such as one per matching contact, are merged by processingModel.
     */
    public void getMessageItems(int userTag){
        if (messageItems.size()>0){
            messageItems.clear();
        }
       String sql = "select " +
                "message_item_model.[RID],message_item_model.[USER_TAG],message_item_model.[LASTMSG],message_item_model.[DATE],message_item_model.[UNREAD],contacts_model.[NAME],contacts_model.[AVATAR],message_item_model.[TYPE] " +
                "from message_item_model  " +
                "left join contacts_model  " +
                "on message_item_model.[RID]==contacts_model.[UID] where message_item_model.[USER_TAG]=="+userTag;

        Cursor cursor = messageItemModelDao.getDatabase().rawQuery(sql,null);
        while (cursor.moveToNext()) {
            int rid = cursor.getInt(cursor.getColumnIndex("RID"));
            long date = cursor.getLong(cursor.getColumnIndex("DATE"));
            int unread = cursor.getInt(cursor.getColumnIndex("UNREAD"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String avatar = cursor.getString(cursor.getColumnIndex("AVATAR"));
            String lastmsg = cursor.getString(cursor.getColumnIndex("LASTMSG"));
            long userTag_t = cursor.getLong(cursor.getColumnIndex("USER_TAG"));
            String type = cursor.getString(cursor.getColumnIndex("TYPE"));
            MainMessageItemModel mainMessageItemModel = new MainMessageItemModel();
            mainMessageItemModel.setAvatar(avatar);
            mainMessageItemModel.setRid(rid);
            mainMessageItemModel.setDate(date);
            mainMessageItemModel.setUnread(unread);
            mainMessageItemModel.setName(name);
            mainMessageItemModel.setType(type);
            mainMessageItemModel.setLastmsg(lastmsg);
            mainMessageItemModel.setUserTag((int)userTag_t);
            processingModel(mainMessageItemModel);
        }
        cursor.close();
    }

    /**
     * Returns the pages accumulated so far without querying.
     */
    public List<ReceiveMessageModel> getReceiveMessageModels(){
        return receiveMessageModels;
    }

    /**
     * Loads the next older page of a conversation. Rows are sorted newest date first and skipped
     * by the count already held, so with 12 held the query reads rows 13 to 24. The page is then
     * reversed and put at the front, which keeps the whole list in ascending date order.
     */
    public synchronized List<ReceiveMessageModel> getReceiveMessageModels(MessageSendType type,int rid,int userTag){
        char t = (type== MessageSendType.GROUP_MESSAGE) ? 'g':'p' ;
        String sql = "select * from "+dao.getTablename()+" where f=='" + t
                + "' and (sid=='" + rid
                + "' or rid=='" + rid
                + "') and USER_TAG=='" + userTag +"'"+
                "  order by date desc limit " + receiveMessageModels.size()+","+PAGE_SIZE;
        Cursor cursor = dao.getDatabase().rawQuery(sql,null);
        List<ReceiveMessageModel> infoList = new ArrayList<ReceiveMessageModel>();
        while (cursor.moveToNext()){
            ReceiveMessageModel messageModel = dao.readEntity(cursor,0);
            infoList.add(messageModel);
        }
        cursor.close();
        Collections.reverse(infoList);
        // A last page of exactly 12 rows still reads as incomplete; only the following call, which
        // returns fewer, sets readComplete true.
        pageSize = infoList.size();
        receiveMessageModels.addAll(0,infoList);
        return receiveMessageModels;
    }

    public boolean readComplete(){
        return pageSize<PAGE_SIZE;
    }

}
