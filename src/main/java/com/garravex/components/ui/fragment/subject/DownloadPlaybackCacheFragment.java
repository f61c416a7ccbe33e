/*
 * Lets the user pick live-replay lessons, or the lessons of one course category, and queue up to
 * 50 of them as downloads in the app-wide DownloadService. Setup starts in onActivityCreated,
 * which gets the service, possibly asynchronously, before init reads the course arguments, builds
 * the definition and category popups and requests the category list. The category result chooses a
 * loader, and each loader refills vipBasePeriodList in place and passes it to getVideoMsg.
 * getVideoMsg resolves video ids to video info in a second request and attaches download status
 * and live downloader listeners to the rows. The download button runs a permission check, then a
 * network and preference check, and then an AsyncTask that creates one Downloader per chosen row.
 * The target mode, mClassId and the currentLength counter are shared by all these paths.
 */
package com.garravex.components.ui.fragment.subject;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.garravex.bean.CourseClassDataModel;
import com.garravex.bean.CourseClassListModel;
import com.garravex.bean.CourseClassModel;
import com.garravex.bean.ListDialogModel;
import com.garravex.bean.PLVideoMsgModel;
import com.garravex.bean.VipClassModel;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.components.ui.adapter.ChoseClassAdapter;
import com.garravex.components.ui.adapter.ChoseDownloadCacheAdapter;
import com.garravex.components.ui.adapter.ListPopupAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.VideoServiceImpl;
import com.garravex.service.impl.VipSubjectMoreServiceImpl;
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
import java.util.List;
import java.util.Map;

/**
 * 下载 直播回放缓存  页面
 */
public class DownloadPlaybackCacheFragment extends BaseSuperRefreshFragment {
    /**
     * Shown only when the course has categories but none is marked current; hidden when there are
     * no categories or the category request fails.
     */
    @ViewInject(id = R.id.ivSign)
    private ImageView ivSign;
    /**
     * Feeds the category popup from classListDialogs; its click handler sets mClassId and reloads
     * the list.
     */
    private ListPopupAdapter classListPopupWindowAdapter;


    /**
     * Server categories followed by one added entry with id -1 that stands for the replay list;
     * feeds choseClassAdapter and classListDialogs.
     */
    private List<CourseClassModel> mClassList;


    /**
     * Main lesson list; its load-complete flag is set from whether the replay link has a next
     * page, and is forced to complete for category lists.
     */
    @ViewInject(id = R.id.listview)
    private SuperRecyclerView superRecyclerView;


    private PermissionsChecker mPermissionsChecker; // 权限检测器

    /**
     * Shows vipBasePeriodList by reference, so loaders change that list in place and then call
     * notifyDataSetChanged; getChoseItemList supplies the rows for doDownload.
     */
    private ChoseDownloadCacheAdapter adapter;

    /**
     * Anchor below which both the definition and the category popup drop down.
     */
    @ViewInject(id = R.id.rlview)
    private View rlview;


    /**
     * Shows the selection counter as "(n/50)"; it is reset to 0 after every list reload and after
     * queueing.
     */
    @ViewInject(id = R.id.tvDownloadNum)
    private TextView tvDownloadNum;

    /**
     * Holds the three definition options with values 1 to 3.
     */
    private ListPopupAdapter listPopupAdapter;


    /**
     * Content for the shared popup, swapped in by the definition label click.
     */
    private View definitionPopupView;
    /**
     * One popup window shared by the definition list and the category list; initClick sets the
     * content before each show.
     */
    private XSPopupWindow xsPopupWindow;


    //课程分类弹窗
    private View classPopupView;
    /**
     * Given a content view in init.
     */
    private XSPopupWindow xsClassPopupWindow;
    /**
     * Built over mClassList; its click listener either loads the replay list (id -1) or loads the
     * chosen category.
     */
    private ChoseClassAdapter choseClassAdapter;


    //当前的缓存个数
    private int currentLength = 0;


    /**
     * One entry per mClassList item, with the category description as title and its id as value;
     * filled by dealClassListDialog.
     */
    private List<ListDialogModel> classListDialogs;


    /**
     * Keeps the result of its last request, which the callbacks read back through getters once the
     * result is null.
     */
    private VipSubjectMoreServiceImpl service;
    /**
     * Resolves a comma-separated vid string into a list of video info models.
     */
    private VideoServiceImpl videoService;


    //课程分类
    @ViewInject(id = R.id.tvClassText)
    private TextView tvClassText;


    @ViewInject(id = R.id.tvCacheText)
    private TextView tvCacheText;


    @ViewInject(id = R.id.topBar)
    private TopBarView topBarView;

    //是否 有分类
    private boolean isClassStatus = false;


    //分类id
    private int mClassId;
    //课程id
    private int mCourse_Id;

    private String mCourse_Name, mCourse_Cover;//课程名字，封面

    /**
     * Value 1 turns on the paging recheck in getVideoMsgFromVids and the batch rules in
     * collectCache.
     */
    private int mCourse_Type;

    //判断权限
    private String[] requestPermission = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    private static final String TAG ="DownloadPlaybackCacheFragment";

    /**
     * Created once in init and never reassigned, only cleared and refilled, because the adapter
     * holds the same reference.
     */
    private List<BasePeriodModel> vipBasePeriodList;//直播回放 课程列表
    /**
     * Application-wide instance; it is null until initDownInfo resolves it, and init depends on it
     * being set.
     */
    private DownloadService downloadCacheService;
    /**
     * Fetched once in init; setDownloaderListener scans it to rebind existing downloads to freshly
     * loaded rows.
     */
    private Map<String, Downloader> mDownloaderMap;

    /**
     * Which source the list shows; it decides whether onMoreAsked pages and what onRefresh
     * reloads.
     */
    private enum targetType {
        playback,
        innerClass
    }

    private targetType target = targetType.playback;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        // All setup is routed through initDownInfo because init reads downloadCacheService.
        initDownInfo();
    }

    /**
     * Precondition: downloadCacheService is non-null. getData runs before loadClass because
     * loadClass reads mCourse_Id. loadClass needs service, which is created a few lines earlier.
     * The loadClass callback calls dealClassListDialog, which needs the list and adapter that
     * initClassPopupView creates.
     */
    private void init() {
        mPermissionsChecker = new PermissionsChecker(getActivity());
        topBarView.setCenterText("下载直播课时");
        initCheckDialog();
        getData();

        xsClassPopupWindow = new XSPopupWindow(getActivity());


        mClassList = new ArrayList<CourseClassModel>();
        vipBasePeriodList = new ArrayList<BasePeriodModel>();


        choseClassAdapter = new ChoseClassAdapter(getActivity(), mClassList);


        // Must come after the service is resolved; the map is used later whenever video info
        // arrives.
        mDownloaderMap = downloadCacheService.getCurrentDownloadTask();

        // Created before initClick, which attaches the row click listener to it.
        adapter = new ChoseDownloadCacheAdapter(getActivity(), vipBasePeriodList, R.layout.item_chose_download_cache);

        service = new VipSubjectMoreServiceImpl();
        videoService = new VideoServiceImpl();

        doDefinition();

        initClick();


        loadClass();
        initClassPopupView();

        // Label comes from the stored definition; values outside 1 to 3 show the default text from
        // getDefinitionText.
        tvCacheText.setText(getDefinitionText(DefintionManager.getCacheDefintion()));
        View classLv = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_popupview, null);
        xsClassPopupWindow.setContentView(classLv);


        choseClassAdapter.setOnItemClickListener(new ChoseClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CourseClassModel model) {

                // The busy state is cleared later along the getVideoMsg path once the new list is
                // resolved.
                DownloadPlaybackCacheFragment.this.showBusyStatus();

                choseClassAdapter.setSelectId(model.getId());
                choseClassAdapter.notifyDataSetChanged();

                // -1 is the added replay entry from loadClass; any other id loads that category's
                // lessons.
                if (model.getId() == -1) {
                    tvCacheText.setText("直播回放");
                    loadVipPeriodList();
                } else {

                    tvCacheText.setText(model.getDesc());
                    mClassId = model.getId();
                    loadVipClass(mCourse_Id,model.getId());

                }

                xsPopupWindow.dismiss();
            }
        });



        behaviorAnalysisService = new BehaviorAnalysisServiceImpl();

        // The top bar back button closes the page.
        topBarView.getmTitleBackLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }

        });
    }

    /**
     * Reads the course id, type, name and cover from the fragment arguments; the arguments must be
     * set before the fragment starts.
     */
    private void getData() {

        mCourse_Id = getArguments().getInt(AppUtils.COURSE_ID);
        mCourse_Type = getArguments().getInt(AppUtils.COURSE_TYPE);
        mCourse_Name = getArguments().getString(AppUtils.COURSE_NAME);
        mCourse_Cover = getArguments().getString(AppUtils.COURSE_COVER);

    }


    /**
     * If the application has no service yet, fetches one asynchronously, stores it on the
     * application and then runs init; otherwise runs init directly. Either way init runs once per
     * call.
     */
    private void initDownInfo() {
        downloadCacheService = XSApplication.getInstance().getDownloadCacheService();
        if (downloadCacheService == null) {
            DownloadService.getInstanceAsync(getActivity(), new DownloadService.GetInstanceCallback() {
                @Override
                public void onCallback(DownloadService service) {
                    XSApplication.getInstance().setDownloadCacheService(service);
                    DownloadPlaybackCacheFragment.this.downloadCacheService = service;
                    init();
                }
            });
        } else {
            init();
        }
    }


    /**
     * dialog is shown when mobile-network downloads are turned off; xsDialog is the warning shown
     * before the first mobile-network download.
     */
    private XSDialog dialog, xsDialog;

    //检测移动网络下载
    private void initCheckDialog() {
        // On both dialogs the yes button carries the declining label and closes the page, while
        // the cancel button carries the proceeding action.
        dialog = new XSDialog(getActivity());
        xsDialog = new XSDialog(getActivity());
        dialog.setMsg("是否允许在移动网络下缓存视频，可能会产生超额流量费！");
        dialog.setCancelText("去设置");
        dialog.setYesText("取消");

        dialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
                dialog.dismiss();
            }
        });

        dialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the settings screen, where the mobile download preference read by
                // canDownload is presumably set.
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
                finish(true);
                xsDialog.dismiss();
            }
        });

        xsDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After this flag is stored, startDownload skips this warning on later
                // mobile-network downloads.
                PreferencesUtil.getInstance(getActivity()).setValue("key_set_download_one", true);//设置一次提示
                dealDownload();
                //弹出dialog提示一次
                xsDialog.dismiss();
            }
        });
    }


    /**
     * Created in init and used by collectCache to report each queued lesson.
     */
    private BehaviorAnalysisServiceImpl behaviorAnalysisService;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onEvent(MessageEvent event) {
    }


    /**
     * Wires both popup labels, row selection and the bottom download bar; it needs adapter,
     * xsPopupWindow and the popup views to exist already.
     */
    private void initClick() {
        tvCacheText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is shared, so its content must be set before every show.
                xsPopupWindow.setContentView(definitionPopupView);
                xsPopupWindow.showAsDropDownWithNoDark(rlview);
            }
        });


        //课程分类获取
        tvClassText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                xsPopupWindow.setContentView(classPopupView);
                xsPopupWindow.showAsDropDownWithNoDark(rlview);
            }
        });


        // Only rows with canChose toggle. Below 50 a row toggles freely and the counter moves by
        // one. At 50 a selected row can still be deselected, but an unselected one gets a limit
        // toast. For example, at 50 tapping a selected row gives 49, and tapping an unselected row
        // changes nothing.
        adapter.setOnItemClickListener(new ChoseDownloadCacheAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BasePeriodModel basePeriodModel) {
                if (basePeriodModel.isCanChose()) {
                    // At 49, selecting one more reaches 50, and after that only deselection is
                    // accepted.
                    if (currentLength < 50) {
                        basePeriodModel.setChooseCache(!basePeriodModel.isChooseCache());

                        if (basePeriodModel.isChooseCache()) {
                            currentLength = currentLength + 1;
                        } else {
                            currentLength = currentLength - 1;
                        }

                        tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                        adapter.notifyDataSetChanged();

                    } else {
                        if (basePeriodModel.isChooseCache()) {
                            basePeriodModel.setChooseCache(!basePeriodModel.isChooseCache());
                            currentLength = currentLength - 1;
                            tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show("最多只能同时50个课程噢亲~");
                        }

                    }

                } else {
                    //TODO 找不到资源之类的
                    long fileSize = DefintionManager.getCacheDefintionFileSize(basePeriodModel.getPlVideoMsgModel());
                    int status = ((basePeriodModel.getDownloadStatus() == DownloadService.WAITING || basePeriodModel.getDownloadStatus() == DownloadService.DOWNLOADING) ?
                            1 : (fileSize < 1 ? -1 : (fileSize == 1 ? 0 : 1)));

                    String msgText = "暂无资源";
                    if (basePeriodModel.getDownloadStatus() == DownloadService.WAITING ||
                            basePeriodModel.getDownloadStatus() == DownloadService.DOWNLOADING) {
                        msgText = "缓存中";
                    } else if (basePeriodModel.getDownloadStatus() == DownloadService.SUCCESS) {
                        msgText = "已缓存";
                    }

                    ToastUtil.show(msgText);

                }
            }
        });


        // The bar is looked up in the host activity's layout. On SDK 23 and above with permissions
        // missing, it only opens the permission screen, and the user has to tap again once they
        // are granted.
        getActivity().findViewById(R.id.lltoolBottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtil.isSDK23() && mPermissionsChecker.lacksPermissions(requestPermission)) {
                    checkPermission();
                } else {
                    startDownload();
                }

            }
        });
    }

    /**
     * Off mobile data it downloads at once. On mobile data with the preference off, it shows the
     * settings dialog. With the preference on, it downloads directly only after the one-time
     * warning has been accepted; otherwise it shows that warning.
     */
    private void startDownload() {

        if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NETWORK_MOBILE) {
              /* 移动网络缓存 */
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

    /**
     * Checks again so the permission screen opens only while something is still missing.
     */
    private void checkPermission() {
        if (mPermissionsChecker.lacksPermissions(requestPermission)) {
            startPermissionsActivity();
        }
    }

    private void startPermissionsActivity() {
        // Request code 0 is the one onActivityResult matches.
        PermissionsActivity.startActivityForResult(getActivity(), 0, requestPermission);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == 0 && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show(getString(R.string.no_permission_read));
            finish();
        }
    }

    /**
     * The preference defaults to false, so mobile-network downloads stay blocked until it is
     * turned on.
     */
    private boolean canDownload() {
        return PreferencesUtil.getInstance(getActivity()).getValue("key_set_net_download_no_wifi", false);
    }

    /**
     * Runs doDownload off the main thread, with the busy state and toasts handled by the task.
     */
    private void dealDownload() {
        new DownloadAsyncTask().execute();
    }

    /**
     * Returns 0 when nothing is chosen, otherwise 1. Runs inside doInBackground; for each chosen
     * row it creates a Downloader with the course data, the current definition and file size, the
     * category id and label, and the row's period data, then adds it to the service.
     */
    private int doDownload() {
        List<BasePeriodModel> basePeriodModelList = adapter.getChoseItemList();

        if (basePeriodModelList.size() == 0) return 0;

        for (int i = 0; i < basePeriodModelList.size(); i++) {
            BasePeriodModel basePeriodModel = basePeriodModelList.get(i);

            // Clearing both flags removes the row from later selections, so further taps fall into
            // the status toast branch.
            basePeriodModel.setChooseCache(false);
            basePeriodModel.setCanChose(false);


            // Read once per row, so every row queued in one batch uses the same definition.
            int definitionChoose = DefintionManager.getCacheDefintion();
            //选择清晰度
            Long fileSize = DefintionManager.getCacheDefintionFileSize(basePeriodModel.getPlVideoMsgModel());

            Downloader downloader = downloadCacheService.getDownloadNewInstance(
                    mCourse_Cover,
                    mCourse_Name,
                    fileSize,
                    definitionChoose,
                    mCourse_Id,
                    mCourse_Type,
                    basePeriodModel.getVideo_url(),
                    basePeriodModel.getPeriodName(),
                    mClassId,
                    tvClassText.getText().toString(),
                    2,
                    basePeriodModel.getPeriodId(),
                    basePeriodModel.getLineNum(),
                    new InnerListener(basePeriodModel));


            downloadCacheService.addTask(downloader);
            // onStart is called here directly so the row shows DOWNLOADING before the service
            // starts; InnerListener posts the list refresh to the main thread.
            if (downloader.getListener() != null) {
                downloader.getListener().onStart(downloader.getDownloadInformation().getVid());
            }
            // Reports each queued lesson once.
            collectCache(basePeriodModel);
        }

        return 1;
    }

    /**
     * Needed because InnerListener.onStart is called from doInBackground, so the adapter refresh
     * has to be posted to the main thread.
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
     * Shows busy before doDownload; afterwards it either asks the user to choose lessons or resets
     * the counter and starts the service.
     */
    class DownloadAsyncTask extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            DownloadPlaybackCacheFragment.this.showBusyStatus();
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            return doDownload();
        }

        @Override
        protected void onPostExecute(Integer result) {
            DownloadPlaybackCacheFragment.this.cancelBusyStatus();

            if (result == 0) {
                ToastUtil.show("请选择要缓存的课程");
            } else {
                adapter.notifyDataSetChanged();
                currentLength = 0;
                ToastUtil.show("已加入缓存队列，请在我的缓存中查看");
                tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                // The service is started only after every task in the batch has been added.
                DownloadPlaybackCacheFragment.this.downloadCacheService.start();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Ties one downloader's events to one row object. Only start and success change the row's
     * status; stop, progress and error are ignored.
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
        public void onStop(int finished) {
        }

        @Override
        public void onInformation(long info, long length) {
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onSuccess() {
            basePeriodModel.setDownloadStatus(DownloadService.SUCCESS);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_dowload_playbackcache;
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
     * Only replay mode pages, using the shared callback; category lists arrive in one response and
     * mark loading complete.
     */
    @Override
    public void onMoreAsked(int numberofCurrentItems, int pageSize, int totalItems) {
        //直播分类下的课程没有分页

        if (target == targetType.playback) {
            //直播回放 分页获取
            service.loadVipSubjectPlayBackModelsNextPageModels(getActivity(), callback);
        }
    }

    /**
     * Reloads whichever source the current target mode names, using the stored mClassId for
     * categories.
     */
    @Override
    public void onRefresh() {
        LogUtil.e("刷新");
        ToastUtil.show("刷新");
        if (target == targetType.playback) {
            loadVipPeriodList();
        } else {
            //加载分类
            loadVipClass(mCourse_Id, mClassId);
        }
    }


    //清晰度
    private void doDefinition() {
        final int playType = DefintionManager.getCacheDefintion();
        List<ListDialogModel> listDialogModelList = new ArrayList<ListDialogModel>() {
            {
                add(new ListDialogModel("流畅优先", 1).setSelectStatus((playType == 1)));
                add(new ListDialogModel("高清优先", 2).setSelectStatus((playType == 2)));
                add(new ListDialogModel("超清优先", 3).setSelectStatus((playType == 3)));
            }
        };

        xsPopupWindow = new XSPopupWindow(getActivity());

        definitionPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_popupview, null);
        listPopupAdapter = new ListPopupAdapter(getActivity(), listDialogModelList);
        // The selection index uses the option values 1 to 3, the same values the click handler
        // passes back.
        listPopupAdapter.setSelectIndex(playType);
        SuperRecyclerView listviewListDialog = (SuperRecyclerView) definitionPopupView.findViewById(R.id.listview);
        listviewListDialog.setLayoutManager(new LinearLayoutManager(getActivity()));

        listviewListDialog.setAdapter(listPopupAdapter);
        listPopupAdapter.setOnItemClickListener(new ListPopupAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(ListDialogModel<Integer> listDialogModel) {
                DefintionManager.setCacheDefintion(listDialogModel.getValues());
                tvCacheText.setText(listDialogModel.getTitle());
                listPopupAdapter.setSelectIndex(listDialogModel.getValues());
                listPopupAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                xsPopupWindow.dismiss();
            }
        });

        xsPopupWindow.setAnimationStyle(0);
    }


    /**
     * Starts with an empty list that dealClassListDialog fills later. A click sets mClassId, loads
     * the replay list for -1 or that category otherwise, and resets the counter because the rows
     * are replaced.
     */
    private void initClassPopupView() {
        classListDialogs = new ArrayList<ListDialogModel>();//课程分类

        classPopupView = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_popupview, null);
        classListPopupWindowAdapter = new ListPopupAdapter(getActivity(), classListDialogs);
        SuperRecyclerView classListviewListDialog = (SuperRecyclerView) classPopupView.findViewById(R.id.listview);

        classListviewListDialog.setLayoutManager(new LinearLayoutManager(getActivity()));
        classListviewListDialog.setAdapter(classListPopupWindowAdapter);
        classListPopupWindowAdapter.setOnItemClickListener(new ListPopupAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(ListDialogModel<Integer> listDialogModel) {
                mClassId = listDialogModel.getValues();

                tvClassText.setText(listDialogModel.getTitle());

                if (listDialogModel.getValues() == -1) {
                    //为-1 是默认显示的课程回放的列表
                    loadVipPeriodList();

                } else {
                    loadVipClass(mCourse_Id, mClassId);
                }

                currentLength = 0;
                tvDownloadNum.setText("缓存(" + currentLength + "/50)");
                xsPopupWindow.dismiss();
            }
        });
    }


    /**
     * Shared by loadVipPeriodList and onMoreAsked. A null result means success. The list contents
     * are replaced by the service's current replay list, paging stays open only while a next link
     * exists, video info is resolved, and the fragment switches to replay mode with the counter
     * reset. A non-null result is ignored.
     */
    XSCallBack callback = new XSCallBack() {
        @Override
        public void onCall(Result result) {
            if (result == null) {
                //初始化数据

                vipBasePeriodList.clear();//获取前 先clear

                vipBasePeriodList.addAll(service.getPlaybackList());
                //判断是否还有下一页
                if (service.getPlaybackLink() != null && service.getPlaybackLink().getNext() != null) {
                    DownloadPlaybackCacheFragment.this.superRecyclerView.setLoadComplete(false);
                } else {
                    DownloadPlaybackCacheFragment.this.superRecyclerView.setLoadComplete(true);
                }

                getVideoMsg(vipBasePeriodList);


                isClassStatus = false;
                target = targetType.playback;
                currentLength = 0;
                tvDownloadNum.setText("缓存(" + currentLength + "/50)");

            }
        }
    };


    /**
     * Adds one popup entry per category, including the -1 replay entry, then refreshes the popup.
     */
    private void dealClassListDialog() {
        for (CourseClassModel data : mClassList) {
            ListDialogModel listDialogModel = new ListDialogModel();
            listDialogModel.setTitle(data.getDesc());
            listDialogModel.setValues(data.getId());
            classListDialogs.add(listDialogModel);
        }
        classListPopupWindowAdapter.notifyDataSetChanged();
    }

    /**
     * 下载—加载分类
     */
    private void loadClass() {

        service.loadAllDLClassCategory(getActivity(), mCourse_Id, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {

                    CourseClassDataModel dataModel = service.getCourseClassModel();

                    CourseClassListModel model = dataModel.getData();

                    if (model != null && model.getItems() != null) {
                        mClassList.addAll(dataModel.getData().getItems());
                    }

                    // The replay entry is always appended after the server categories, with id -1
                    // as its marker.
                    CourseClassModel temp = new CourseClassModel();
                    temp.setDesc("直播回放");
                    temp.setId(-1);
                    mClassList.add(temp);


                    if (model != null && model.getItems() != null && model.getItems().size() > 0) {

                        // When items exist, getCurrent is assumed to be non-null.
                        if (!TextUtils.isEmpty(model.getCurrent().getDesc())) {
                            tvClassText.setText(model.getCurrent().getDesc());
                            mClassId = model.getCurrent().getId();
                            loadVipClass(mCourse_Id, mClassId);
                            isClassStatus = true;

                            target = targetType.innerClass;

                        } else {
                            mClassId = -1;
                            isClassStatus = true;
                            loadVipPeriodList();
                            tvClassText.setText("直播回放");
                            target = targetType.playback;
                            ivSign.setVisibility(View.VISIBLE);

                        }

                    } else {
                        mClassId = -1;
                        isClassStatus = false;
                        loadVipPeriodList();
                        tvClassText.setText("直播回放");
                        target = targetType.playback;
                        tvClassText.setEnabled(false);
                        ivSign.setVisibility(View.GONE);
                    }

                } else {
                    tvClassText.setEnabled(false);

                    CourseClassModel temp = new CourseClassModel();
                    mClassId = -1;
                    temp.setDesc("直播回放");
                    temp.setId(-1);
                    mClassList.add(temp);

                    loadVipPeriodList();
                    tvClassText.setText("直播回放");

                    target = targetType.playback;
                    ivSign.setVisibility(View.GONE);

                }
                dealClassListDialog();

            }
        });
    }


    /**
     * 下载—分类
     */
    private void loadVipClass(int courseId, int classId) {
        service.loadAllDLClass(getActivity(), courseId, classId, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    VipClassModel model = service.getVipClassModel();

                    vipBasePeriodList.clear();
                    vipBasePeriodList.addAll(model.getData());


                    DownloadPlaybackCacheFragment.this.superRecyclerView.setLoadComplete(true);
                    getVideoMsg(vipBasePeriodList);

                    isClassStatus = true;
                    target = targetType.innerClass;

                }

            }
        });
    }


    /**
     * 下载——课时列表
     */
    private void loadVipPeriodList() {
        service.loadVipSubjectPlayBackModels(getActivity(), callback, mCourse_Id, 1, 12, true, true);
    }

    /**
     * 获取视频信息
     */
    private void getVideoMsg(List<BasePeriodModel> list) {

        if (list == null) return;

        List<BasePeriodModel> assistlist = new ArrayList<BasePeriodModel>();

        String vids = "";
        for (int i = 0; i < list.size(); i++) {
            LogUtil.e("-----list.get(i).getVideo_url()----------"+list.get(i).getVideo_url());
            String vid = XSVideoUtil.getVid(list.get(i).getVideo_url());

            if (vid != null) {
                vids = vids + "," + vid;
                assistlist.add(list.get(i));
            }
        }
        // Strips the leading comma added by the loop.
        if (vids.indexOf(",") != -1) {
            vids = vids.substring(1, vids.length());
        }

        if (TextUtils.isEmpty(vids)) {
            adapter.notifyDataSetChanged();
            ToastUtil.show("暂无课时可以缓存");
            DownloadPlaybackCacheFragment.this.cancelBusyStatus();

            return;
        }

        getVideoMsgFromVids(vids, assistlist);

    }

    /**
     * 获取视频信息
     */
    private void getVideoMsgFromVids(String vids, final List<BasePeriodModel> coincidenList) {

        videoService.getVideoMsg(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    List<PLVideoMsgModel> plVideoMsgModelList = videoService.getPlVideoMsgModelList();

                    if (plVideoMsgModelList != null && plVideoMsgModelList.size() > 0) {

                        int assistplVideoMsgModelLength = plVideoMsgModelList.size();

                        for (int i = 0; i < assistplVideoMsgModelLength; i++) {

                            PLVideoMsgModel plVideoMsgModel = plVideoMsgModelList.get(i);

                            if (vipBasePeriodList != null && vipBasePeriodList.size() > 0) {

                                // For example, with 3 rows, 2 with vids and 2 models returned, the
                                // counts match, so the id-based pairing is used.
                                if (coincidenList != null && coincidenList.size() == assistplVideoMsgModelLength) {//列表数量和视频信息数量一致
                                    plVideoMsgModel.setId(coincidenList.get(i).getId());

                                    for (int j = 0; j < vipBasePeriodList.size(); j++) {

                                        if (plVideoMsgModel.getId() == vipBasePeriodList.get(j).getId()) {

                                            vipBasePeriodList.get(j).setDownloadStatus(
                                                    downloadCacheService.getStatus(plVideoMsgModel.getVid())
                                            );

                                            vipBasePeriodList.get(j).setPlVideoMsgModel(plVideoMsgModel);

                                            setDownloaderListener(plVideoMsgModel.getVid(),vipBasePeriodList.get(j));


                                        }
                                    }
                                } else {
                                    // Fallback when the counts differ: pairs by position in
                                    // vipBasePeriodList.
                                    vipBasePeriodList.get(i).setDownloadStatus(
                                            downloadCacheService.getStatus(plVideoMsgModel.getVid())
                                    );
                                    vipBasePeriodList.get(i).setPlVideoMsgModel(plVideoMsgModel);

                                    setDownloaderListener(plVideoMsgModel.getVid(),vipBasePeriodList.get(i));

                                }

                            }
                        }

                        adapter.notifyDataSetChanged();
                        DownloadPlaybackCacheFragment.this.cancelBusyStatus();
                    }

                    // For course type 1 the load-more state is recomputed from the replay link
                    // after video info arrives.
                    if (mCourse_Type == 1) {
                        if (service.getPlaybackLink() != null && service.getPlaybackLink().getNext() != null) {
                            DownloadPlaybackCacheFragment.this.superRecyclerView.setLoadComplete(false);
                        } else {
                            DownloadPlaybackCacheFragment.this.superRecyclerView.setLoadComplete(true);
                        }
                    }


                }

            }
        }, vids);
    }

    /**
     * Gives every downloader in the map whose vid matches a new InnerListener for this row, so
     * progress from downloads already running updates the freshly loaded row objects.
     */
    private void setDownloaderListener(String vid, BasePeriodModel basePeriodModel) {

        for (Map.Entry<String, Downloader> entry : mDownloaderMap.entrySet()) {
            Downloader downloader = entry.getValue();
            if (downloader.getDownloadInformation().getVid().equals(vid)) {

                downloader.setListener(new InnerListener(basePeriodModel));
            } else {
                continue;
            }
        }
    }


    //缓存行为信息
    private void collectCache(BasePeriodModel basePeriodModel) {
        long batchNumber = basePeriodModel.getPeriodId();
        int batchType = -1;
        if (mCourse_Type == 1) {
            if (basePeriodModel.getCourse_class_id() > 0) {//有分类
                batchNumber = basePeriodModel.getLive_taped_id();//存录播id
                batchType = 2;
            } else {
                batchType = 1;//直播回放
            }
        }

        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            behaviorAnalysisService.videoRelativeOper(getActivity(), behaviorAnalysisService.ass_v, behaviorAnalysisService.et_v_c,
                    XSApplication.getInstance().getAccount().getUserModel().getId(),
                    batchNumber, mCourse_Id, batchType, new XSCallBack() {
                        @Override
                        public void onCall(Result result) {
                        }
                    });
        }
    }

    /**
     * Maps 1, 2 and 3 to the three definition labels; any other value falls back to the
     * high-definition label.
     */
    private String getDefinitionText(int anInt) {
        String definition = "高清优先";
        switch (anInt) {
            case 1:
                definition = "流畅优先";
                break;
            case 2:
                definition = "高清优先";
                break;
            case 3:
                definition = "超清优先";
                break;
        }
        return definition;
    }
}
