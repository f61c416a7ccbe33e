/*
 * Implements the view-holder reuse pattern for list adapters. get() either inflates a new row or
 * recovers the holder stored as the row view's tag. getView caches child views by id in a
 * SparseArray, so each id is looked up with findViewById only once per row. The setText,
 * setImageResource and setImageURL helpers all go through getView and return this for chaining.
 */
package com.garravex.bean;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.imageloader.LoaderOptions;

/**
 * @Description: 适配器操作类
 */
public class CommonViewHolder {
    /**
     * Maps a child view id to its view; it is filled lazily by getView.
     */
    private SparseArray<View> mViews;

    private View mConvertView;

    private int mPosition;

    public CommonViewHolder(Context context, ViewGroup parent, int itemLayoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false: parent supplies only the layout params, and the list attaches the
        // row itself.
        mConvertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        // 设置Tag
        mConvertView.setTag(this);
    }

    /**
     * 得到一个ViewHolder
     *
     * @param context
     * @param convertView
     * @param parent
     * @param layoutID
     * @param position
     * @return
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutID, int position) {
        // A null convertView means there is no recycled row to reuse, so a fresh one is inflated.
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutID, position);
        } else {
            // Relies on convertView having been created by this class, since only the constructor
            // sets the tag. The layoutID argument is ignored on reuse, so every recycled row must
            // share the same layout.
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public SparseArray<View> getViewList() {
        return mViews;
    }

    /**
     * 通过Item的id获得对应的View
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // If findViewById also returns null, that null is stored, and the next call repeats the
        // lookup.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: if the caller asks for the wrong view type, a ClassCastException is
        // thrown at the call site.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 设置显示的内容
     *
     * @param viewId     View的Id
     * @param text       要显示的内容
     * @return
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 设置图片
     *
     * @param viewId ImageView的id
     * @param resId  要显示的图片的资源
     * @return
     */
    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageURL(int viewId, String path) {
        ImageView imageView = getView(viewId);
        // The same drawable serves as both the placeholder and the error image, so a failed load
        // looks the same as one still loading.
        ImageLoaderUtils.getInstance().loadOptions(new LoaderOptions<String>(imageView.getContext(), path, imageView)
                .setPlaceholderResId(R.drawable.ic_homepage_banner)
                .setErrorResId(R.drawable.ic_homepage_banner)
        );
        return this;
    }

}
