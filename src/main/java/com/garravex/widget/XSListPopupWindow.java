/*
 * Shows a list of ListDialogModel items in a popup below an anchor view, drawn by a
 * ListPopupAdapter inside a recycler view. The constructor stores the list and context, and init
 * builds the adapter and content view before show can be called.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.garravex.appedu.R;
import com.garravex.bean.ListDialogModel;
import com.garravex.components.ui.adapter.ListPopupAdapter;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.List;

/**
 * 自定义popupwindow
 *
 */
public class XSListPopupWindow extends PopupWindow {

    private SuperRecyclerView superRecyclerView;
    ListPopupAdapter mAdapter;
    private List<ListDialogModel> mList;
    private Context mContext;

    public XSListPopupWindow(Context context, List<ListDialogModel> list) {
        super();
        mList = list;
        mContext = context;
        init(mContext);
    }

    private void init(Context context) {
        mAdapter = new ListPopupAdapter(context, mList);
        View view = LayoutInflater.from(context).inflate(R.layout.view_list_popupview, null);
        superRecyclerView = (SuperRecyclerView) view.findViewById(R.id.listview);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        superRecyclerView.setAdapter(mAdapter);
        setContentView(view);
    }

    /**
     * @param anchor 作为定位的view
     */
    public void show(View anchor) {
        // The adapter is refreshed each time the popup opens, so it redraws from its current data.
        this.showAsDropDown(anchor);
        mAdapter.notifyDataSetChanged();
    }
}
