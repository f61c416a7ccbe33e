/*
 * Exercises MessageServiceImpl over a database that DbManager.init opens before each test. It
 * covers storing received messages, reading one conversation a page at a time, searching message
 * text, and building the message list from contact and item rows. Every message built by the
 * helper carries userTag ME, and ME's id 1 is passed to each query as the local user.
 */
package com.garravex.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garravex.app.chat.model.MainMessageItemModel;
import com.garravex.app.chat.model.MessageSendType;
import com.garravex.app.chat.model.SearchItemModel;
import com.garravex.store.DbManager;
import com.garravex.store.entity.ReceiveMessageModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Private messages kept on this machine: the pages of a conversation, search and the message list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageServiceImplTest {

    private static final int ME = 1;
    private MessageServiceImpl service;

    @Before
    public void open() {
        DbManager.init(RuntimeEnvironment.getApplication());
        service = new MessageServiceImpl();
    }

    /**
     * Stamps every message with userTag ME, so all rows belong to the same local account.
     */
    private static ReceiveMessageModel message(String f, int sid, int rid, String content, long date) {
        ReceiveMessageModel m = new ReceiveMessageModel();
        m.setF(f);
        m.setSid(sid);
        m.setRid(rid);
        m.setContent(content);
        m.setDate(date);
        m.setUserTag((long) ME);
        return m;
    }

    @Test
    public void conversationIsReadBackwardsPageByPage() {
        List<ReceiveMessageModel> received = new ArrayList<>();
        for (int i = 1; i <= 15; i++) {
            // Fifteen messages alternate direction between ME and user 20, with dates 1 to 15. Odd
            // i comes from 20 and even i goes to 20.
            received.add(i % 2 == 0 ? message("p", ME, 20, "to " + i, i) : message("p", 20, ME, "from " + i, i));
        }
        // The "g" row and the row from user 30 must not be counted in the conversation with user
        // 20.
        received.add(message("g", 20, 5, "in a group", 16));
        received.add(message("p", 30, ME, "someone else", 17));
        service.addReceiveMessageCollection(received, ME);

        // The first read returns the newest 12 of the 15 in ascending order, so the last element
        // is "from 15". readComplete is still false because 3 older messages remain.
        List<ReceiveMessageModel> shown = service.getReceiveMessageModels(MessageSendType.MESSAGE, 20, ME);
        assertEquals(12, shown.size());
        assertEquals("from 15", shown.get(11).getContent());
        assertFalse(service.readComplete());

        // A second call on the same service extends the list to all 15, with "from 1" first. This
        // shows that the service keeps its read position between calls.
        shown = service.getReceiveMessageModels(MessageSendType.MESSAGE, 20, ME);
        assertEquals(15, shown.size());
        assertEquals("from 1", shown.get(0).getContent());
        assertTrue(service.readComplete());
    }

    @Test
    public void searchFindsTheWordWithTheSendersName() {
        service.addOrUpdateContacts(20, "Lee", "lee.png", "student", "P", 0);
        service.addReceiveMessage(message("p", 20, ME, "see you at the lesson", 1));
        service.addReceiveMessage(message("p", ME, 20, "ok", 2));
        service.addReceiveMessage(message("p", 40, ME, "which lesson?", 3));

        // Of the three messages, only the one from user 20 both contains "lesson" and matches id
        // 20. The result carries the contact's name Lee and that message's date 1.
        List<SearchItemModel> found = service.getSearchItemModel(20, "lesson", ME, MessageSendType.MESSAGE);

        assertEquals(1, found.size());
        assertEquals("Lee", found.get(0).getName());
        assertEquals(1L, found.get(0).getDate());
        // User 40 never got a contact row, so getContactsModel finds nothing for it.
        assertNull(service.getContactsModel(40, "P"));
    }

    @Test
    public void messageListJoinsTheContactAndAddsUnread() {
        service.addOrUpdateContacts(20, "Lee", "lee.png", "student", "P", 0);
        // Two updates for the same contact: the later text "again" replaces "hi", while the unread
        // counts 3 and 2 add up to 5.
        service.addOrUpdateMessageItem(20, "P", ME, 3, "hi", 100L);
        service.addOrUpdateMessageItem(20, "P", ME, 2, "again", 200L);
        // This item belongs to user 99, not ME, so it must not appear in ME's list.
        service.addOrUpdateMessageItem(30, "P", 99, 1, "not mine", 300L);

        // getMessageItems(ME) loads the list into the service, and the no-argument form then
        // returns what was loaded, so this call must come first.
        service.getMessageItems(ME);

        List<MainMessageItemModel> items = service.getMessageItems();
        assertEquals(1, items.size());
        assertEquals("lee.png", items.get(0).getAvatar());
        assertEquals("again", items.get(0).getLastmsg());
        assertEquals(5, items.get(0).getUnread());
    }
}
