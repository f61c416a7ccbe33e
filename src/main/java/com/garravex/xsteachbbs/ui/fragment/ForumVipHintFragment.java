/*
 * Fills two hint lines from string resources, puts the forumName argument into them when one is
 * given, and then reports completion to an optional OnLoadListener. Both text views are bound by
 * FinalActivity.initInjectedView in onCreateView, so they can be used from onActivityCreated on.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 论坛 VIP 以上查看
 * 
 */
public class ForumVipHintFragment extends BaseFragment {

	@ViewInject(id = R.id.tvHint1)
	TextView tvHint1;

	@ViewInject(id = R.id.tvHint2)
	TextView tvHint2;

	private OnLoadListener onLoadListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.forum_vip_hit_fragment, container, false);
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvHint1.setVisibility(View.VISIBLE);
		tvHint2.setVisibility(View.VISIBLE);
		PreferencesUtil.getInstance(context).getValue("loginUserRoles", "");
		// A missing or empty forumName falls back to the generic hints; otherwise the name goes
		// between the before and after strings of each line. Arguments must be set, since
		// getArguments is dereferenced.
		if (TextUtils.isEmpty(getArguments().getString("forumName"))) {
			tvHint1.setText(R.string.forum_vip_hint1);
			tvHint2.setText(R.string.forum_vip_hint2);
		} else {
			String forumName = getArguments().getString("forumName");
			tvHint1.setText(getString(R.string.forum_vip_hint1_befor)
					+ forumName + getString(R.string.forum_vip_hint1_after));
			tvHint2.setText(getString(R.string.forum_vip_hint2_befor)
					+ forumName + getString(R.string.forum_vip_hint2_after));
		}
		// The listener is called only here, so one set after onActivityCreated is never told about
		// this view.
		if (onLoadListener != null) {
			onLoadListener.onLoadComplete();
		}
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}
}
