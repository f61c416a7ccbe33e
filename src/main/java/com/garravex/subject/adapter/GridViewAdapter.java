package com.garravex.subject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import com.garravex.components.ui.adapter.ObjectAdapter;

/**
 * 网格布局的Adapter
 */
public class GridViewAdapter extends ObjectAdapter {
    List<View> viewList = new ArrayList<View>();
    private View virtualView;
    private List<? extends Map<String, Object>> dataList;

    public GridViewAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
        dataList = data;
    }

    public GridViewAdapter(Context context, int resource, String[] from, int[] to) {
        this(context, new ArrayList<Map<String, Object>>(), resource, from, to);
    }

    /**
     * Returns null for a position that has not been collected yet.
     */
    public View getView(int position) {
        return viewList.size() > position ? viewList.get(position) : null;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createView(position, convertView, parent);
        // viewList is indexed by position; a recycled view leaves the index of the position it
        // showed before.
        if (viewList.contains(view)) {
            viewList.set(viewList.indexOf(view), null);
        }
        switch (position) {
            // Position 0 is only remembered here. It is put at index 0 when position 1 is
            // bound.
            case 0:// 外容器virtualView
                virtualView = view;
                break;
            // There is no break here on purpose: the virtualView is put first, then this case
            // falls through to put position 1's own view. If position 1 is bound before 0, null is
            // put.
            case 1:// 虚拟数据
                if (viewList.isEmpty()) {
                    viewList.add(null);
                }
                viewList.set(0, virtualView);
            default:// 数据itemView
                while (viewList.size() <= position) {
                    viewList.add(null);
                }
                viewList.set(position, view);
                break;
        }
        return view;
    }

    protected View createView(final int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        // The listener is attached only to newly created views, so reused ones do not get a second
        // one.
        if (convertView == null || !view.equals(convertView)) {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    // A null tag marks the first pre-draw. Layout params are set once, the tag is
                    // set to true as a flag, and false cancels this draw so the new params take
                    // effect. The listener removes itself after its first pass.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (view.getTag() == null) {
                        view.setLayoutParams(new AbsListView.LayoutParams(
                                AbsListView.LayoutParams.FILL_PARENT,
                                AbsListView.LayoutParams.WRAP_CONTENT));
                        view.setTag(true);
                        return false;
                    }
                    return true;
                }
            });
        }

        return view;
    }
}
