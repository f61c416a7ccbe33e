/*
 * Chat-screen title bar that switches between a message tab and a contacts tab. It inflates
 * main_im_title_bar into itself and starts with the message button checked. Each switch between
 * the two radio buttons goes to an IMOnCheckedChangeListener as the checked view id. The
 * right-hand add-contacts area takes a click listener from outside.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.garravex.appedu.R;

/**
 * 聊天界面选择联系人Title
 *
 */
public class TitleBarView extends RelativeLayout{
	
	private static final String TAG = "TitleBarView";
	private Context mContext;
	
	private LinearLayout btnRight;
	private LinearLayout common_constact;
	private RadioGroup radioGroup;
	private RadioButton rbMessage, rbContacts;

	private IMOnCheckedChangeListener imOnCheckedChangeListener;

	public void setImOnCheckedChangeListener(
			IMOnCheckedChangeListener imOnCheckedChangeListener) {
		this.imOnCheckedChangeListener = imOnCheckedChangeListener;
	}

	public interface IMOnCheckedChangeListener {
		public void RGOnCheckedChangeListener(int checkedid);

	}
	public TitleBarView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.main_im_title_bar, this);
		btnRight = (LinearLayout) findViewById(R.id.layout_add_contacts);
		common_constact = (LinearLayout) findViewById(R.id.common_constact);

		radioGroup = (RadioGroup) findViewById(R.id.rg);
		rbMessage = (RadioButton) findViewById(R.id.rbMessage);
		rbContacts = (RadioButton) findViewById(R.id.rbContacts);
		// The button is checked before the group listener is registered, so this first state is
		// not reported.
		rbMessage.setChecked(true);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
					case R.id.rbMessage:
						rbMessage.setChecked(true);
						imOnCheckedChangeListener.RGOnCheckedChangeListener(checkId);
						break;
					case R.id.rbContacts:
						rbContacts.setChecked(true);
						imOnCheckedChangeListener.RGOnCheckedChangeListener(checkId);
						break;
				}


			}
		});




	}

	public void setBtnRightOnclickListener(View.OnClickListener listener) {
		btnRight.setOnClickListener(listener);
	}
	
}
