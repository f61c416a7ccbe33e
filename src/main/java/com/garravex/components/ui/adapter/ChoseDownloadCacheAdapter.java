/*
 * Shows lessons or classes (BasePeriodModel) as numbered rows with a check icon and a divider, for
 * choosing which items to cache. Binding picks the checked or unchecked icon from each model's
 * choose flag, then setCacheAndSizeStats uses the download status and cached file size to decide
 * whether the row can be chosen. It stores that result on the model and routes row clicks to the
 * listener. The adapter keeps the caller's list reference, so the flags it reads and writes live
 * on the caller's own models. getChoseItemList later gathers the chosen models.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.app.common.DefintionManager;
import com.garravex.appedu.R;
import com.garravex.bean.BasePeriodModel;
import com.garravex.components.services.DownloadService;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoseDownloadCacheAdapter extends RecyclerView.Adapter<ChoseDownloadCacheAdapter.ViewHolder>
{

    /**
     * May be null; each method that reads it checks for null first and then acts as if the list
     * were empty.
     */
    private List<BasePeriodModel> mList;

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Read at click time, not at bind time, so setting it takes effect even for rows already on
     * screen; while null, clicks do nothing.
     */
    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener)
    {
        this.mListener = mListener;
    }

    /**
     * Five dp converted to pixels for the current screen density, computed once in the
     * constructor.
     */
    private int paddingSize;

    /**
     * Inflated for every row; it must contain the ivSelectIcon, tvTitle and ivLine views that
     * ViewHolder looks up.
     */
    private int mLayoutId;

    public ChoseDownloadCacheAdapter(Context context, List<BasePeriodModel> list, int layoutId)
    {
        mContext = context;
        mLayoutId = layoutId;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
        paddingSize = UnitConversionUtil.dpToPx(context, 5.0F);
    }

    /**
     * Returns a new list of the models whose isChooseCache is true, in list order, or an empty
     * list when mList is null. For example, with four items where items 1 and 3 are chosen, it
     * returns those two with line numbers 1 and 3.
     */
    public List<BasePeriodModel> getChoseItemList()
    {
        List<BasePeriodModel> vList = new ArrayList<>();
        if (mList != null)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                // The index is written on every model before the chosen check, so unchosen models
                // also carry their current position.
                mList.get(i).setLineNum(i);
                if (mList.get(i).isChooseCache())
                {

                    vList.add(mList.get(i));
                }
            }
        }
        return vList;

    }

    @Override
    public ChoseDownloadCacheAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View view = mInflater.inflate(mLayoutId, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ChoseDownloadCacheAdapter.ViewHolder holder, int position)
    {
        if (mList == null)
        {
            return;
        }
        // A null entry leaves the holder untouched.
        BasePeriodModel model = mList.get(position);
        if (model != null)
        {
            // Periods show getPeriodName and classes show getSubject, both with a 1-based number:
            // position 0 becomes "1. " plus the name.
            if (!model.isClass())
            {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.me_item));
                holder.tvTitle.setText(position + 1 + ". " + model.getPeriodName());
                if (model.isChooseCache())
                {
                    holder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_checked);
                } else
                {
                    holder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_normal);
                }
            } else
            {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.me_item));
                holder.tvTitle.setText(position + 1 + ". " + model.getSubject());
                if (model.isChooseCache())
                {
                    holder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_checked);
                } else
                {
                    holder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_normal);
                }
            }
            // The divider is hidden only under the last row.
            if (position == mList.size() - 1)
            {
                holder.ivLine.setVisibility(View.GONE);
            } else
            {
                holder.ivLine.setVisibility(View.VISIBLE);
            }
            // Runs after the icon was chosen above, so it can replace that icon with the disabled
            // one.
            setCacheAndSizeStats(holder, model);
        }
    }

    @Override
    public int getItemCount()
    {
        if (mList != null)
        {
            return mList.size();
        } else
        {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        public View view;

        public ImageView ivSelectIcon;

        public TextView tvTitle;
        public ImageView ivLine;

        public ViewHolder(View view)
        {
            super(view);
            this.view = view;
            ivSelectIcon = (ImageView) view.findViewById(R.id.ivSelectIcon);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            ivLine = (ImageView) view.findViewById(R.id.ivLine);
        }
    }

    /**
     * 检测是否能否进入选择列表状态
     */
    private void setCacheAndSizeStats(final ViewHolder holder, final BasePeriodModel model)
    {
        long fileSize = DefintionManager.getCacheDefintionFileSize(model.getPlVideoMsgModel());

        boolean canChose = false;
        // items in these download states or without cached data cannot be chosen
        if (!(model.getDownloadStatus() != DownloadService.WAITING && model.getDownloadStatus() != DownloadService.DOWNLOADING &&
                model.getDownloadStatus() != DownloadService.SUCCESS) || fileSize < 1)
        {
            // Example: status SUCCESS with size 2048 disables the row, as does any status with
            // size 0. Any status other than the three listed, with size 1 or more, leaves the row
            // choosable.
            canChose = false;
            //替换Icon
            holder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_disable);
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.choose_video_choose_text));
        } else
        {
            canChose = true;
        }
        // Rewritten on every bind, so the flag follows the latest status and size.
        model.setCanChose(canChose);

        // Replaces the disabled icon set above: a row with no cached size shows the plain
        // unchecked icon, but keeps the greyed text and canChose false.
        if (fileSize < 1)
        {
            holder.ivSelectIcon.setImageResource(R.drawable.btn_multiple_normal);
        }
        // The click is forwarded even when canChose is false, so the listener has to check the
        // model's flag itself.
        holder.view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mListener != null)
                {
                    mListener.onItemClick(model);
                }
            }
        });

    }


    public interface OnItemClickListener
    {
        void onItemClick(BasePeriodModel model);
    }

}
