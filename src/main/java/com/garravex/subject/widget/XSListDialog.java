/*
 * Wraps an Android Dialog showing an optional title over a list whose rows come from
 * ListDialogAdapter, built once from the list given to the constructor. Callers attach an item
 * click listener and call show; picking an item does not dismiss the dialog unless the listener
 * does.
 */
package com.garravex.subject.widget;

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
import com.garravex.subject.adapter.ListDialogAdapter;
import com.garravex.subject.model.ListDialogModel;

import java.util.List;

/**
 * 自定义列表Dialog
 */
public class XSListDialog {

    private Dialog dialog;

    private TextView tvTitle;
    private ListView listView;

    /**
     * Exposed through getAdapter so callers can reach the rows after construction.
     */
    private ListDialogAdapter adapter;

    public XSListDialog(Context context, List<ListDialogModel> list) {
        initDialog(context, list);
    }

    /** 设置标题 */
    public void setTitle(String title){
        if(TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }else{
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public ListDialogAdapter getAdapter() {
        return adapter;
    }

    /**
     * No default item listener is set, so rows do nothing on click until this is called.
     */
    public void setOnItemOnClickListener(AdapterView.OnItemClickListener onItemClickListener){
        if(listView != null){
            listView.setOnItemClickListener(onItemClickListener);
        }
    }

    /** 显示对话框 */
    public void show(){
        if(dialog != null) {
            dialog.show();
        }
    }
    /** 取消对话框 */
    public void dismiss(){
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener){
        if(dialog != null){
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    private void initDialog(Context context, List<ListDialogModel> list){
        dialog = new Dialog(context,R.style.CustomDialog);
        // With setCanceledOnTouchOutside(true) below, Android turns cancelable back on, so the
        // back key and an outside touch both cancel.
        dialog.setCancelable(false);
        //dialog.setCancelable(false);是点击返回键和点击空白处都不能取消对话框
        //dialog.setCanceledOnTouchOutside(true)是指点击空白处能取消对话框
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_list);

        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        listView = (ListView) dialog.findViewById(R.id.listView);

        adapter = new ListDialogAdapter(context, list);
        listView.setAdapter(adapter);
    }

    private void setListViewHeightBasedOnChildren(){
        // The cast requires the list's adapter to be a ListDialogAdapter.
        ListDialogAdapter listAdapter = (ListDialogAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes unspecified specs in both directions, so each row reports its
            // natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Rows plus the dividers between them: three rows of 40px with a 2px divider give 120 + 2
        // × 2 = 124px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
