/*
 * Runs IMDaoServiceImpl against a database opened with DbManager.init before each test, and checks
 * what its queries return. Each add call takes the owner's user id last, and the queries filter by
 * it, so rows stored for another owner never appear. The tests cover the conversation list built
 * from contacts and messages, paging through one chat's history, and contact updates together with
 * their group's online count.
 */
package com.garravex.app.im;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garravex.store.DbManager;
import com.garravex.store.entity.FriendGroupsModel;
import com.garravex.store.entity.MessageListItmeModel;
import com.garravex.store.entity.MessageRecordModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The IM chat's local store: conversations, message history and contacts, as the IM service keeps them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMDaoServiceImplTest {

    /**
     * This owner id is passed to every call. The row for owner 99 in the first test is there to
     * show the filter.
     */
    private static final int ME = 1;
    private IMDaoServiceImpl dao;

    @Before
    public void open() {
        DbManager.init(RuntimeEnvironment.getApplication());
        dao = new IMDaoServiceImpl();
    }

    @Test
    public void conversationsAreNewestFirstAndCountUnread() {
        dao.addOrUpdateContactPerson(20, 0, "lee", "Lee", "L", "m", "student", "Mr Lee", "lee.png", 1, 0, "", ME);
        dao.addOrUpdateMessageListItmeType(20, ME, "1000", "T", "hi", 3);
        dao.addOrUpdateMessageListItmeType(30, ME, "2000", "T", "who?", 1);
        dao.addOrUpdateMessageListItmeType(20, ME, "3000", "I", "pic.png", 2);
        // Owner 99 is not ME, so this row must not be listed.
        dao.addOrUpdateMessageListItmeType(20, 99, "4000", "T", "other owner", 1);

        List<MessageListItmeModel> list = dao.queryMessageListItem(ME);

        assertEquals(2, list.size());
        // Peer 20 comes first, at time 3000 against 2000 for peer 30, and shows the contact's
        // remark name.
        assertEquals("Mr Lee", list.get(0).getRemarkNick());
        assertEquals("I", list.get(0).getMsgtype());
        assertEquals(Integer.valueOf(5), list.get(0).getUnread());
        // Peer 30 has no contact row, so the name expected is the DAO's fixed text for an unknown
        // sender.
        assertEquals("陌生人", list.get(1).getUsername());

        // Marking the conversation read resets its count to 0.
        dao.setMessageItemRead(20, ME);
        assertEquals(Integer.valueOf(0), dao.queryMessageListItem(ME).get(0).getUnread());
    }

    @Test
    public void historyPagesTwentyAtATimeOldestFirstWithinAPage() {
        for (int id = 1; id <= 25; id++) {
            // Even ids are sent by ME to 20 and odd ones by 20 to ME; both belong to the chat with
            // 20.
            boolean mine = id % 2 == 0;
            dao.addOrUpdateMessageRecord(id, "T", "P", mine ? ME : 20, mine ? 20 : ME, "m" + id, 0, "", 0, 0, 0, 0,
                    (long) id, ME);
        }
        // Id 26 belongs to the chat with peer 30, so the chat with 20 holds 25 messages.
        dao.addOrUpdateMessageRecord(26, "T", "P", 30, ME, "other chat", 0, "", 0, 0, 0, 0, 26L, ME);

        // Page 0 is expected to hold the newest 20, ids 6 to 25, oldest first. Page 1 holds the
        // remaining ids 1 to 5.
        List<MessageRecordModel> first = dao.queryMessageRecord("20", ME, 0);
        List<MessageRecordModel> second = dao.queryMessageRecord("20", ME, 1);

        assertEquals(20, first.size());
        assertEquals("m6", first.get(0).getText());
        assertEquals("m25", first.get(19).getText());
        assertEquals(5, second.size());
        assertEquals("m1", second.get(0).getText());
        // The highest id in this chat is 25, even though another chat holds 26.
        assertEquals(Integer.valueOf(25), dao.queryMessageRecordMaxId(20, ME).getMsgId());
    }

    @Test
    public void contactsGoingOnlineMoveTheirGroupsCount() {
        dao.addOrUpdateFriendGroups(0, ME, "classmates", 0, 2);
        dao.addOrUpdateContactPerson(20, 0, "lee", "Lee", "L", "m", "student", "", "", 0, 0, "", ME);
        dao.addOrUpdateContactPerson(21, 0, "kim", "Kim", "K", "f", "student", "", "", 0, 0, "", ME);
        // Id 21 is added again and is expected to update in place, so the count stays 2 and the
        // nick becomes Kimmy.
        dao.addOrUpdateContactPerson(21, 0, "kim", "Kim", "Kimmy", "f", "student", "", "", 0, 0, "", ME);

        dao.updateContactPersonOnline(21, 1, ME);

        assertEquals(Long.valueOf(2), dao.getCountPerson(0, ME));
        assertEquals(1, dao.getUserStateOnline("21", ME));
        // The first contact returned for group 0 is expected to be 21, carrying the updated nick.
        assertEquals("Kimmy", dao.getContactPersonModels(0, ME).get(0).getNick());
        FriendGroupsModel group = dao.getFriendGroupsListModel(ME).get(0);
        // Bringing 21 online is expected to raise the group's online count to 1.
        assertEquals(Integer.valueOf(1), group.getOnline());
    }
}
