/*
 * Binds a list of course periods to RecyclerView rows, each with a title, a play-state icon, a
 * date line and discuss, feedback and cache actions. onBindViewHolder takes one of two paths based
 * on the period's play status. Status 0 gets a numbered title and all three actions. Any other
 * status gets a start-time line with a live, not-started or ended label. Row taps and action taps
 * go out through OnItemClickListener, and the enter-classroom button through
 * OnCLickEnterClassroomListener; both are null-checked, so taps do nothing until a listener is
 * set. The highlight depends on a selection index and two class ids set from outside; the setters
 * do not redraw, so rows change only after a refresh.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.garravex.appedu.R;
import com.garravex.bean.BasePeriodModel;
import com.garravex.components.services.DownloadService;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.XSVideoUtil;

import java.util.List;

public class PlaybackItemAdapter extends RecyclerView.Adapter<PlaybackItemAdapter.ViewHolder> {

    /**
     * Receives taps on the enter-classroom button, which is shown only on rows whose play status
     * is 1; it may stay null.
     */
    private OnCLickEnterClassroomListener mEnterClsListener;

    public void setOnClickEnterListener(OnCLickEnterClassroomListener listener) {
        this.mEnterClsListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position, BasePeriodModel clsRoom);   // 普通节点

        void onFeedback(BasePeriodModel clsRoom);   // 评价

        void onDownload(BasePeriodModel clsRoom);   // 下载

        void onDiscuss(BasePeriodModel clsRoom);    //讨论
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Position of the highlighted row; -1 highlights none, since positions start at 0. The
     * highlight also needs mCurrentPlayClassId to equal mSelectClassId; both default to 0, so when
     * neither is set only the index decides.
     */
    private int mSelectIndex = -1;
    private int mSelectClassId = 0;
    private int mCurrentPlayClassId = 0;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<BasePeriodModel> mList;
    private boolean isBought;
    private boolean isSVIP;

    /**
     * The list is kept by reference, not copied, so later changes to it show only after the
     * adapter is refreshed.
     */
    public PlaybackItemAdapter(Context context, List<BasePeriodModel> list, boolean isBought, boolean isSVIP) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mList = list;
        this.isBought = isBought;
        this.isSVIP = isSVIP;
    }

    public void setCurrentPlayClassId(int currentPlayClassId){
        this.mCurrentPlayClassId=currentPlayClassId;
    }

    public void setSelectClassId(int selectClassId){
        this.mSelectClassId=selectClassId;
    }

    public void setSelectIndex(int index) {
        this.mSelectIndex = index;
    }

    public int getSelectIndex() {
        return this.mSelectIndex;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_subjectdetail_playback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final BasePeriodModel model = mList.get(position);

        if (model != null) {
            final String title = model.getPeriodName();
            int isDownload;

            // Without a video URL there is no local download to look up, so 0 is used instead of
            // querying.
            if (!TextUtils.isEmpty(model.getVideo_url())) {
                isDownload = getIdDownload(model.getVideo_url());
            } else {
                isDownload = 0;
            }
            // These views are reset on every bind because holders are recycled: the other path
            // shows timeView, and the ended case can hide tvDiscuss.
            holder.timeView.setVisibility(View.GONE);
            holder.tvDiscuss.setVisibility(View.VISIBLE);
            setHintViewData(holder, isDownload);


            if (model.getPlay_status() == 0) {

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
                // The status is captured at bind time, so the guard below sees the status from the
                // last bind; a download that finishes later is noticed only after this row is
                // bound again.
                final int finalIsDownload = isDownload;
                holder.tvCache.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            if (finalIsDownload == DownloadService.SUCCESS || finalIsDownload == DownloadService.DOWNLOADING) {
                                return;
                            }
                            mListener.onDownload(model);
                        }
                    }
                });

                holder.btnIntoLiving.setVisibility(View.GONE);
                // This is cleared because a holder last bound on the other path keeps its
                // whole-row listener; on this path only llTop reacts to taps.
                holder.rlTotalItem.setOnClickListener(null);

                // Example: with mSelectIndex 3 and both ids 12, row 3 shows the playing icon and
                // the hint; if mCurrentPlayClassId is 7, no row is highlighted.
                if (mSelectIndex == position && mCurrentPlayClassId==mSelectClassId) {
                    holder.playIconView.setImageResource(R.drawable.ic_playstate_true);
                    holder.titleView.setSelected(true);
                    holder.hintView.setVisibility(View.VISIBLE);
                } else {
                    holder.playIconView.setImageResource(R.drawable.ic_playstate_false);
                    holder.titleView.setSelected(false);
                    holder.hintView.setVisibility(View.GONE);
                }

                // The number comes from the adapter position, so row 0 reads 第1节.
                holder.titleView.setText("第" + (position + 1) + "节：" + title);
                holder.llTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(position, model);
                        }
                    }
                });
            } else {
                // Every listener from the status-0 path is cleared first so a recycled holder
                // cannot fire callbacks for the row it showed before; the ended branch below
                // re-adds feedback and cache only when a video exists.
                String startTime = TimeUtil.timeStampToDate(model.getStart_time());
                holder.tvDiscuss.setOnClickListener(null);
                holder.tvFeedback.setOnClickListener(null);
                holder.tvCache.setOnClickListener(null);
                holder.llTop.setOnClickListener(null);
                holder.llTop.setClickable(false);
                holder.titleView.setText(title);
                holder.hintView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                //正在上课
                if (model.getPlay_status() == 1) {
                    ImageLoaderUtils.getInstance().loadImage(mContext, R.drawable.live_gif, holder.playIconView);
                    holder.btnIntoLiving.setVisibility(View.VISIBLE);
                    holder.btnIntoLiving.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mEnterClsListener != null) {
                                mEnterClsListener.onEnterClassroom(model);
                            }
                        }
                    });
                    holder.timeView.setSelected(true);
                    holder.titleView.setSelected(true);
                    holder.timeView.setText(startTime + "[直播中]");
                    //直播未开始
                } else if (model.getPlay_status() == 2) {
                    holder.playIconView.setImageResource(R.drawable.ic_playstate_noliving);
                    holder.btnIntoLiving.setVisibility(View.GONE);
                    holder.timeView.setText(startTime + "[直播未开始]");
                    holder.timeView.setSelected(false);
                    holder.titleView.setSelected(false);
                } else {
                    // Any status other than 0, 1 and 2 is shown as ended. With a video URL it gets
                    // the playable icon and the feedback and cache actions, and it can be
                    // highlighted like a status-0 row, which also hides tvDiscuss.
                    holder.playIconView.setImageResource(R.drawable.ic_playstate_noliving);
                    holder.btnIntoLiving.setVisibility(View.GONE);
                    holder.timeView.setText(startTime + "[已结束]");
                    holder.timeView.setSelected(false);
                    holder.titleView.setSelected(false);
                    if (!TextUtils.isEmpty(model.getVideo_url())) {
                        holder.playIconView.setImageResource(R.drawable.ic_playstate_false);
                        holder.tvFeedback.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onFeedback(model);
                                }
                            }
                        });

                        final int finalIsDownload1 = isDownload;
                        holder.tvCache.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    if (finalIsDownload1 == DownloadService.SUCCESS || finalIsDownload1 == DownloadService.DOWNLOADING) {
                                        return;
                                    }
                                    mListener.onDownload(model);
                                }
                            }
                        });
                        if (mSelectIndex == position && mCurrentPlayClassId==mSelectClassId) {
                            holder.playIconView.setImageResource(R.drawable.ic_playstate_true);
                            holder.titleView.setSelected(true);
                            holder.timeView.setSelected(true);
                            holder.tvDiscuss.setVisibility(View.GONE);
                            holder.hintView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Rows on this path react to taps anywhere on the row, so onItemClick also
                // receives live and not-started periods.
                holder.rlTotalItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onItemClick(position, model);
                        }
                    }
                });
            }
            // The root view is enabled only for status 3 with a video URL; for example, a status-0
            // row with a video still ends up disabled.
            if (TextUtils.isEmpty(model.getVideo_url()) || model.getPlay_status() != 3) {
                holder.view.setEnabled(false);
            } else {
                holder.view.setEnabled(true);
            }
        }
    }

    /**
     * 添加下载提示显示（5371：已下载，4858：下载中）
     */
    private void setHintViewData(ViewHolder holder,int isDownload) {
        // The cache label is selected for the downloaded and downloading states, which sets them
        // apart from not downloaded; discuss and feedback are selected in every case.
        if (isDownload == DownloadService.SUCCESS) {
            holder.tvCache.setSelected(true);
            holder.tvCache.setText("已下载");
        }else if (isDownload == DownloadService.DOWNLOADING) {
            holder.tvCache.setSelected(true);
            holder.tvCache.setText("下载中");
        } else {
            holder.tvCache.setSelected(false);
            holder.tvCache.setText("未下载");
        }
        holder.tvDiscuss.setSelected(true);
        holder.tvFeedback.setSelected(true);
    }

    /**
     * Looks up the local download record by the vid taken from the URL and returns its stored
     * status, or -1 when no record exists; the M3U8 check only affects logging.
     */
    private int getIdDownload(String url) {
        String successVid = XSVideoUtil.getVid(url);
        DownloadInformation downloadVideoMsg = XSVideoUtil.getLocalVideoMsg(successVid);
        if(downloadVideoMsg != null) {
            int type = PolyvVideoUtil.validateM3U8Video2(downloadVideoMsg.getVid(),downloadVideoMsg.getDefinition()).getType();
            if (1 == type) {
                LogUtil.e("------视频完整---本地播放----");
            }
            return downloadVideoMsg.getStatus();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the row's child views once per inflated layout, so each bind reuses them instead of
     * searching again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View view;
        public RelativeLayout rlTotalItem;
        public View llTop;
        public TextView titleView;
        public TextView timeView;
        public ImageView playIconView;
        public ImageView btnIntoLiving;
        public TextView tvDiscuss;
        public TextView tvFeedback;
        public TextView tvCache;
        public View hintView;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            rlTotalItem = (RelativeLayout) view.findViewById(R.id.total_item);
            llTop = view.findViewById(R.id.llTop);
            timeView = (TextView) view.findViewById(R.id.tvDate);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            playIconView = (ImageView) view.findViewById(R.id.ivPlayStatus);
            btnIntoLiving = (ImageView) view.findViewById(R.id.btnIntoLiving);
            tvDiscuss = (TextView) view.findViewById(R.id.tvDiscuss);
            tvFeedback = (TextView) view.findViewById(R.id.tvFeedback);
            tvCache = (TextView) view.findViewById(R.id.tvCache);
            hintView = view.findViewById(R.id.hintView);
        }

        /**
         * Sets the selected state on the title, date and icon together.
         */
        public void setSelected(boolean isSelected) {
            titleView.setSelected(isSelected);
            timeView.setSelected(isSelected);
            playIconView.setSelected(isSelected);
        }
    }

    /**
     * 进入教室
     */
    public interface OnCLickEnterClassroomListener {
        void onEnterClassroom(BasePeriodModel model);
    }

    /**
     * 处理Item滑动到指定位置
     */
    public static void MoveToPosition(LinearLayoutManager mLLManager, RecyclerView mRecyclerView, int n) {
        //先从RecyclerView的LayoutManager中获取第一项和最后一项的Position
        int firstItem = mLLManager.findFirstVisibleItemPosition();
        // Three cases depend on where n falls relative to the visible range. Before it,
        // scrollToPosition brings the item in at the top. After it, scrollToPosition only brings
        // the item into view, not necessarily at the top.
        int lastItem = mLLManager.findLastVisibleItemPosition();

        //然后区分情况
        if (n <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(n);

        } else if (n <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            // getChildAt counts from the first visible child, hence n - firstItem; scrolling by
            // that child's top moves it to the top edge. Example: first 3, n 5 uses child 2, and a
            // top of 240 scrolls 240 px.
            mRecyclerView.scrollBy(0, top);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(n);
        }
    }
}
