/*
 * Shows one system message in full. start puts the message id in a Bundle and opens this fragment
 * through the activity. onActivityCreated then builds the service and the content helper, hooks up
 * the back button and loads that id. When the load callback reports success, the title, a colored
 * creation time and the HTML-derived body are drawn from the model the service holds.
 */
package com.garravex.components.ui.fragment.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.MessageSystemModel;
import com.garravex.components.ui.adapter.PostsDetailAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SystemMessageServiceImpl;
import com.garravex.xsteachbbs.utils.FilterHtml;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

public class MessageSystemDetail extends XSBaseFragment {
	@ViewInject(id = R.id.tvMsgTitle)
	TextView tvMsgTitle;
	@ViewInject(id = R.id.tvTime)
	TextView tvTime;
	@ViewInject(id = R.id.contentFrame)
	LinearLayout contentFrame;
	private SystemMessageServiceImpl systemMessageService;
	private PostsDetailAdapter.PostsDataProcessUtil postsDataProcessUtil;

	@Override
	public void onActivityCreated(Bundle savedInstanceState, View converntView, XSBaseActivity activity) {
		systemMessageService = new SystemMessageServiceImpl();
		postsDataProcessUtil = new PostsDetailAdapter.PostsDataProcessUtil(getContext());
		initViews();
		// Reads the id under the same "system_msg_id" key that start() writes, so the two keys
		// must stay equal.
		loadData(getArguments().getInt("system_msg_id"));
	}

	public static void start(XSBaseActivity activity, int itemId) {
		Bundle extras = new Bundle();
		extras.putInt("system_msg_id", itemId);
		activity.gotoCommonActivity(MessageSystemDetail.class, extras);
	}

	private void loadData(int itemId) {
		showBusyStatus();
		systemMessageService.loadSystemMessageDetail(itemId, getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				cancelBusyStatus();
				// A null Result is the success case, and the data is then read back from the
				// service rather than from r. Any other Result carries the text shown in the
				// toast.
				if (r == null) {
					MessageSystemModel messageSystemModel = systemMessageService.getMessageSystemModel();
					tvMsgTitle.setText(messageSystemModel.getTitle());
					String currentDate = TimeUtil.getDateTimeFromSystem();
					String createDate = TimeUtil.timeStampToDate(messageSystemModel.getCreated_dt());
					// The time gets the "today" color when the creation date falls on the current
					// day, and the other color otherwise.
					if (TimeUtil.isSameDay(currentDate, createDate)) {
						tvTime.setTextColor(getResources().getColor(R.color.common_today_time));
					} else {
						tvTime.setTextColor(getResources().getColor(R.color.common_otherday_time));
					}
					tvTime.setText(createDate);

					// Paragraph and line-break markup goes through FilterHtml before the helper
					// lays out the content and its placeholder inside contentFrame.
					String content = FilterHtml.replaceP_br(messageSystemModel.getContent());
					postsDataProcessUtil.processContentData(contentFrame, content, messageSystemModel.getPlaceholder());
				} else {
					ToastUtil.show(r.getContent());
				}
			}
		});
	}

	private void initViews() {
		getRootView().findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MessageSystemDetail.this.finish(true);
			}
		});
	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.fragment_mesage_system_detail;
	}

	@Override
	public void onEvent(MessageEvent messageEvent) {

	}
}
