/*
 * Lists the periods of a course and expands the selected row into an action panel with discuss,
 * feedback and download buttons. The selected position is held in mSelectIndex, and each bind
 * compares against it; setSelectIndex does not redraw, so callers must notify the adapter. Whether
 * a period shows the trial badge, and whether the panel is withheld, both come from isBought,
 * isSVIP, hasPerm and the period's free flag. The download button's label and click behaviour come
 * from a local download record found by the period's video URL, and every action is forwarded to
 * the OnItemClickListener.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.BasePeriodModel;
import com.garravex.components.services.DownloadService;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.LogUtil;
import com.garravex.utils.XSVideoUtil;

import java.util.HashMap;
import java.util.List;

public class SubjectCategoryAdapter extends RecyclerView.Adapter<SubjectCategoryAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<BasePeriodModel> mList;
    private OnItemClickListener mListener;
    /**
     * -1 means no row is selected, since no bound position can equal it.
     */
    private int mSelectIndex = -1;
    /**
     * This is read on each bind and setHasPerm does not redraw, so set it before the list is drawn
     * or notify the adapter afterwards.
     */
    private boolean hasPerm = false;
    private boolean islogin;
    private boolean isBought;
    private boolean isSVIP;

    public SubjectCategoryAdapter(Context context, List<BasePeriodModel> list, boolean isBought, boolean isSVIP) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mList = list;
        this.isBought = isBought;
        this.isSVIP = isSVIP;
        islogin = XSApplication.getInstance().getAccount().getUserModel() != null;
    }

    public void setHasPerm(boolean hasPerm) {
        this.hasPerm = hasPerm;
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_subjectdetail_menu, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final BasePeriodModel model = mList.get(position);
        if (model != null) {
            //是否显示试听水印
            boolean isshowwater;
            // Trial marking is on only when the course is neither bought nor under SVIP, the
            // period's is_free equals COURSE_FREE and hasPerm is false. For example, isBought =
            // false, isSVIP = false, a COURSE_FREE period and hasPerm = false give true, while
            // hasPerm = true turns it off.
            if (isBought || isSVIP) {
                isshowwater = false;
            } else {
                if (model.getIs_free() == BasePeriodModel.COURSE_FREE && (!hasPerm)) {//没有购买
                    isshowwater = true;
                } else {
                    isshowwater = false;
                }
            }

            if (mSelectIndex == position) {
                holder.setSelected(true);
                // A trial period gets no action panel, even when it is the selected row.
                if (isshowwater) {
                    holder.viewStub.setVisibility(View.GONE);
                } else {

                    // A ViewStub can inflate only once, so the inflated panel is cached on the
                    // holder. initHintView reads hintView to find the buttons, so it must follow
                    // the inflate.
                    if (holder.hintView == null) {
                        holder.hintView = holder.viewStub.inflate();
                        holder.initHintView();
                    }
                    // After inflation, visibility set on the stub is forwarded to hintView. The
                    // click listeners are set on each bind, for the lesson bound.
                    holder.viewStub.setVisibility(View.VISIBLE);
                        // The status is read once at bind time and captured by the cache button's
                        // listener, so a download that finishes later is seen only after the row
                        // is rebound.
                        final int downloadStatus = getIdDownload(model.getVideo_url());
                        setHintViewData(holder, downloadStatus);
                        holder.tvDiscuss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onDiscuss(model);
                                }
                            }
                        });
                        holder.tvFeedback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onFeedback(model);
                                }
                            }
                        });
                        holder.tvCache.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    // onDownload is requested only when the period is neither
                                    // downloaded nor downloading, so a finished or running
                                    // download is not started again.
                                    if (downloadStatus != DownloadService.SUCCESS) {
                                        if (downloadStatus != DownloadService.DOWNLOADING) {//正在下载
                                            mListener.onDownload(model);
                                        }
                                    }
                                }
                            }
                        });
                }
            } else {
                // Both resets are needed because a holder may be recycled from a row that was
                // selected.
                holder.setSelected(false);
                holder.viewStub.setVisibility(View.GONE);
            }

            //课程播放地址
            final HashMap<String, String> pBitrate2Url = new HashMap<String, String>();
            String video_url = model.getVideo_url();
            holder.timeView.setVisibility(View.GONE);
            // Periods without a video URL are greyed out; others get back the holder's captured
            // original colours, which a recycled grey row needs.
            if (TextUtils.isEmpty(video_url)) {
                holder.titleView.setTextColor(Color.GRAY);
                holder.timeView.setTextColor(Color.GRAY);
            } else {
                holder.titleView.setTextColor(holder.titleColors);
                holder.timeView.setTextColor(holder.timeColors);
            }
            //课节
            if (!model.isVip()) {
                // Non-VIP periods show the bare period name and never the trial badge.
                String name = model.getPeriodName();
                holder.titleView.setText(name);
                holder.tvFree.setVisibility(View.GONE);
            } else {
                if (model.isVip()) {
                    String name = model.getPeriodName();
                    // The time label gets a single space when the course is bought or under SVIP,
                    // the trial text for a COURSE_FREE period, and empty text otherwise.
                    if (isBought || isSVIP) {
                        holder.timeView.setText(" ");
                    } else {
                        if (model.getIs_free() == BasePeriodModel.COURSE_FREE) {
                            holder.timeView.setText("试学");
                        } else {
                            holder.timeView.setText("");
                        }
                    }
                    // VIP titles are numbered from position, e.g. position 2 is shown as section 3
                    // before the name.
                    holder.titleView.setText("第" + (position + 1) + "节：" + name);
                    //VIP
                    if (isshowwater) {
                        holder.tvFree.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvFree.setVisibility(View.GONE);
                    }
                }
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position, model);
                    }
                }
            });
        }
    }

    /**
     * Derives a vid from the video URL, looks up the local download record for it, and returns the
     * record's stored status, or -1 when there is no record. The M3U8 check on the local files
     * only logs when it reports type 1; it does not change the returned status.
     */
    private int getIdDownload(String id) {
        DownloadInformation localVideoMsg = XSVideoUtil.getLocalVideoMsg(XSVideoUtil.getVid(id));
        if (localVideoMsg != null) {
            int validateVideo = PolyvVideoUtil.validateM3U8Video2(localVideoMsg.getVid(), localVideoMsg.getDefinition()).getType();
            if (1 == validateVideo) {
                LogUtil.e("------视频完整---本地播放----");
            }
            return localVideoMsg.getStatus();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Keeps the row's views, the lazily inflated action panel, and the title and time views'
     * original colours, captured in the constructor before any bind changes them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView titleView;
        public ImageView playIconView;
        public ViewStub viewStub;
        /**
         * This is null until the selected row's stub is inflated, and tvDiscuss, tvFeedback and
         * tvCache stay null until initHintView runs.
         */
        public View hintView;
        public TextView tvDiscuss;
        public TextView tvFeedback;
        public TextView tvCache;
        public TextView tvFree;
        private ColorStateList titleColors;
        private ColorStateList timeColors;

        public ViewHolder(View view) {
            super(view);
            timeView = (TextView) view.findViewById(R.id.tvDate);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            playIconView = (ImageView) view.findViewById(R.id.ivPlayStatus);
            viewStub = (ViewStub) view.findViewById(R.id.viewStub);
            tvFree = (TextView) view.findViewById(R.id.tvFree);
            titleColors = titleView.getTextColors();
            timeColors = timeView.getTextColors();
        }

        public void initHintView() {
            tvDiscuss = (TextView) hintView.findViewById(R.id.tvDiscuss);
            tvFeedback = (TextView) hintView.findViewById(R.id.tvFeedback);
            tvCache = (TextView) hintView.findViewById(R.id.tvCache);
        }

        /**
         * Toggles the selected state on the title, time and play icon together, so any
         * state-dependent styling in the row follows the selection.
         */
        public void setSelected(boolean flag) {
            titleView.setSelected(flag);
            timeView.setSelected(flag);
            playIconView.setSelected(flag);
        }
    }


    /**
     * The cache button is marked selected and given the downloaded or downloading label for those
     * two statuses. For any other value, including -1, it is unselected and gets the
     * not-downloaded label. Discuss and feedback are always marked selected.
     */
    private void setHintViewData(ViewHolder holder, int downloadStatus) {
        if (downloadStatus == DownloadService.SUCCESS) {
            holder.tvCache.setSelected(true);
            holder.tvCache.setText("已下载");
        } else {
            if (downloadStatus == DownloadService.DOWNLOADING) {
                holder.tvCache.setSelected(true);
                holder.tvCache.setText("下载中");
            } else {
                holder.tvCache.setSelected(false);
                holder.tvCache.setText("未下载");
            }
        }
        holder.tvDiscuss.setSelected(true);
        holder.tvFeedback.setSelected(true);
    }

    /**
     * Callbacks for the panel buttons and row clicks, each receiving the period model bound to the
     * row. Every call is skipped while no listener is set.
     */
    public interface OnItemClickListener {
        public void onDiscuss(BasePeriodModel periodModel);

        public void onFeedback(BasePeriodModel periodModel);

        public void onDownload(BasePeriodModel periodModel);

        public void onItemClick(int position, BasePeriodModel periodModel);
    }
}
