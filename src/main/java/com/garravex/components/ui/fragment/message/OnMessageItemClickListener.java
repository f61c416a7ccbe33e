/*
 * Callback for a tapped message row, giving its thread item, position and view.
 */
package com.garravex.components.ui.fragment.message;

import android.view.View;

import com.garravex.bean.ThreadItemModel;

/**
 * 消息点击回调
 */
public interface OnMessageItemClickListener {
	void onItemClick(ThreadItemModel threadItemModel, int position, View view);
}
