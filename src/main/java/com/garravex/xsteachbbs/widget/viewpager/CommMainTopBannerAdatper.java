/*
 * Supplies the pages of the recommendation banner on the main community screen. Each page fills
 * the viewpager_item_all_posts_recommend layout through CommonViewHolder, passing on any recycled
 * convertView, and loads a thumbnail URL built from the bean at that position. The bean list is
 * held by reference from the constructor, so getCount and getView both read it and it must not be
 * null.
 */
package com.garravex.xsteachbbs.widget.viewpager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garravex.appedu.R;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.model.CommRecommenBean;
import com.garravex.bean.CommonViewHolder;

import java.util.List;

/**
 * 主UI圈子页面,其中轮播卡口的适配器
 * 
 */
public class CommMainTopBannerAdatper extends RecyclingPagerAdapter {

	/**
	 * 数据list
	 */
	private List<CommRecommenBean> mList;
	private final LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Callback that receives the banner image view, its page position, the bean's id as commuId
     * and its title as communityName.
     */
    public interface ItemOnClickListener{
        public void onClick(View v, int position,int commuId,String communityName);
    }
    
    private ItemOnClickListener mCilckListener;
    
    public void setItemOnClickListener(ItemOnClickListener listener){
        mCilckListener = listener;
    }
    
    
    
	/**
	 * 构造方法,初始化布局和数据
	 * 
	 * @param context
	 * @param list
	 */
	public CommMainTopBannerAdatper(Context context, List<CommRecommenBean> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	/**
	 * 每页的view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		// 获取或者复用holder
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView,
                container, R.layout.viewpager_item_all_posts_recommend, position);
        
        // 初始化每页的view的数据
        final CommRecommenBean model = mList.get(position);
        // The image URL is rewritten by ThumbUtil with the fixed arguments 720, 480 and 70 before
        // loading, so every page requests the same thumbnail variant.
        String url = ThumbUtil.thumbUrl(model.getUrl(), 720, 480, 70);
        holder.setImageURL(R.id.ivRecommend, url);
        ImageView iv = (ImageView)holder.getView(R.id.ivRecommend);
        iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

            }
        });
        if (null != mCilckListener){
            mCilckListener.onClick(iv, position, model.getId(), model.getTitle());
        }
        
		return holder.getConvertView();
	}

	/**
	 * 返回页数
	 */
	@Override
	public int getCount() {
		return mList.size();
	}
}
