/*
 * Pager adapter that shows one page per course package category, each holding that category's
 * image, with the category name as the page title. refresh swaps in a new list and notifies the
 * pager. Because getItemPosition reports every item as gone, notifying makes the pager drop each
 * page and build it again through instantiateItem, so refreshed images appear.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.bean.CoursePackageCategory;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

public class PackageDetailAdapter extends PagerAdapter {

    private Context mContext;
    private List<CoursePackageCategory> mData;

    public PackageDetailAdapter(Context context, List<CoursePackageCategory> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public void refresh(List<CoursePackageCategory> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the same view that instantiateItem added and returned, which is also the object
        // isViewFromObject compares against.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated with a null parent, and then added to the container directly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_package_detail_layout, null);
        ImageView image = view.findViewById(R.id.image);
        // A null category still produces a page, just with no image loaded.
        if (mData.get(position) != null) {
            String img = mData.get(position).getImage_url();
            ImageLoaderUtil.displayImage(mContext, img, image);
        }

        container.addView(view);
        return view;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike instantiateItem there is no null check here, so a null entry makes the title
        // lookup throw.
        return mData.get(position).getName();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's key object is its own view, so plain identity is enough to match them.
        return view == object;
    }
}
