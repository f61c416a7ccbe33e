/*
 * The first test logs a teacher in, checks the teacher's Me tab and opens a phone lecture from
 * 我的讲座 into the live room, where the stream comes up. A student then signs up, finds the same
 * lecture on the home tab and enters it. A flower and the member list must reach the teacher's
 * room through the server. The second test binds a single chat line without a server and checks
 * that the sender's name comes first, even for a role that has no icon.
 */
package com.garravex.components.ui.activity.live;

import static com.garravex.components.ui.OnStandIn.await;
import static com.garravex.components.ui.OnStandIn.scrollAndTap;
import static com.garravex.components.ui.OnStandIn.signUp;
import static com.garravex.components.ui.OnStandIn.tap;
import static com.garravex.components.ui.OnStandIn.texts;
import static com.garravex.components.ui.OnStandIn.touchWord;
import static com.garravex.components.ui.activity.subject.LiveSteps.enter;
import static com.garravex.components.ui.OnStandIn.find;
import static com.garravex.components.ui.activity.subject.LiveSteps.fromHome;
import static com.garravex.components.ui.activity.subject.LiveSteps.grantPermissions;
import static com.garravex.components.ui.activity.subject.LiveSteps.open;
import static com.garravex.components.ui.activity.subject.LiveSteps.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.app.chat.model.LivingChatMsgModel;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.Account;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.activity.XSMainActivity;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.components.ui.adapter.ChatLiveMsgListAdapter;
import com.garravex.standin.StandInServer;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedList;

/** The teacher's Me tab and lecture from the phone (Me → 我的讲座), and a student who watches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = XSApplication.class, qualifiers = "w360dp-h640dp")
public class LectureTest {

    @Test
    public void theTeacherLecturesAndAStudentWatches() throws Exception {
        StandInServer server = StandInServer.startForThisJvm();
        try {
            // Permissions are granted before login so the live room can open the camera later.
            grantPermissions();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.etUser)).setText("王明");
            ((EditText) login.findViewById(R.id.etPwd)).setText("teacher1");
            login.findViewById(R.id.btnLogin).performClick();
            // Login finishes its own screen on success, which is the signal to go on.
            await(login::isFinishing);

            XSMainActivity main = Robolectric.buildActivity(XSMainActivity.class).setup().get();
            main.findViewById(R.id.content_rb_mine).performClick();
            settle(0);
            View myLectures = main.findViewById(R.id.me_lecture_layout);
            // 我的讲座 must show for this account, and 积分 must be hidden once the server has given the
            // role.
            assertEquals(View.VISIBLE, myLectures.getVisibility());
            // The server tells the teacher's identity: no points entries, which are a student's.
            await(() -> main.findViewById(R.id.me_integral).getVisibility() == View.GONE);
            scrollAndTap(myLectures);
            Activity lectures = open(shadowOf(main).getNextStartedActivity());
            View root = lectures.getWindow().getDecorView();
            await(() -> find(root, "素描公开课直播") != null);
            View lectureList = find(root, "素描公开课直播");
            // Climbs from the found title up to the RecyclerView that lists the lectures.
            while (!(lectureList instanceof RecyclerView)) {
                lectureList = (View) lectureList.getParent();
            }
            // The teacher scrolls down the list to the lecture from the phone.
            while (find(root, "速写手机直播课") == null && lectureList.canScrollVertically(1)) {
                lectureList.scrollBy(0, lectureList.getHeight() / 2);
                settle(0);
            }
            View row = find(root, "速写手机直播课");
            // Climbs to the row view that is a direct child of the list, so rlLectureItem is
            // looked up within that row.
            while (!(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            scrollAndTap(row.findViewById(R.id.rlLectureItem));
            Activity teacherRoom = open(shadowOf(lectures).getNextStartedActivity());
            assertEquals(LiveActivity.class, teacherRoom.getClass());
            // 返回 is tapped in the lectures screen's own view tree and must close it.
            tap(root, "返回");
            assertTrue(lectures.isFinishing());
            // On the stage, the camera's stream is pushed and its addresses given to the server.
            await(() -> teacherRoom.findViewById(R.id.img_shade).getVisibility() == View.GONE);
            assertEquals("王明", ((TextView) teacherRoom.findViewById(R.id.host_name)).getText().toString());

            // A student finds it among the home tab's free lives, signs up and enters.
            signUp("watcher");
            Activity studentRoom = enter(fromHome("速写手机直播课"));
            assertEquals(LiveActivity.class, studentRoom.getClass());
            TextView host = studentRoom.findViewById(R.id.host_name);
            // The host name fills in from the server, so the student's room is awaited, not read
            // at once.
            await(() -> "王明".equals(host.getText().toString()));

            // The student gives the teacher a flower: the count rises on both phones.
            touchWord(studentRoom.getWindow().getDecorView(), "送花");
            // Both rooms must show a count of 1, which means the flower went through the server to
            // the teacher's phone.
            await(() -> "1".equals(((TextView) studentRoom.findViewById(R.id.tv_flower)).getText().toString())
                    && "1".equals(((TextView) teacherRoom.findViewById(R.id.tv_flower)).getText().toString()));

            // The student has arrived in the teacher's member list.
            TextView members = teacherRoom.findViewById(R.id.member_counts);
            // A count of 2 is the teacher plus the one student.
            await(() -> "2".equals(members.getText().toString()));
            teacherRoom.findViewById(R.id.tv_member_list).performClick();
            PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The popup lists the stage and the students under separate headings, each with its
            // count in brackets.
            await(() -> texts(list.getContentView()).contains("课堂讲台 (1)\n王明") && texts(list.getContentView()).contains("课堂学员 (1)\nwatcher"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aChatLineShowsItsSenderFirstWhateverTheRole() {
        // An account is set so the adapter has a current user to compare senders with.
        Account account = new Account();
        account.setUserModel(new UserModel().setUsername("watcher"));
        XSApplication.getInstance().setAccount(account);
        // A plain Activity is enough as the context for the adapter and the RecyclerView.
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        LinkedList<LivingChatMsgModel> messages = new LinkedList<>();
        // A role the app has no icon for, as a newer server may send.
        messages.add(new Gson().fromJson("{\"type\":\"C\",\"content\":{\"name\":\"lily\",\"role\":\"助教\",\"message\":\"hello\"}}",
                LivingChatMsgModel.class));
        ChatLiveMsgListAdapter adapter = new ChatLiveMsgListAdapter(room, messages);
        ChatLiveMsgListAdapter.ViewHolder line = adapter.onCreateViewHolder(new RecyclerView(room), 0);
        adapter.onBindViewHolder(line, 0);
        // The name, followed by a full-width colon, must be the first child and the message the
        // second, even though the role has no icon.
        assertEquals("lily：", ((TextView) line.msgContent.getChildAt(0)).getText().toString());
        assertEquals("hello", ((TextView) line.msgContent.getChildAt(1)).getText().toString());
    }
}
