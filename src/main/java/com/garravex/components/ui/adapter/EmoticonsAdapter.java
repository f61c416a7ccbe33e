/*
 * Serves the emoticons of one EmoticonPageEntity to a grid. Each cell is built in code as a 32dp
 * picture over a 10sp name and reused through a ViewHolder kept in the view's tag. Every getView,
 * for a new or a recycled cell, first sizes the cell from the parent's current size. It then hands
 * the holder and item to the display listener, which is what fills the picture and name.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.bean.EmoticonPageEntity;
import com.garravex.initerfaces.EmoticonClickListener;
import com.garravex.initerfaces.EmoticonDisplayListener;

import java.util.List;

/**
 * The cells of one emoticon page: a picture over its name, as many rows as the page has lines,
 * each row no higher than the cell's width times the height ratio. The display listener fills
 * each cell.
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final EmoticonPageEntity mEmoticonPageEntity;
    private final List<T> mData;
    private final EmoticonClickListener mOnEmoticonClickListener;
    private EmoticonDisplayListener mOnDisPlayListener;
    /**
     * Caps a cell's height at one column's width times this value; 2 allows cells up to twice as
     * tall as they are wide.
     */
    private double mItemHeightMaxRatio = 2;

    @SuppressWarnings("unchecked")
    public EmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        mContext = context;
        mEmoticonPageEntity = emoticonPageEntity;
        mData = emoticonPageEntity.getEmoticonList();
        mOnEmoticonClickListener = onEmoticonClickListener;
    }

    public void setItemHeightMaxRatio(double ratio) {
        mItemHeightMaxRatio = ratio;
    }

    public void setOnDisPlayListener(EmoticonDisplayListener listener) {
        mOnDisPlayListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are only reached for an existing
        // index.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            viewHolder.iv_emoticon = new ImageView(mContext);
            int size = (int) (32 * mContext.getResources().getDisplayMetrics().density);
            root.addView(viewHolder.iv_emoticon, new LinearLayout.LayoutParams(size, size));
            viewHolder.tvName = new TextView(mContext);
            viewHolder.tvName.setGravity(Gravity.CENTER);
            viewHolder.tvName.setTextSize(10);
            root.addView(viewHolder.tvName);
            viewHolder.rootView = root;
            convertView = root;
            // Storing the holder in the tag lets a recycled convertView skip building and go
            // straight to resizing and binding.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, not only on creation, because the parent's width and height can
        // differ between calls, for example 0 before its first layout.
        setItemHeight(convertView, parent);
        if (mOnDisPlayListener != null)
            mOnDisPlayListener.onBindView(position, parent, viewHolder, mData.get(position));
        return convertView;
    }

    private void setItemHeight(View view, ViewGroup parent) {
        // Math.max(1, …) keeps a page that reports 0 lines or rows from dividing by zero. Example:
        // parent 400 wide and 900 high, 3 lines, 4 rows: height = 300 and maxHeight = 400 / 4 * 2
        // = 200, so the cell gets 200. The width division is integer division, done before the
        // multiplication by the ratio.
        int lines = Math.max(1, mEmoticonPageEntity.getLine());
        int rows = Math.max(1, mEmoticonPageEntity.getRow());
        int height = parent.getHeight() / lines;
        int maxHeight = (int) (parent.getWidth() / rows * mItemHeightMaxRatio);
        // A maxHeight of 0 (parent not yet measured) means no cap, and a height of 0 falls back to
        // WRAP_CONTENT instead of a zero-high cell.
        if (maxHeight > 0 && height > maxHeight)
            height = maxHeight;
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Public so the display listener can reach rootView, iv_emoticon and tvName when it fills a
     * cell.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView iv_emoticon;
        public TextView tvName;
    }
}
