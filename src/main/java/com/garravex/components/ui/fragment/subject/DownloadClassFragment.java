/*
 * Lists the finished downloads for one course whose class id is 0 and whose video passes the Polyv
 * check, sorted by lineNum. The data comes from the DownloadService of the host
 * DownloadSuccessActivity. The rows are loaded by LoadCacheTask on a background thread, which
 * rebuilds modelList, and the adapter, which shares that list, is refreshed on the main thread
 * afterwards. The host's edit, select-all and delete commands arrive through MyCacheEditListener.
 * selectedNum counts the checked rows, and each change is posted on EventBus as a CacheNumModel
 * with the list size as the total. init casts the activity to DownloadSuccessActivity, so the
 * fragment only works inside that host.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.AsyncTask;
import android.os.Bundle;

import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.subject.FullScreenActivity;
import com.garravex.components.ui.activity.user.DownloadSuccessActivity;
import com.garravex.components.ui.adapter.DownloadSuccessAdapter;
import com.garravex.eventmodel.CacheNumModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.LogUtil;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载缓存班级
 */
public class DownloadClassFragment extends BaseSuperRefreshFragment implements DownloadSuccessActivity.MyCacheEditListener {

    /**
     * Filled from the arguments bundle by initParam. Id and type decide which downloads are kept.
     */
    private int mCourseId;
    private String mCourseName;
    private int mCourseType;

    @ViewInject(id = R.id.recyclerView)
    SuperRecyclerView recyclerView;

    /**
     * Built over modelList itself, so every change to that list shows up on the next
     * notifyDataSetChanged.
     */
    DownloadSuccessAdapter mAdapter ;

    private DownloadService service;

    private List<Downloader> modelList;

    /**
     * Set to the list size or 0 by select, reset by edit, and moved up or down by one in onCheck.
     */
    int selectedNum = 0;

    /**
     * The bundle should hold "courseId", "courseName" and "courseType". A missing key reads as 0,
     * or as null for the name.
     */
    public static DownloadClassFragment getInstance(Bundle args) {

        DownloadClassFragment fragment = new DownloadClassFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        init();
    }

    private void init() {

        initParam();

        // The null guards keep the same list and adapter across repeated onActivityCreated calls,
        // so the adapter never points at a stale list.
        if (modelList == null) {
            modelList = new ArrayList<>();
        }

        if(mAdapter ==  null){
            mAdapter = new DownloadSuccessAdapter(getActivity(),modelList);
        }
        // The service has to be fetched before initData, which does nothing while it is null.
        service = ((DownloadSuccessActivity) getActivity()).getDownloadCacheService();
        ((DownloadSuccessActivity) getActivity()).addOnCacheEditListener(this);

        initData();

        mAdapter.setOnStartClicklListener(new DownloadSuccessAdapter.OnDownloadEventListener() {

            @Override
            public void onCheck(Downloader model) {


                if (model != null && model.getDownloadInformation() != null) {

                    // In edit mode a tap toggles the row's selection. Otherwise it opens the video
                    // full screen. For example, checking two rows and then unchecking one leaves
                    // selectedNum at 1, posted against modelList.size().
                    if (model.isEdit()) {
                        model.setIsSelect(!model.isSelect());

                        mAdapter.notifyDataSetChanged();
                        if (model.isSelect()) {
                            selectedNum++;
                        } else {
                            selectedNum--;
                        }
                        EventBus.getDefault().post(getNumModel(selectedNum, modelList.size()));
                    } else {
                        FullScreenActivity.startThisActivityForDeFinition(getActivity(), model.getDownloadInformation().getPeriod_name(), model.getDownloadInformation().getVid(), model.getDownloadInformation().getDefinition(), 0);
                    }
                }
            }
        });
    }

    /**
     * getArguments() must not be null here, so the fragment should be created through getInstance.
     */
    private void initParam() {
        mCourseId = getArguments().getInt("courseId");
        mCourseName = getArguments().getString("courseName");
        mCourseType = getArguments().getInt("courseType");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_download_class;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    @Override
    public Object getAdapter() {
        return mAdapter;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return recyclerView;
    }

    /**
     * A pull-to-refresh runs the same load as the first display.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * doInBackground fills modelList off the main thread. onPostExecute runs on the main thread,
     * so it is where the adapter is notified, the refresh view is ended and the busy status is
     * cleared.
     */
    private class LoadCacheTask extends AsyncTask<Integer, Integer, String> {
        private Map<String, Downloader> mList;

        public LoadCacheTask(Map<String, Downloader> list) {
            mList = list;
        }

        @Override
        protected String doInBackground(Integer... integers) {

            initData(mList);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            mAdapter.notifyDataSetChanged();
            recyclerView.setLoadComplete(true);
            cancelBusyStatus();
        }
    }

    /**
     * 获取本地缓存视频
     */
    private synchronized void initData() {

        showBusyStatus();
        if (service != null) {
            // executeOnExecutor with a new cached thread pool runs the load on its own thread
            // instead of AsyncTask's default serial executor.
            new LoadCacheTask(service.getDownloadTask()).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private void initData(Map<String, Downloader> tasks) {
        // This locks the fragment, the same monitor the no-argument initData holds, so two loads
        // can never rebuild modelList at the same time.
        synchronized (this) {

            // The list is emptied first, so it ends up holding only this pass's matches, in the
            // sorted order.
            modelList.clear();
            for (Map.Entry<String, Downloader> map : tasks.entrySet()) {

                Downloader model = map.getValue();

                DownloadInformation info = model.getDownloadInformation();

                //筛选当前班级id的课程
                if (info.getCourse_id().intValue() != mCourseId || info.getCourse_type().intValue() != mCourseType || info.getClass_id().intValue() != 0) {
                    // Entries for another course or course type are skipped, and so is any
                    // non-zero class id. With mCourseId 12 and mCourseType 1, an entry (12, 1,
                    // class 0) goes on, while (12, 1, class 5) is skipped here and is the kind
                    // that DownloadPlaybackFragment keeps.
                    continue;
                }
                // Only downloads whose status equals DownloadService.SUCCESS are considered.
                if (info.getStatus().intValue() != DownloadService.SUCCESS) {
                    continue;
                } else {
                    // The video is checked with its vid and definition, and only a result of type
                    // 1 is added to the list.
                    if (1 == PolyvVideoUtil.validateM3U8Video2(info.getVid(), info.getDefinition().intValue()).getType()) {

                        // 视频完整
                        model.setIsEdit(false);
                        // Each row kept is reset to view mode and unchecked, so a reloaded list
                        // starts with nothing selected.
                        model.setIsSelect(false);
                        modelList.add(model);

                        LogUtil.e("--获取到-----视频完整-------");
                    } else {
                        // 视频不完整
                        LogUtil.e("--获取到-----视频不完整-------");

                        continue;
                    }
                }
            }

            //每个视频集合进行排序
            Collections.sort(modelList, new Comparator<Downloader>() {

                @Override
                public int compare(Downloader lhs, Downloader rhs) {

                    // The order is ascending by lineNum. If either side is null the pair counts as
                    // equal. For example, lineNums 3, 1, 2 end up as 1, 2, 3.
                    if (lhs != null && rhs != null) {
                        int mineOrderId = lhs.getDownloadInformation().getLineNum();
                        int targetOrderId = rhs.getDownloadInformation().getLineNum();

                        if (mineOrderId > targetOrderId) {
                            return 1;
                        } else if (mineOrderId == targetOrderId) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }
    }

    /**
     * Unregistering stops the host from sending edit commands to a fragment whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null && getActivity() instanceof DownloadSuccessActivity) {
            ((DownloadSuccessActivity) getActivity()).removeOnCacheEditListener(this);
        }
    }

    private CacheNumModel getNumModel(int selectedNum, int totalNum) {

        CacheNumModel model = new CacheNumModel();
        model.setSelectedNum(selectedNum);
        model.setTotalNum(totalNum);
        return model;
    }

    /**
     * Nothing happens unless object is this fragment, so only the addressed listener reacts.
     */
    @Override
    public void select(Object object, boolean isSelect) {

        // 全选
        if (object == this) {
            for (int i = 0; i < modelList.size(); i++) {

                Downloader model = modelList.get(i);
                model.setIsSelect(isSelect);
            }

            if (isSelect) {
                // With 7 rows, select-all posts 7 of 7 and clearing posts 0 of 7.
                selectedNum = modelList.size();
            } else {
                selectedNum = 0;
            }

            mAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(getNumModel(selectedNum, modelList.size()));
        }
    }

    @Override
    public void edit(Object object, boolean isEdit) {
        // selectedNum is zeroed before the identity check, so it resets on every edit call.
        // Leaving or entering edit mode also unchecks every row.
        selectedNum = 0;
        if (object == this) {
            for (int i = 0; i < modelList.size(); i++) {

                Downloader model = modelList.get(i);
                model.setIsEdit(isEdit);
                model.setIsSelect(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delete(Object object) {
        if (object == this) {
            // The rows come from the adapter's selected list.
            List<Downloader> list = mAdapter.getIsSelectList();

            // With nothing selected no task starts. The selected lessons leave the list at once,
            // since deleting them clears their information while the list may still show them.
            if (list.size() > 0) {
                modelList.removeAll(list);
                mAdapter.notifyDataSetChanged();
                // The deletion runs on AsyncTask's default executor, and the list reloads from the
                // service once it has finished.
                new deleteCacheTask(list).execute();
            }
        }
    }


    /**
     * Each download is deleted through the service off the main thread. onPostExecute then clears
     * the busy status and reloads, so the list matches whatever the service still holds.
     */
    private class deleteCacheTask extends AsyncTask<Integer, Integer, String> {

        List<Downloader> mList;

        public deleteCacheTask(List<Downloader> list) {
            mList = list;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            for (int i = 0; i < mList.size(); i++) {
                service.delete(mList.get(i));
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            cancelBusyStatus();
            initData();
        }
    }
}
