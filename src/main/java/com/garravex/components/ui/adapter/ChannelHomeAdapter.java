/*
 * Builds each category cell in code: a vertical column with a square icon above a centred name,
 * bound from a CourseClassSecondLevel. A local drawable resource id takes priority over the remote
 * picture. A tap passes the cell's item to the listener set through setChannelClassListener. That
 * field is read at tap time, so the listener can be set before or after the rows are bound.
 */
package com.garravex.components.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

/**
 * The category grid of the home page: each cell shows its category's icon (or its own picture,
 * for the "more" cell) and name, and a tap hands the category to the listener.
 */
public class ChannelHomeAdapter extends BaseQuickAdapter<CourseClassSecondLevel, BaseViewHolder> {

    public interface ChannelClassListener {
        void getChannel(CourseClassSecondLevel secondLevel);
    }

    /**
     * onCreateDefViewHolder sets these values as view ids, and convert looks them up with
     * BaseViewHolder.getView; they only need to differ from each other inside one cell.
     */
    private static final int ICON_ID = 1;
    private static final int NAME_ID = 2;

    private ChannelClassListener mChannelClassListener;

    public ChannelHomeAdapter(List<CourseClassSecondLevel> data) {
        super(data);
    }

    public void setChannelClassListener(ChannelClassListener listener) {
        mChannelClassListener = listener;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // 8dp in pixels: at density 2 that is 16 px, so the icon below is 5 × 16 = 80 px square
        // (40dp).
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        cell.setPadding(0, pad, 0, pad);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView icon = new ImageView(parent.getContext());
        icon.setId(ICON_ID);
        cell.addView(icon, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        TextView name = new TextView(parent.getContext());
        name.setId(NAME_ID);
        name.setGravity(Gravity.CENTER);
        cell.addView(name);
        return createBaseViewHolder(cell);
    }

    @Override
    protected void convert(BaseViewHolder helper, final CourseClassSecondLevel item) {
        helper.setText(NAME_ID, item.getName());
        ImageView icon = helper.getView(ICON_ID);
        // A nonzero resource id is used directly; only when it is 0 and an image object exists is
        // the getIos_icon_93_93 value loaded through ImageLoaderUtil.
        if (item.getResIMG() != 0)
            icon.setImageResource(item.getResIMG());
        else if (item.getImage() != null)
            ImageLoaderUtil.displayImage(icon.getContext(), item.getImage().getIos_icon_93_93(), icon);
        // A view holds a single OnClickListener, so this replaces the one
        // BaseQuickAdapter.onCreateViewHolder set; taps reach mChannelClassListener, not an
        // OnItemClickListener. The listener is built on each bind so that it captures this row's
        // item.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChannelClassListener != null)
                    mChannelClassListener.getChannel(item);
            }
        });
    }
}
