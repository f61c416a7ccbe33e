/*
 * Lists the course's finished downloads whose period type is 2, whose class id is non-zero and
 * whose video passes the Polyv check, grouped by class into expandable groups. There is one
 * ExpandableDownloaderModel per class id, and each group is sorted by lineNum. initData reads the
 * DownloadService of the host DownloadSuccessActivity synchronously on the calling thread, and the
 * adapter shares modelList. The host's edit, select-all and delete commands arrive through
 * MyCacheEditListener. selectedNum is tracked against totalNum, the number of videos across all
 * groups, and every change is posted on EventBus as a CacheNumModel. If the host is not a
 * DownloadSuccessActivity, nothing is set up.
 */
package com.garravex.components.ui.fragment.subject;

import android.os.AsyncTask;
import android.os.Bundle;

import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garravex.app.core.BaseSuperExpandableRefreshFragment;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.subject.FullScreenActivity;
import com.garravex.components.ui.activity.user.DownloadSuccessActivity;
import com.garravex.components.ui.adapter.DownloadPlaybackExpandableAdapter;
import com.garravex.eventmodel.CacheNumModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.LogUtil;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 下载回放章节
 */
public class DownloadPlaybackFragment extends BaseSuperExpandableRefreshFragment implements  DownloadSuccessActivity.MyCacheEditListener{

    private int mCourseId;
    private String mCourseName;
    private int mCourseType;

    @ViewInject(id = R.id.recyclerView)
    private SuperRecyclerView recyclerView;

    /**
     * Created in init over modelList, so it shows whatever initData leaves in that list.
     */
    DownloadPlaybackExpandableAdapter adapter;

    private DownloadService service;

    /**
     * Holds one group per class id, in the order each class was first met during a load.
     */
    List<ExpandableDownloaderModel> modelList;

    int selectedNum = 0;
    /**
     * The count of videos across all groups. It is rebuilt on each load and used as the total in
     * every posted CacheNumModel.
     */
    int totalNum = 0;

    public static DownloadPlaybackFragment getInstance(Bundle args) {

        DownloadPlaybackFragment fragment = new DownloadPlaybackFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(XSBaseActivity activity) {

        // Returning early leaves service, adapter and modelList null.
        if (getActivity() == null || !(getActivity() instanceof DownloadSuccessActivity)) {
            return;
        }
        // The service is set before init because initData does nothing without it.
        service = ((DownloadSuccessActivity) getActivity()).getDownloadCacheService();
        ((DownloadSuccessActivity) getActivity()).addOnCacheEditListener(this);
        init();

    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null && getActivity() instanceof DownloadSuccessActivity) {
            ((DownloadSuccessActivity) getActivity()).removeOnCacheEditListener(this);
        }
        super.onDestroyView();
    }

    private void init() {

        initParam();

        // A fresh list and adapter are built each time init runs, and the adapter is bound to that
        // list.
        modelList = new ArrayList<>();
        adapter = new DownloadPlaybackExpandableAdapter(getActivity(), modelList);
        initData();
        adapter.setOnStartClicklListener(new DownloadPlaybackExpandableAdapter.OnDownloadEventListener() {

            @Override
            public void onCheck(Downloader model) {
                // In edit mode a tap toggles the video's selection and posts the count against
                // totalNum, the total over all groups. Otherwise the video opens full screen.
                if (model.isEdit()) {
                    model.setIsSelect(!model.isSelect());

                    adapter.notifyDataSetChanged();
                    if (model.isSelect()) {
                        selectedNum++;
                    } else {
                        selectedNum--;
                    }
                    EventBus.getDefault().post(getNumModel(selectedNum, totalNum));
                } else {
                    FullScreenActivity.startThisActivityForDeFinition(getActivity(), model.getDownloadInformation().getPeriod_name(), model.getDownloadInformation().getVid(), model.getDownloadInformation().getDefinition(), 0);
                }
            }
        });
    }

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
    public AbstractExpandableItemAdapter getExpandableAdapter() {
        return adapter;
    }

    @Override
    public SuperRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {

    }

    @Override
    protected boolean needExpandleAll() {
        return true;
    }

    @Override
    public void onRefresh() {
        initData();
    }

    private void initData() {
        showBusyStatus();

        // The load runs only when both the service and the bound recycler view exist.
        if (service != null && recyclerView != null) {
            if (service.getDownloadTask() != null) {
                initData(service.getDownloadTask());
            }
            adapter.notifyDataSetChanged();
            recyclerView.setLoadComplete(true);
            cancelBusyStatus();
        }
    }

    private void initData(Map<String, Downloader> tasks) {
        synchronized (this) {
            // totalNum is reset together with the groups, so the count always matches the rebuilt
            // list.
            totalNum = 0;
            modelList.clear();
            // Videos that pass every filter are collected here before they are grouped.
            List<Downloader> list = new ArrayList<>();

            for (Map.Entry<String, Downloader> map : tasks.entrySet()) {

                Downloader model = map.getValue();

                DownloadInformation info = model.getDownloadInformation();

                //筛选当前班级id的课程
                if (info.getCourse_id().intValue() != mCourseId || info.getCourse_type().intValue() != mCourseType || info.getClass_id().intValue() == 0) {
                    // This keeps only non-zero class ids, the opposite of DownloadClassFragment.
                    // With mCourseId 12 and mCourseType 1, an entry (12, 1, class 5) goes on,
                    // while (12, 1, class 0) is skipped.
                    continue;
                }
                if (info.getStatus().intValue() != DownloadService.SUCCESS) {
                    continue;
                } else {

                    // Among successful downloads, only period type 2 is kept.
                    if (info.getPeriod_type().intValue() != 2) {
                        continue;
                    }

                    // Only a validation result of type 1 is kept.
                    if (1 == PolyvVideoUtil.validateM3U8Video2(info.getVid(), info.getDefinition().intValue()).getType()) {
                        // 视频完整
                        model.setIsEdit(false);
                        model.setIsSelect(false);
                        list.add(model);

                        LogUtil.e("--获取到-----视频完整-------");
                    } else {
                        // 视频不完整
                        LogUtil.e("--获取到-----视频不完整-------");

                        continue;
                    }
                }
            }


            // The first video of a class creates its group, titled from class_desc, and later
            // videos join that group. For example, class ids 5, 8, 5 give two groups, 5 with two
            // videos and 8 with one, and totalNum becomes 3.
            for (Downloader playback : list) {

                DownloadInformation info = playback.getDownloadInformation();
                ExpandableDownloaderModel item = checkIsInList(info.getClass_id());
                if (item == null) {
                    item = new ExpandableDownloaderModel();
                    item.setClassId(info.getClass_id());
                    item.setTitle(info.getClass_desc());
                    item.getDownloaderList().add(playback);

                    modelList.add(item);

                } else {

                    // This lookup returns the same group found a few lines above, so the video
                    // joins that group.
                    ExpandableDownloaderModel checkItemInList = checkIsInList(info.getClass_id());
                    if (checkItemInList != null) {
                        checkItemInList.getDownloaderList().add(playback);
                    }
                }

                // Every grouped video counts once, whichever group it lands in.
                totalNum++;
            }

            //每个视频集合进行排序
            for (int i = 0; i < modelList.size(); i++) {
                // Only the videos inside each group are sorted, by ascending lineNum. The groups
                // keep the order in which they were created.
                Collections.sort(modelList.get(i).getDownloaderList(), new Comparator<Downloader>() {

                    @Override
                    public int compare(Downloader lhs, Downloader rhs) {

                        // A null on either side counts as equal.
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
    }

    /**
     * The constructor creates the list, so getDownloaderList is non-null until setDownloaderList
     * replaces it.
     */
    public class ExpandableDownloaderModel {

        private int classId;
        private String title;
        private List<Downloader> downloaderList;

        public ExpandableDownloaderModel() {
            downloaderList = new ArrayList<>();
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public List<Downloader> getDownloaderList() {
            return downloaderList;
        }

        public void setDownloaderList(List<Downloader> downloaderList) {
            this.downloaderList = downloaderList;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Returns the first group whose classId equals id, or null if there is none. The search is
     * linear, so grouping costs videos times groups.
     */
    private ExpandableDownloaderModel checkIsInList(int id) {

        ExpandableDownloaderModel isExcit = null;
        for (ExpandableDownloaderModel model : modelList) {
            if (model.getClassId() == id) {
                isExcit = model;
                break;
            }
        }

        return isExcit;
    }

    private CacheNumModel getNumModel(int selectedNum, int totalNum) {

        CacheNumModel model = new CacheNumModel();
        model.setSelectedNum(selectedNum);
        model.setTotalNum(totalNum);
        return model;
    }

    /**
     * Every video in every group is set, and selectedNum becomes totalNum or 0. For example, two
     * groups with 3 and 4 videos post 7 of 7.
     */
    @Override
    public void select(Object object, boolean isSelect) {

        // 全选
        if (object == this) {
            for (int i = 0; i < modelList.size(); i++) {

                List<Downloader> downloaders = modelList.get(i).getDownloaderList();

                for (Downloader d : downloaders) {
                    d.setIsSelect(isSelect);
                }
            }
            adapter.notifyDataSetChanged();

            if (isSelect) {
                selectedNum = totalNum;
            } else {
                selectedNum = 0;
            }
            EventBus.getDefault().post(getNumModel(selectedNum, totalNum));
        }
    }

    @Override
    public void edit(Object object, boolean isEdit) {
        // selectedNum is zeroed on every call, even when object is not this fragment. For this
        // fragment, every video is switched into or out of edit mode and unchecked.
        selectedNum = 0;
        if (object == this) {
            for (int i = 0; i < modelList.size(); i++) {
                List<Downloader> downloaders = modelList.get(i).getDownloaderList();

                for (Downloader d : downloaders) {
                    d.setIsEdit(isEdit);
                    d.setIsSelect(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void delete(Object object) {
        if (object == this) {
            List<Downloader> list = adapter.getIsSelectList();

            // The selected rows stay visible until the task reloads the list after deleting.
            new deleteCacheTask(list).execute();
        }
    }

    /**
     * Each video is deleted through the service off the main thread, and a deletion is skipped
     * when the service is null. onPostExecute then clears the busy status and runs initData so the
     * groups match the service.
     */
    private class deleteCacheTask extends AsyncTask<Integer, Integer, String> {

        List<Downloader> mList;

        public deleteCacheTask(List<Downloader> list) {
            mList = list;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            for (int i = 0; i < mList.size(); i++) {
                if(service!=null){
                    service.delete(mList.get(i));
                }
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
