/*
 * Lists the lessons of one course so the user can pick up to 50 of them and queue them for offline
 * caching at a chosen video quality. On start, the screen reads the course from its arguments and
 * builds its dialogs and quality popup, then loads the lessons through SubjectMainServiceImpl.
 * That load's callback copies the lessons into basePeriodModelList, which the adapter also reads,
 * and asks VideoServiceImpl for video data for every lesson that has a vid. The reply attaches
 * that data, the current download status and a fresh status listener to each row. Tapping rows
 * changes currentLength; the bottom bar checks permissions and mobile-data settings before
 * DownloadAsyncTask turns each chosen lesson into a Downloader and starts DownloadService.
 */
package com.garravex.components.ui.fragment.subject;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.common.DefintionManager;
import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BasePeriodModel;
import com.garravex.bean.ListDialogModel;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.components.ui.adapter.ChoseDownloadCacheAdapter;
import com.garravex.components.ui.adapter.ListPopupAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.service.impl.VideoServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.XSVideoUtil;
import com.garravex.widget.TopBarView;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSPopupWindow;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadCacheFragment extends BaseSuperRefreshFragment {

    @ViewInject(id = R.id.topBar)
    private TopBarView topBarView;

    @ViewInject(id = R.id.listview)
    private SuperRecyclerView superRecyclerView;

    private ChoseDownloadCacheAdapter adapter;

    private XSDialog dialog;

    private List<BasePeriodModel> basePeriodModelList;

    /**
     * Count of lessons currently marked for caching; chooseCacheCourse keeps it between 0 and 50,
     * and it is reset to 0 after each reload and each successful queueing.
     */
    private int currentLength = 0;
    private SubjectMainServiceImpl service;
    private int mCourse_Id;
    private int mCourse_Type;
    private String mCourse_Name;
    private String mCourse_Cover;

    private VideoServiceImpl videoService;
    /**
     * Running download tasks taken from DownloadService; it stays null until the service exists,
     * and setDownloaderListener fetches it again on demand.
     */
    private Map<String, Downloader> list;

    @ViewInject(id = R.id.tvDownloadNum)
    private TextView tvDownloadNum;


    private BehaviorAnalysisServiceImpl behaviorAnalysisService;

    @ViewInject(id = R.id.rlCacheView)
    private RelativeLayout mCacheViewRl;

    @ViewInject(id = R.id.tvCacheText)
    private TextView tvCacheText;

    private XSPopupWindow xsPopupWindow;

    private ListPopupAdapter listPopupAdapter;


    /**
     * Request code passed to PermissionsActivity and checked again in onActivityResult.
     */
    private static final int REQUEST_CODE = 0; // 请求码
    @ViewInject(id = R.id.lltoolBottom)
    private LinearLayout mToolBottomLl;
    private PermissionsChecker mPermissionsChecker;
    // 所需的全部权限
    private String[] requestPermission = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private XSDialog xsDialog;

    private XSDialog noPermissiondialog;

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_download_cache;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // The busy indicator stays up until the video data has been requested and answered, or
        // until getVideoMsg finds nothing to cache.
        showBusyStatus("");
        // The service is shared through XSApplication; when it is missing it is created
        // asynchronously and stored on callback, while init goes on right away, so code below must
        // tolerate a null service.
        if (getDownloadCacheService() == null) {
            DownloadService.getInstanceAsync(getActivity(), new DownloadService.GetInstanceCallback() {
                @Override
                public void onCallback(DownloadService downloadService) {
                    XSApplication.getInstance().setDownloadCacheService(downloadService);
                }
            });
        }
        init();
    }


    private void init() {
        mPermissionsChecker = new PermissionsChecker(mContext);
        topBarView.setCenterText("下载视频课时");
        initCheckDialog();

        // Arguments are read first because loadCourseList, called from initDownInfo, switches on
        // mCourse_Type.
        getData();
        // Created before the adapter so the adapter and the load callback share this same list
        // instance.
        basePeriodModelList = new ArrayList<>();

        service = new SubjectMainServiceImpl();
        videoService = new VideoServiceImpl();
        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();
        adapter = new ChoseDownloadCacheAdapter(getActivity(), basePeriodModelList, R.layout.item_chose_download_cache);
        superRecyclerView.setAdapter(adapter);
        initClick();
        initDownInfo();

        doDefinition();
        // Shows the label of the stored cache quality; unknown values fall back to the
        // high-definition label in getDefinitionText.
        tvCacheText.setText(getDefinitionText(DefintionManager.getCacheDefintion()));

        topBarView.getmTitleBackLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }

    private void initClick() {
        adapter.setOnItemClickListener(new ChoseDownloadCacheAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BasePeriodModel basePeriodModel) {
                chooseCacheCourse(basePeriodModel);
            }
        });

        mToolBottomLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCacheSelectCourse();
            }
        });


        mCacheViewRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsPopupWindow.showAsDropDownWithNoDark(v);
            }
        });
    }

    /**
     * On API 23 and later with a permission missing, this only opens the permission screen; the
     * download does not start, so the user has to tap again after granting.
     */
    private void startCacheSelectCourse() {
        if (CommonUtil.isSDK23()) {
            if (mPermissionsChecker.lacksPermissions(requestPermission)) {
                checkPermission();
            } else {
                startDownload();
                sendMsg("download");
            }
        } else {
            startDownload();
            sendMsg("download");
        }
    }

    /**
     * Two preferences govern mobile data: key_set_net_download_no_wifi must be true or the
     * go-to-settings dialog appears, and key_set_download_one remembers that the user already
     * confirmed once, which skips the warning dialog. Other network types download at once.
     */
    private void startDownload() {
        // 网络类型为 1 时需确认是否允许用流量缓存
        if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NETWORK_MOBILE) {
            if (canDownload()) {
                if (PreferencesUtil.getInstance(getActivity()).getValue("key_set_download_one", false)) {
                    dealDownload();
                } else {
                    xsDialog.show();
                }
            } else {
                dialog.show();
            }
        } else {
            dealDownload();
        }
    }

    private void checkPermission() {
        if (mPermissionsChecker.lacksPermissions(requestPermission)) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(getActivity(), REQUEST_CODE, requestPermission);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refusing the permissions closes the screen, since caching needs both phone state and
        // storage access.
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show(getString(R.string.no_permission_read));
            finish();
        }
    }

    /**
     * Only lessons with canChose set react, which excludes lessons already queued by doDownload.
     * At the limit a chosen lesson can still be cleared but a new one cannot be added: with 49
     * chosen, one more tap gives 50/50, the next tap on an unchosen row only shows the toast, and
     * a tap on a chosen row drops back to 49/50.
     */
    private void chooseCacheCourse(BasePeriodModel basePeriodModel) {
        if (basePeriodModel.isCanChose()) {
            if (currentLength < 50) {
                basePeriodModel.setChooseCache(!basePeriodModel.isChooseCache());
                if (basePeriodModel.isChooseCache()) {
                    currentLength++;
                } else {
                    currentLength--;
                }
                tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                adapter.notifyDataSetChanged();
            } else {
                if (basePeriodModel.isChooseCache()) {
                    basePeriodModel.setChooseCache(!basePeriodModel.isChooseCache());
                    currentLength--;
                    tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show("最多只能同时50个课程噢亲~");
                }

            }
        }
    }

    /**
     * The caller must supply an arguments bundle with these four keys; course type 1 and 2 are the
     * only types the load and mapping code acts on.
     */
    private void getData() {
        mCourse_Id = getArguments().getInt(AppUtils.COURSE_ID);
        mCourse_Type = getArguments().getInt(AppUtils.COURSE_TYPE);
        mCourse_Name = getArguments().getString(AppUtils.COURSE_NAME);
        mCourse_Cover = getArguments().getString(AppUtils.COURSE_COVER);
        LogUtil.e("-------mCourse_Cover--"+mCourse_Cover);
    }

    private void initDownInfo() {
        if (getDownloadCacheService() != null) {
            // May remain null if the service has not been created yet; setDownloaderListener
            // retries later.
            list = getDownloadCacheService().getCurrentDownloadTask();
        }
        loadCourseList();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private DownloadService getDownloadCacheService() {
        return XSApplication.getInstance().getDownloadCacheService();
    }

    @Override
    public Object getAdapter() {
        return adapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return superRecyclerView;
    }

    /**
     * Paging requests go to the next-page loaders, and their results land in the same callBack as
     * a full reload.
     */
    @Override
    public void onMoreAsked(int i, int i1, int i2) {
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        loadCourseList();
    }


    /**
     * In the first dialog the cancel slot, labelled as going to settings, opens SetActivity and
     * the yes slot only closes it. In the second, the cancel slot continues caching and also
     * stores key_set_download_one, so later downloads on mobile data skip this warning.
     */
    private void initCheckDialog() {
        dialog = new XSDialog(getActivity());
        xsDialog = new XSDialog(getActivity());
        dialog.setMsg("是否允许在移动网络下缓存视频，可能会产生超额流量费！");
        dialog.setCancelText("去设置");
        dialog.setYesText("取消");

        dialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoActivity(SetActivity.class, null);
                dialog.dismiss();
            }
        });


        xsDialog.setMsg("温馨提示：您正在使用移动网络缓存视频，可能会产生超额流量费！");
        xsDialog.setCancelText("继续缓存");
        xsDialog.setYesText("暂不缓存");

        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
            }
        });
        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.getInstance(getActivity()).setValue("key_set_download_one", true);
                dealDownload();
                xsDialog.dismiss();
            }
        });

    }

    /**
     * True only when the user has enabled caching without Wi-Fi in settings; defaults to false.
     */
    private boolean canDownload() {
        return PreferencesUtil.getInstance(getActivity()).getValue("key_set_net_download_no_wifi", false);
    }

    private void dealDownload() {
        DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask();
        downloadAsyncTask.execute();
    }

    /**
     * Runs doDownload off the main thread; onPreExecute and onPostExecute run on the main thread,
     * where the views and toasts are touched.
     */
    class DownloadAsyncTask extends AsyncTask<Integer, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            showBusyStatus();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... integers) {
            return doDownload();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            cancelBusyStatus();
            // A result of 0 means nothing was chosen; any other value means tasks were queued, so
            // the counter is reset and the service is told to start processing them.
            if (integer == 0) {
                ToastUtil.show("请选择要缓存的课程");
            } else {
                adapter.notifyDataSetChanged();
                currentLength = 0;
                ToastUtil.show("已加入缓存队列，请在我的缓存中查看");
                tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                getDownloadCacheService().start();
            }
            super.onPostExecute(integer);
        }
    }


    /**
     * Each chosen lesson is unmarked and locked so it cannot be chosen again, then wrapped in a
     * Downloader carrying the course cover, name, id and type, the file size for the current cache
     * quality and the lesson's url, name, id and line number. Because this runs on a background
     * thread, the listener it passes updates rows through runOnMainThread.
     */
    private int doDownload() {
        List<BasePeriodModel> choseCoursels = adapter.getChoseItemList();
        //如果缓存为0，就提示
        if (choseCoursels.size() == 0) {
            return 0;
        }
        for (int i = 0; i < choseCoursels.size(); i++) {
            BasePeriodModel basePeriodModel = choseCoursels.get(i);
            basePeriodModel.setChooseCache(false);
            basePeriodModel.setCanChose(false);


            // File size and quality are read per lesson, so a quality change during the loop could
            // apply to only some lessons.
            Long fileSize = DefintionManager.getCacheDefintionFileSize(basePeriodModel.getPlVideoMsgModel());
            int curDef = DefintionManager.getCacheDefintion();
            Downloader downloader = getDownloadCacheService().getDownloadNewInstance(mCourse_Cover, mCourse_Name, fileSize, curDef, mCourse_Id, mCourse_Type, basePeriodModel.getVideo_url(), basePeriodModel.getPeriodName(), 0, "", 1, basePeriodModel.getPeriodId(), basePeriodModel.getLineNum(), new InnerListener(basePeriodModel));

            if (downloader != null) {
                getDownloadCacheService().addTask(downloader);
                if (downloader.getListener() != null) {
                    // Fires onStart right away so the row shows the downloading state before the
                    // service actually starts.
                    downloader.getListener().onStart(downloader.getDownloadInformation().getVid());
                }
            }

            // Reports each queued lesson to the behaviour analysis service, whether or not a
            // Downloader was created.
            collectCache(basePeriodModel);
        }

        return 1;
    }


    /**
     * Ties one download task to one lesson row: start and success update that lesson's status and
     * refresh the list, while stop, error and progress are ignored.
     */
    public class InnerListener implements Downloader.DownloadStatusListener {
        BasePeriodModel basePeriodModel;
        public InnerListener(BasePeriodModel basePeriodModel) {
            this.basePeriodModel = basePeriodModel;
        }

        @Override
        public void onStart(String vid) {
            basePeriodModel.setDownloadStatus(DownloadService.DOWNLOADING);
            notifyDataSetChanged();
        }

        @Override
        public void onStop(int errorCode) {
        }

        @Override
        public void onError(String errorMsg) {
        }

        @Override
        public void onSuccess() {
            basePeriodModel.setDownloadStatus(DownloadService.SUCCESS);
            notifyDataSetChanged();
        }

        @Override
        public void onInformation(long percent, long finished) {
        }
    }

    /**
     * Listener callbacks can come from background threads, as doDownload shows, so the adapter
     * refresh is posted to the main thread.
     */
    private void notifyDataSetChanged() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Course types other than 1 and 2 load nothing, so the busy indicator shown at start is never
     * dismissed.
     */
    private void loadCourseList() {
        switch (mCourse_Type) {
            case 1:
                service.loadVipSubjectCourseModels(getActivity(), callBack, mCourse_Id, 300, true);
                break;
            case 2:
                service.loadOpenSubjectCourseModels(getActivity(), callBack, mCourse_Id, 300, true);
                break;
        }
    }

    /**
     * Each reply, whether first page or next page, rebuilds the whole list from the service's
     * accumulated list, so rows are never appended twice. Loading is marked complete here and
     * reopened in getVideoMsgFromVids once the next-page link is known.
     */
    XSCallBack callBack = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            basePeriodModelList.clear();
            if (mCourse_Type == 1) {
                basePeriodModelList.addAll(service.getVipPeriodList());
            } else if (mCourse_Type == 2) {
                basePeriodModelList.addAll(service.getOpenPeriodList());
            }
            getVideoMsg(basePeriodModelList);
            superRecyclerView.setLoadComplete(true);
            currentLength = 0;
            tvDownloadNum.setText("缓存(" + currentLength + "/50)");
        }
    };

    private void loadNextPage() {
        switch (mCourse_Type) {
            case 1:
                service.loadVipSubjectCourseNextPageModels(getActivity(), callBack);
                break;
            case 2:
                service.loadNextPageOpenSubjectCouseModel(getActivity(), callBack);
                break;
        }
    }


    /**
     * Only lessons whose url yields a vid are sent, and netVids keeps them in the same order as
     * the joined string. For example, vids a, b and one lesson without a vid give ",a,b", trimmed
     * to "a,b" with netVids holding the two matching lessons.
     */
    private void getVideoMsg(List<BasePeriodModel> list) {
        List<BasePeriodModel> netVids = new ArrayList<>();
        String vids = "";
        for (int i = 0; i < list.size(); i++) {
            String vid = XSVideoUtil.getVid(list.get(i).getVideo_url());
            if (null != vid) {
                vids += "," + vid;
                netVids.add(list.get(i));
            }
        }
        if (vids.contains(",")) {
            vids = vids.substring(1, vids.length());
        }
        // With no vid at all there is nothing to request, so the busy indicator is cleared here
        // instead of in the video callback.
        if (TextUtils.isEmpty(vids)) {
            adapter.notifyDataSetChanged();
            ToastUtil.show("暂无课时可以缓存");
            cancelBusyStatus();
            return;
        }

        getVideoMsgFromVids(vids, netVids);

    }

    private void getVideoMsgFromVids(String vids, final List<BasePeriodModel> lists) {
        videoService.getVideoMsg(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // Only a null result updates the periods. The messages are then read back from videoService
                // rather than from result.
                if (result == null) {
                    List<PLVideoMsgModel> plVideoMsgModelList = videoService.getPlVideoMsgModelList();
                    if (plVideoMsgModelList != null && plVideoMsgModelList.size() > 0) {
                        int size = plVideoMsgModelList.size();
                        for (int i = 0; i < size; i++) {
                            PLVideoMsgModel plVideoMsgModel = plVideoMsgModelList.get(i);
                            if (basePeriodModelList != null && basePeriodModelList.size() > 0) {
                                // When the reply has one message per requested lesson, message i
                                // belongs to lesson i of lists; its id is copied and used to find
                                // the lesson in the full list. Otherwise message i is paired
                                // directly with lesson i of the full list.
                                if (null != lists && lists.size() == size) {
                                    plVideoMsgModel.setId(lists.get(i).getId());
                                    for (int j = 0; j < basePeriodModelList.size(); j++) {
                                        if (plVideoMsgModel.getId() == basePeriodModelList.get(j).getId()) {
                                            // The status comes from the service's record for this
                                            // vid, so lessons already queued or finished show that
                                            // state after a reload.
                                            basePeriodModelList.get(j).setDownloadStatus(getDownloadCacheService().getStatus(plVideoMsgModel.getVid()));
                                            basePeriodModelList.get(j).setPlVideoMsgModel(plVideoMsgModel);
                                            //重新给监听赋值
                                            setDownloaderListener(plVideoMsgModel.getVid(), basePeriodModelList.get(j));
                                        }
                                    }
                                } else {
                                    basePeriodModelList.get(i).setDownloadStatus(getDownloadCacheService().getStatus(plVideoMsgModel.getVid()));
                                    basePeriodModelList.get(i).setPlVideoMsgModel(plVideoMsgModel);
                                    //重新给监听赋值
                                    setDownloaderListener(plVideoMsgModel.getVid(), basePeriodModelList.get(i));
                                }
                            }

                        }

                        adapter.notifyDataSetChanged();
                    }
                }
                cancelBusyStatus();

                // More pages can be loaded only while the matching service still has a next link;
                // without one the list is marked complete.
                if (mCourse_Type == 2) {
                    boolean isLoadMore = (service.getOpenSubjectCourseLink() != null && service.getOpenSubjectCourseLink().getNext() != null);
                    superRecyclerView.setLoadComplete(!isLoadMore);

                } else if (mCourse_Type == 1) {
                    boolean isLoadMore = (service.getVipSubjectCourseLink() != null && service.getVipSubjectCourseLink().getNext() != null);
                    superRecyclerView.setLoadComplete(!isLoadMore);
                }
            }
        }, vids);
    }


    /**
     * Lets downloads that are already running report to the row objects of this screen, which were
     * just rebuilt by the load. Tasks with missing download information are skipped.
     */
    private void setDownloaderListener(String vid, BasePeriodModel basePeriodModel) {
        if (list == null && getDownloadCacheService() != null) {
            list = getDownloadCacheService().getCurrentDownloadTask();
        }
        if (list == null) {
            return;
        }
        Iterator<Map.Entry<String, Downloader>> iterator = list.entrySet().iterator();
        Downloader temp  = null;
        while (iterator.hasNext()){
            Map.Entry<String, Downloader> entry = iterator.next();
            temp = entry.getValue();
            if (temp != null && temp.getDownloadInformation() != null && temp.getDownloadInformation().getCurrent() != null){
                // A task gets a new listener only when its vid matches, so each task reports to
                // its own period.
                if (temp.getDownloadInformation().getVid().equals(vid))
                temp.setListener(new InnerListener(basePeriodModel));
            }
        }
    }


    /**
     * Builds the quality popup once; choosing an option stores it in DefintionManager, which
     * doDownload reads for later downloads, updates the label and highlight, and refreshes the
     * lesson list.
     */
    private void doDefinition() {
        xsPopupWindow = new XSPopupWindow(getActivity());
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_popupview, null);

        listPopupAdapter = new ListPopupAdapter(getActivity(), getListDialogModels());
        listPopupAdapter.setSelectIndex(DefintionManager.getCacheDefintion());

        SuperRecyclerView recyclerView = (SuperRecyclerView) contentView.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(listPopupAdapter);

        listPopupAdapter.setOnItemClickListener(new ListPopupAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(ListDialogModel<Integer> listPopupModel) {
                DefintionManager.setCacheDefintion(listPopupModel.getValues());
                tvCacheText.setText(listPopupModel.getTitle());
                listPopupAdapter.setSelectIndex(listPopupModel.getValues());
                listPopupAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                xsPopupWindow.dismiss();
            }
        });
        xsPopupWindow.setAnimationStyle(0);
        xsPopupWindow.setContentView(contentView);
    }

    /**
     * The three options carry the values 1, 2 and 3; each is marked selected when the stored cache
     * quality equals its matching DefintionManager constant.
     */
    @NonNull
    private List<ListDialogModel> getListDialogModels() {
        List<ListDialogModel> list = new ArrayList<ListDialogModel>() {
            {
                add(new ListDialogModel("流畅优先", Integer.valueOf(1)).setSelectStatus(DefintionManager.getCacheDefintion() == DefintionManager.PLAY_TYPE_SPEED));
                add(new ListDialogModel("高清优先", Integer.valueOf(2)).setSelectStatus(DefintionManager.getCacheDefintion() == DefintionManager.PLAY_TYPE_DEFINITION));
                add(new ListDialogModel("超清优先", Integer.valueOf(3)).setSelectStatus(DefintionManager.getCacheDefintion() == DefintionManager.PLAY_TYPE_HIGH_DEFINTION));
            }
        };
        return list;
    }

    /**
     * Sent only when a user is signed in; the reply is ignored.
     */
    private void collectCache(BasePeriodModel basePeriodModel) {
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            behaviorAnalysisService.videoRelativeOper(getActivity(), behaviorAnalysisService.ass_v, behaviorAnalysisService.et_v_c, XSApplication.getInstance().getAccount().getUserModel().getId(), basePeriodModel.getPeriodId(), mCourse_Id, getTy(), new XSCallBack() {
                @Override
                public void onCall(Result result) {
                }
            });
        }
    }

    /**
     * Maps course type 1 to 0 and 2 to 3 for the analytics call; any other type gives -1.
     */
    private int getTy() {
        switch (mCourse_Type) {
            case 1:
                return 0;
            case 2:
                return 3;
            default:
                return -1;
        }
    }

    private String getDefinitionText(int cacheDefintion) {
        String returnText = "";
        switch (cacheDefintion) {
            case DefintionManager.PLAY_TYPE_SPEED:
                returnText = "流畅优先";
                break;
            case DefintionManager.PLAY_TYPE_DEFINITION:
                returnText = "高清优先";
                break;
            case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
                returnText = "超清优先";
                break;
            default:
                returnText = "高清优先";
                break;
        }
        return returnText;
    }

    @Override
    public void onEvent(MessageEvent event) {
    }
}
