/*
 * Wraps a Dialog that shows an optional title above a ListView, filled by a SetDialogAdapter built
 * from the given list. initDialog builds everything in the constructor, so the other methods only
 * forward to the dialog or the list view. Passing 0 as layout selects the default list layout. A
 * custom layout must contain views with the ids tvTitle and listView, or initDialog throws when it
 * attaches the adapter. Touches outside the dialog close it.
 */
package com.garravex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ListDialogModel;
import com.garravex.components.ui.adapter.SetDialogAdapter;

import java.util.List;

public class XSsetListDialog<T> {
	private Dialog dialog;
	private TextView tvTitle;
	private ListView listView;
	private SetDialogAdapter adapter;

	
	public XSsetListDialog(Context context, List<ListDialogModel<T>> list,int layout) {
		initDialog(context, list, layout);
	}

	public void setTitle(String title){
		// A null or empty title hides the title view, so no blank line is left.
		if(TextUtils.isEmpty(title)){
			tvTitle.setVisibility(View.GONE);
		}else{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}
	
	/**
	 * Returns the same adapter instance the list view uses, so changes made to it show in the
	 * dialog.
	 */
	public SetDialogAdapter getAdapter(){
		return adapter;
	}
	
	public void setOnItemOnClickListener(AdapterView.OnItemClickListener itemClickListener){
		// A dialog is always created in the constructor, so these null checks only guard against
		// initDialog failing part way.
		if(listView != null){
			listView.setOnItemClickListener(itemClickListener);
		}
	}
	
	public void show(){
		if(dialog != null){
			dialog.show();
		}
	}
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
		if(dialog != null){
			dialog.setOnDismissListener(onDismissListener);
		}

	}
	
	private void initDialog(Context context, List<ListDialogModel<T>> list,int layout) {
		dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		if(layout == 0)
			dialog.setContentView(R.layout.dialog_set_list);
		else
			dialog.setContentView(layout);
		tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		listView = (ListView) dialog.findViewById(R.id.listView);
		adapter = new SetDialogAdapter<>(context, list);
		listView.setAdapter(adapter);
	}

	/**
	 * Sets the list height to the sum of every row's measured height plus the dividers between
	 * rows. For example, 3 rows of 48px with a 1px divider give 144 + 2 = 146. Calling measure(0,
	 * 0) passes UNSPECIFIED specs, so each row reports its natural size.
	 */
	private void setListViewHeightBasedOnChildren() {
		SetDialogAdapter adapter = (SetDialogAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		
		int totalHeight = 0;
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
}
