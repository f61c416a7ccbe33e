/*
 * Help-centre screen listing online customer service, class teacher, teacher and feedback rows,
 * each of which opens a different activity. onCreate sets the layout before initHeaderRTV and
 * initProgressBar because both look up views by id. init decides which rows are visible from the
 * login cookie and the stored class-teacher id. Each row's click goes through goActivity, which
 * builds the Intent for its type and starts it with the shared slide transition.
 */
package com.garravex.subject.ui.me.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.subject.ui.me.HomepageActivity;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.ui.activity.ForumActivity;
import com.garravex.components.ui.fragment.forum.WebViewActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

/**
 * 帮助中心
 * 
 */
public class HelpActivity extends XSBaseActivity {
	/**
	 * Private codes passed from the click listeners to goActivity; they only need to be distinct.
	 */
	private final int ACTIVITY_TYPE_ONLINE_CUSTOMER_SERVICE = 1;// 在线客服
	private final int ACTIVITY_TYPE_MY_CLASS_TEACHER = 2;// 班主任
	private final int ACTIVITY_TYPE_MY_TEACHER = 3;// 老师
	private final int ACTIVITY_TYPE_ADVICE = 4;// 意见反馈

	private TextView tvOnlineCustomerService;// 在线客服
	private TextView tvClassTeacher;// 班主任
	private TextView tvTeacher;// 老师
	private TextView tvAdvice;// 意见反馈
	private ImageView ivLineClassTeacher;
	private ImageView ivLineTeacher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initHeaderRTV();
		initProgressBar();
		init();
	}

	@Override
	public void initHeaderRTV() {
		// The superclass fills ivLeftMenu, tvRightMenu and tvTitle; they are configured only after
		// that.
		super.initHeaderRTV();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvRightMenu.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.help_title);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}

	public void init() {
		tvOnlineCustomerService = (TextView) findViewById(R.id.tvOnlineCustomerService);
		tvClassTeacher = (TextView) findViewById(R.id.tvClassTeacher);
		tvTeacher = (TextView) findViewById(R.id.tvTeacher);
		tvAdvice = (TextView) findViewById(R.id.tvAdvice);
		ivLineClassTeacher = (ImageView) findViewById(R.id.ivLineClassTeacher);
		ivLineTeacher = (ImageView) findViewById(R.id.ivLineTeacher);
		//如果已登录
		if (CommonUtil.isExistGarravexCookie(this)) {
			tvClassTeacher.setVisibility(View.VISIBLE);
			ivLineClassTeacher.setVisibility(View.VISIBLE);
			tvTeacher.setVisibility(View.VISIBLE);
			ivLineTeacher.setVisibility(View.VISIBLE);
		} else {
			tvClassTeacher.setVisibility(View.GONE);
			ivLineClassTeacher.setVisibility(View.GONE);
			tvTeacher.setVisibility(View.GONE);
			ivLineTeacher.setVisibility(View.GONE);
		}
		//学生班主任
		int classTeacherId = PreferencesUtil.getInstance(getApplicationContext()).getValue("key_invite_user_id", -1);
		// Even for a logged-in user, the class teacher row is hidden unless a positive id was
		// stored; the default -1 covers a missing key.
		if (classTeacherId <= 0) {
			tvClassTeacher.setVisibility(View.GONE);
			ivLineClassTeacher.setVisibility(View.GONE);
		}

		tvOnlineCustomerService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_ONLINE_CUSTOMER_SERVICE);
			}
		});
		tvClassTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_MY_CLASS_TEACHER);
			}
		});
		tvTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_MY_TEACHER);
			}
		});
		tvAdvice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_ADVICE);
			}
		});
	}

	private void goActivity(int activityType) {
		Intent intent = new Intent();
		switch (activityType) {
		case ACTIVITY_TYPE_ONLINE_CUSTOMER_SERVICE:// 在线客服
			intent.setClass(this, WebViewActivity.class);
			// Opens the in-app web view on a fixed customer-service chat page passed as the url
			// extra.
			intent.putExtra("url",
					"http://chat.looyuoms.com/chat/chat/p.do?c=YOUR_C_ID&f=YOUR_F_ID&g=YOUR_G_ID");
			break;
		case ACTIVITY_TYPE_MY_CLASS_TEACHER:// 班主任
			try {
				// The id is read again at click time, and a non-positive value or a failing read
				// shows a toast and returns before anything is started.
				int classTeacherId = PreferencesUtil.getInstance(
						getApplicationContext()).getValue(
						"key_invite_user_id", -1);
				if (classTeacherId <= 0) {
					ToastUtil.show(getApplicationContext(), "获取班主任信息失败");
					return;
				}
				intent.setClass(this, HomepageActivity.class);
				intent.putExtra("uid", classTeacherId + "");
			} catch (Exception e) {
				ToastUtil.show(getApplicationContext(), "获取班主任信息失败");
				e.printStackTrace();
				return;
			}
			break;
		case ACTIVITY_TYPE_MY_TEACHER:// 老师
			intent.setClass(this, MyTeacherActivity.class);
			break;
		case ACTIVITY_TYPE_ADVICE:// 意见反馈
			intent.setClass(this, ForumActivity.class);
			// Opens the forum screen with a fixed forum id and the isAdvice flag set.
			intent.putExtra("forumId", 181);
			intent.putExtra("isAdvice", true);
			break;
		}
		// Reached by each case except the failed class-teacher lookup; the slide animation follows
		// the start.
		startActivity(intent);
		startActivityAnimat(this);
	}

}
