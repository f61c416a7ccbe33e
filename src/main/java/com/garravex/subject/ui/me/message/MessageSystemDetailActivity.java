/*
 * Shows one system message. The launch intent's KEY_MSG_ID selects it, and MessageAPI fetches it
 * with its placeholder expanded. The success callback fills the title and a time colored by
 * whether it falls on today, then DealPostData renders the body into contentFrame. The progress
 * bar shown before the request is hidden when DealPostData reports loadFinish or when the request
 * fails. Without a network connection only a toast is shown and nothing is loaded.
 */
package com.garravex.subject.ui.me.message;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.MessageAPI;
import com.garravex.bean.MessageSystemModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.utils.DealPostData;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessageSystemDetailActivity extends XSBaseActivity {
	/**
	 * Intent extra holding the message id as an int; getDetailSystemMsg reads it with a default of
	 * -1.
	 */
	public static final String KEY_MSG_ID = "key_msg_id";

	@ViewInject(id = R.id.tvMsgTitle)TextView tvMsgTitle;
	@ViewInject(id = R.id.tvTime)TextView tvTime;
	@ViewInject(id = R.id.contentFrame)LinearLayout contentFrame;

	private final int REQUEST_TYPE_GET_DETAIL_MSG = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		// Binds the annotated views that the success callback writes to.
		FinalActivity.initInjectedView(this);
		initHeader();
		initProgressBar();
		requestData(REQUEST_TYPE_GET_DETAIL_MSG);
	}

	@Override
	public void initHeader() {
		super.initHeader();
		ivLeftMenu.setVisibility(View.VISIBLE);
		tvTitle.setText(R.string.message_title_system);
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);			
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish(true);
			}
		});
	}
	
	/**
	 * 获取数据信息
	 * 
	 * @param requestType
	 *            请求消息类别
	 */
	private void requestData(int requestType) {
		// 网络是否连接
		if (!NetworkUtil.isNetworkConnected(this)) {
			// The progress bar is not shown on this path, so there is nothing to hide.
			ToastUtil.show(this, R.string.common_net_off);
		} else {
			switch (requestType) {
			case REQUEST_TYPE_GET_DETAIL_MSG:
				// 获取系统消息详细信息
				showProgressBar();
				getDetailSystemMsg();
				break;
			default:
				break;
			}
		}
	}
	
	private void getDetailSystemMsg(){
		MessageAPI messageAPI = new MessageAPI(this){

			@Override
			public void onSystemMsgDetailSuccess(MessageSystemModel messageSystemModel) {
				super.onSystemMsgDetailSuccess(messageSystemModel);
				tvMsgTitle.setText(messageSystemModel.getTitle());
				String dateTime = TimeUtil.getDateTimeFromSystem();
				String dateTimeOther = TimeUtil.timeStampToDate(messageSystemModel.getCreated_dt()); // 时间
				// Today's messages get the today color, and older ones get the other-day color.
				if(TimeUtil.isSameDay(dateTime, dateTimeOther)){
					tvTime.setTextColor(getResources().getColor(R.color.common_today_time));
				} else {
					tvTime.setTextColor(getResources().getColor(R.color.common_otherday_time));
				}
				tvTime.setText(dateTimeOther);
				String content = messageSystemModel.getContent();
				DealPostData dealPostData = new DealPostData(MessageSystemDetailActivity.this) {
					@Override
					public void loadFinish() {
						// The progress bar waits for DealPostData to finish rendering, not for the
						// request to end; onFinish below adds nothing.
						hideProgressBar();
					}
				};
				// DealPostData's cache and isExit are static, so they are reset here before this
				// render starts.
				DealPostData.clearCache();
				DealPostData.isExit = false;
				PlaceholderModel placeholderModel = messageSystemModel.getPlaceholder();
				List<String> thumbPreviewImages = DealPostData.getThumbPreviewImages(placeholderModel, 400, 600, 90);
				List<String> previewImages = DealPostData.getPreviewImages(placeholderModel);
				dealPostData.setView(contentFrame).setContent(11000, placeholderModel, content, thumbPreviewImages, previewImages);
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				super.onFailure(statusCode, message);
				hideProgressBar();
				ToastUtil.show(getApplicationContext(), statusCode + " " + message);
			}

			@Override
			protected void onFinish() {
				super.onFinish();

			}
		};
		// A missing extra sends -1 as the id in the request.
		int id = getIntent().getIntExtra(KEY_MSG_ID, -1);
		// Asks the API to include the placeholder object, from which both image lists above are
		// built.
		String expand = "placeholder";
		messageAPI.getSystemDetail(id, expand);
	}

	
}
