/*
 * Shows a list of ListDialogModel items in a dialog with an optional title, using either a default
 * list layout or one the caller supplies. The constructor builds the dialog and binds a
 * ListDialogAdapter to the given list; callers react to rows through setOnItemOnClickListener and
 * can reach the adapter via getAdapter to refresh it.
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
import com.garravex.components.ui.adapter.ListDialogAdapter;

import java.util.List;

/**
 * xs 自定义列表
 *
 */
public class XSListDialog<T> {

    private TextView tvTitle;

    private ListView listView;

    private Dialog dialog;

    private ListDialogAdapter adapter;

    /**
     * A layoutId of 0 selects the default layout; any other layout must contain views with the
     * tvTitle and listView ids, since initDialog looks them up.
     */
    public XSListDialog(Context context, List<ListDialogModel<T>> list, int layoutId) {
        initDialog(context, list, layoutId);
    }

    /**
     * 设置标题
     * @param title
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public ListDialogAdapter getAdapter(){
        return adapter;
    }

    public void setOnItemOnClickListener(AdapterView.OnItemClickListener onItemOnClickListener) {
        if (listView != null) {
            listView.setOnItemClickListener(onItemOnClickListener);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (dialog != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
    }

    private void initDialog(Context context, List<ListDialogModel<T>> list, int layoutId) {
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.setCancelable(false);
        // On the Android Dialog API, enabling outside-touch cancel also makes the dialog
        // cancelable, so the back key cancels it as well.
        dialog.setCanceledOnTouchOutside(true);
        if (layoutId == 0) {
            dialog.setContentView(R.layout.dialog_list);
        } else {
            dialog.setContentView(layoutId);
        }
        tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        listView = (ListView) dialog.findViewById(R.id.listView);
        adapter = new ListDialogAdapter<T>(context, list);
        listView.setAdapter(adapter);
    }

    /**
     * Sums the measured height of every row plus one divider between each pair and fixes the list
     * to that height. Example: three rows of 40 px with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    private void setListViewHeightBasedOnChildren() {
        ListDialogAdapter listAdapter = (ListDialogAdapter) listView
                .getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Measuring with 0 specs means UNSPECIFIED, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
