/*
 * RecyclerView adapter for the home screen's top category strip, where each CategoryModel becomes
 * an icon and a name. The entry named 全部直播 uses the bundled ic_all_category drawable. Every other
 * entry loads its icon from getIos().getIcon_92() through ImageLoaderUtil. Tapping any item passes
 * its model to the OnItemClickListener, and the list is stored by reference from the constructor.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CategoryModel;
import com.garravex.utils.ImageLoaderUtil;

import java.util.List;

/**
 *
 *
 * 首页 顶部分类目录
 *
 */
public class MainCategoryAdapter  extends RecyclerView.Adapter<MainCategoryAdapter.ViewHolder> {
    private Context mContext;
    private List<CategoryModel> mList;

    /**
     * The listener is read when an item is tapped, not when it is bound, so setting it after
     * binding still takes effect.
     */
    private OnItemClickListener mListener;
    public void setOnItemClickListener(OnItemClickListener listener){
        mListener = listener;
    }
    public interface OnItemClickListener{
        void onItemClick(CategoryModel model);
    }

    public MainCategoryAdapter(Context mContext, List<CategoryModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root element's layout_ attributes are not applied as
        // RecyclerView layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_main_category, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MainCategoryAdapter.ViewHolder holder, int position) {
        // getItemCount already returns 0 for a missing or empty list, so this guard only covers a
        // bind that arrives in that state.
        if (mList == null || mList.size() == 0)return;
        final CategoryModel categoryModel = mList.get(position);
        if (categoryModel != null) {
            // The name must match exactly and case-sensitively, and a null name never matches, so
            // such an entry takes the remote-icon branch.
            if (TextUtils.equals(categoryModel.getName(),"全部直播")){
                holder.imageView.setImageResource(R.drawable.ic_all_category);
                holder.textView.setText(categoryModel.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(categoryModel);
                    }
                });
            }else{
                // getIos() must be non-null for every category except the 全部直播 entry, because it
                // is dereferenced here.
                ImageLoaderUtil.displayImage(mContext,categoryModel.getIos().getIcon_92(),holder.imageView);
                holder.textView.setText(categoryModel.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onItemClick(categoryModel);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    /**
     * Caches the row's icon and label so binding skips findViewById. The itemView field here hides
     * the superclass field of the same name but holds the same view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imageView;
        public TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }
}
