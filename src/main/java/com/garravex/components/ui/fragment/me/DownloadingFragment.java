/*
 * Shows the downloads still in progress from DownloadService as an expandable list grouped by
 * course, and turns row taps into start, stop or restart calls, or into selection toggles while
 * edit mode is on. The service comes from the application or from an async lookup. initData then
 * rebuilds the groups from the service's current task map and gives each Downloader a
 * DownloadingListener, whose callbacks redraw on the main thread. On a mobile network, starting
 * passes two preference gates: key_set_net_download_no_wifi must be true or the settings prompt
 * opens, and key_set_download_one then picks between starting at once and a cost warning.
 * onActivityCreated builds the delete bar first, then the service, then the adapter and handlers,
 * then the settings prompt that the start paths show.
 */
package com.garravex.components.ui.fragment.me;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garravex.app.core.BaseSuperExpandableRefreshFragment;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.Downloader.DownloadStatusListener;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.DownloadInfoGroupModel;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.user.SetActivity;
import com.garravex.components.ui.adapter.DownloadingAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.DeleteHintView;
import com.garravex.widget.TopBarView;
import com.garravex.widget.TopBarView.onShowClickListener;
import com.garravex.widget.XSDialog;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered with the service as a finish listener, but both finish callbacks here are empty, so
 * rows are refreshed through the per-Downloader DownloadingListener.
 */
public class DownloadingFragment extends BaseSuperExpandableRefreshFragment implements DownloadService.OnDownFinishListener {

    @ViewInject(id = R.id.listview)
    private SuperRecyclerView listView;

    /**
     * Group rows for mAdapter, which is built from this list; initData clears and refills it in
     * place and then notifies the adapter.
     */
    private List<DownloadInfoGroupModel> mList;
    private DownloadingAdapter mAdapter;

    @ViewInject(id = R.id.topBar)
    private TopBarView topBarView;
    @ViewInject(id = R.id.tvAllStart)
    private TextView tvAllStart;
    @ViewInject(id = R.id.tvAllStop)
    private TextView tvAllStop;
    @ViewInject(id = R.id.rlDownloadController)
    private View rlDownloadController;
    /**
     * Mobile-data cost warning, rebuilt on each initNetDialog call.
     */
    private XSDialog xsDialog;
    /**
     * Settings prompt built once in initCheckDialog and reused by every start path where
     * canDownload() is false.
     */
    private XSDialog dialog;

    private DownloadService mDownloadService;
    private DeleteHintView deleteHintView;

    /**
     * Used to post row-click handling so it runs after the current click event returns.
     */
    Handler mHandler = new Handler();

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Passed to PermissionsActivity and matched in onActivityResult to recognise its result.
     */
    private final static int REQUEST_CODE = 0;
    /**
     * Checked before any user-started download when CommonUtil.isSDK23() holds.
     */
    private String[] requestPermission = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected boolean needExpandleAll() {
        return true;
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_download;
    }

    /**
     * Pull-to-refresh only stops the spinner; the list is rebuilt by initData from download
     * callbacks and deletions, not by this gesture.
     */
    @Override
    public void onRefresh() {
        listView.getSwipeToRefresh().setRefreshing(false);
    }

    @Override
    public AbstractExpandableItemAdapter getExpandableAdapter() {
        return mAdapter;
    }

    @Override
    public SuperRecyclerView getRecyclerView() {
        return listView;
    }


    /**
     * initDelHintView runs before init because init's handlers use deleteHintView.
     * initDownloadService runs before init so init can register and fill the list when the service
     * is already cached. initCheckDialog must run before any start path can show dialog.
     */
    @Override
    public void onActivityCreated(XSBaseActivity activity) {

        listView.setLoadComplete(true);
        initDelHintView();
        initDownloadService();
        init();
        initCheckDialog();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no network the settings dialog is offered; otherwise, once the service is known,
        // every task is started through the same mobile-data gates as the start-all button.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            initNoNetDialog();
        } else if (mDownloadService != null) {
            startAll();
        }
    }

    private void initDownloadService() {
        //尝试拿单例
        mDownloadService = XSApplication.getInstance()
                .getDownloadCacheService();
        if (mDownloadService == null) {
            // The async result is kept here and on the application, for later
            // getDownloadCacheService callers; the list is filled once it arrives.
            DownloadService.getInstanceAsync(getActivity(), new DownloadService.GetInstanceCallback() {

                @Override
                public void onCallback(DownloadService downloadService) {
                    mDownloadService = downloadService;
                    XSApplication.getInstance()
                            .setDownloadCacheService(downloadService);
                    // If mAdapter is still null, init has not run yet; it will then find
                    // mDownloadService set and do the registration and the first fill itself.
                    if (mAdapter != null) {
                        mDownloadService.addFinishListener(DownloadingFragment.this);
                        initData(mDownloadService.getCurrentDownloadTask());
                    }
                }

            });
        }
    }

    /**
     * Wires the bottom delete bar: delete needs at least one row in the adapter's choice list,
     * otherwise only a toast is shown; the all-choose toggle is passed to setAllSelect.
     */
    private void initDelHintView() {
        deleteHintView = (DeleteHintView) this.rootView.findViewById(R.id.deleteHint);
        deleteHintView.setListener(new DeleteHintView.itemClickListener() {

            @Override
            public void delete() {
                if (mAdapter.getChoseList().size() > 0) {
                    delSelectData();
                } else {
                    ToastUtil.show("请选中视频进行删除");
                }
            }

            @Override
            public void chose(boolean isAllChose) {
                setAllSelect(isAllChose);
            }
        });
    }

    private void delSelectData() {
        //得到所有选中项列表
        final XSDialog dialog = new XSDialog(getActivity());
        dialog.setTitle("是否删除下载中的视频?");
        dialog.setMsg("");
        dialog.setOnClickYesListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Downloader> list = new ArrayList<Downloader>();
                Map<String, Downloader> map = mDownloadService.getCurrentDownloadTask();
                for (Map.Entry<String, Downloader> element : map.entrySet()) {
                    Downloader d = element.getValue();
                    // Edit mode is cleared on every task, selected or not, so all rows leave edit
                    // mode before the list is rebuilt.
                    d.setIsEdit(false);
                    if (d.isSelect()) {
                        list.add(d);
                    }
                }
                // The busy indicator is cleared in deleteCacheTask.onPostExecute, after all
                // deletions finish.
                showBusyStatus("删除中");
                new deleteCacheTask(list).execute();
                dialog.dismiss();
            }
        });
        dialog.setOnClickCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Calls DownloadService.delete for each chosen Downloader in doInBackground, off the main
     * thread, then returns to the main thread to rebuild the list and reset the edit UI. It is
     * executed with no parameters, and its empty result string is not read.
     */
    private class deleteCacheTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Shadows the fragment's group list; it holds the Downloaders to delete.
         */
        List<Downloader> mList;

        public deleteCacheTask(List<Downloader> list) {
            this.mList = list;
        }

        @Override
        protected String doInBackground(Integer... params) {
            for (int i = 0; i < mList.size(); i++) {
                mDownloadService.delete(mList.get(i));
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            cancelBusyStatus();
            // moveNext is called before initData, so the rebuilt list reads the task map as it is
            // after the service has advanced.
            mDownloadService.moveNext();
            initData(mDownloadService.getCurrentDownloadTask());
            deleteHintView.show();
            // showHinView is cleared before the check, so the controller bar always ends up
            // visible and the right label goes back to the same text getText supplies.
            showHinView = false;
            if (showHinView) {
                rlDownloadController.setVisibility(View.GONE);
            } else {
                rlDownloadController.setVisibility(View.VISIBLE);
            }
            topBarView.setRightText("编辑");
        }
    }

    /**
     * Builds the adapter and the row-click logic, the top bar, and the start-all and stop-all
     * buttons. Every handler here that touches mDownloadService needs the service to have arrived
     * before it is clicked.
     */
    private void init() {
        mPermissionsChecker = new PermissionsChecker(getActivity());

        // The finish listener is registered here when the service already exists, else when it
        // arrives; onPause removes it either way.
        if (mDownloadService != null) mDownloadService.addFinishListener(this);

        mList = new ArrayList<DownloadInfoGroupModel>();

        mAdapter = new DownloadingAdapter(getActivity(), mList);

        // When the service is still loading, the async callback in initDownloadService does this
        // fill instead.
        if (mDownloadService != null) initData(mDownloadService.getCurrentDownloadTask());

        mAdapter.setOnStartClicklListener(new DownloadingAdapter.OnDownloadEventListener() {
            @Override
            public void onClick(final Downloader downloader) {
                if (!downloader.isEdit() && !NetworkUtil.isNetworkConnected(getActivity())) {
                    initNoNetDialog();
                    return;
                }

                // Outside edit mode, when CommonUtil.isSDK23() holds and a permission is missing,
                // the permission screen opens and the click is dropped; the user has to tap again.
                if (!downloader.isEdit() && CommonUtil.isSDK23()) {
                    if (mPermissionsChecker.lacksPermissions(requestPermission)) {
                        checkPermission();
                        return;
                    }
                }
                // The rest runs later from mHandler, after this click handler has returned.
                mHandler.post(new Runnable() {
                    public void run() {
                        // Edit mode: the tap flips selection, then the delete bar is synced. For
                        // example, with 3 tasks and 2 chosen, setChoseAll(false) and
                        // setDeleteText(2); choosing the third gives setChoseAll(true) and
                        // setDeleteText(3).
                        if (downloader.isEdit()) {
                            downloader.setIsSelect(!downloader.isSelect());
                            mAdapter.notifyDataSetChanged();
                            int num = mAdapter.getChoseList().size();
                            if (num == mDownloadService.getCurrentDownloadTask().size()) {
                                deleteHintView.setChoseAll(true);
                            } else {
                                deleteHintView.setChoseAll(false);
                            }
                            // Both branches pass the chosen count, since num of 0 gives
                            // setDeleteText(0) either way.
                            if (num == 0) {
                                deleteHintView.setDeleteText(0);
                            } else {
                                deleteHintView.setDeleteText(num);
                            }
                        } else {
                            // WAITING and STOP start the task, DOWNLOADING stops it and ERROR
                            // restarts it. On a mobile network, canDownload() false shows the
                            // settings prompt. If key_set_download_one is false, the cost warning
                            // opens with this status, so its continue button later performs the
                            // same action. Any other status changes nothing but the redraw.
                            if (downloader.getDownloadInformation().getStatus() == DownloadService.WAITING) {
                                if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NETWORK_MOBILE) {
                                    if (canDownload()) {
                                        if (PreferencesUtil.getInstance(getActivity()).getValue("key_set_download_one", false)) {
                                            mDownloadService.start(downloader);
                                        } else {
                                            initNetDialog(downloader, DownloadService.WAITING);
                                        }
                                    } else {
                                        dialog.show();
                                    }
                                } else {
                                    mDownloadService.start(downloader);
                                }
                            } else if (downloader.getDownloadInformation().getStatus() == DownloadService.DOWNLOADING) {
                                mDownloadService.stop(downloader);
                            } else if (downloader.getDownloadInformation().getStatus() == DownloadService.STOP) {
                                if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NETWORK_MOBILE) {
                                    if (canDownload()) {
                                        if (PreferencesUtil.getInstance(getActivity()).getValue("key_set_download_one", false)) {
                                            mDownloadService.start(downloader);
                                        } else {
                                            initNetDialog(downloader, DownloadService.STOP);
                                        }
                                    } else {
                                        dialog.show();
                                    }
                                } else {
                                    mDownloadService.start(downloader);
                                }
                            } else if (downloader.getDownloadInformation().getStatus() == DownloadService.ERROR) {
                                if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NETWORK_MOBILE) {
                                    if (canDownload()) {
                                        if (PreferencesUtil.getInstance(getActivity()).getValue("key_set_download_one", false)) {
                                            mDownloadService.restart(downloader);
                                        } else {
                                            initNetDialog(downloader, DownloadService.ERROR);
                                        }
                                    } else {
                                        dialog.show();
                                    }
                                } else {
                                    mDownloadService.restart(downloader);
                                }
                            }
                            // Runs on every non-edit path, including those that only opened a
                            // dialog and changed nothing yet.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        });

        // The right-hand button takes its label from getText and sends clicks to onClickListener,
        // which toggles edit mode.
        topBarView.setCenterText("正在缓存");
        topBarView.setRightListener(new onShowClickListener() {

            @Override
            public String getText() {
                return "编辑";
            }

            @Override
            public int getResourceId() {
                return 0;
            }

            @Override
            public OnClickListener getListener() {
                return onClickListener;
            }

        });


        topBarView.getmTitleBackLl().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setResult(200);
                finish(true);
            }
        });

        // Follows the same network and permission gates as a row tap, then hands off to startAll
        // for the mobile-data gates.
        tvAllStart.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    initNoNetDialog();
                    return;
                }
                if (CommonUtil.isSDK23()) {
                    if (mPermissionsChecker.lacksPermissions(requestPermission)) {
                        checkPermission();
                        return;
                    }
                }

                startAll();
            }
        });
        // Unlike starting, stopping all has no network or permission check.
        tvAllStop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDownloadService.stopDownLoader();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Callers have already checked, but this checks again before opening the permission screen.
     */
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
        // 1111: permissions were denied
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show(getString(R.string.no_permission_read));
            finish();
        }
    }

    /**
     * Any network type other than mobile starts every task at once. On mobile, with
     * key_set_net_download_no_wifi true and key_set_download_one false, the cost warning opens
     * with START_ALL. Its continue button then calls start() and sets key_set_download_one true,
     * so the next mobile start-all skips the warning.
     */
    private void startAll() {
        if (NetworkUtil.getNetworkType(getActivity()) == NetworkUtil.NETWORK_MOBILE) {
            if (canDownload()) {
                if (PreferencesUtil.getInstance(getActivity()).getValue("key_set_download_one", false)) {
                    mDownloadService.start();
                    mAdapter.notifyDataSetChanged();
                } else {
                    initNetDialog(null, DownloadService.START_ALL);
                }
            } else {
                dialog.show();
            }
        } else {
            mDownloadService.start();
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True while edit mode is on; the controller bar is hidden then. It is flipped by
     * onClickListener and reset to false after a deletion and in onSuccess.
     */
    boolean showHinView = false;

    /**
     * Flips isEdit on each task separately, so the rows stay in step only because initData and
     * deletion leave them all false. Selection is cleared on every toggle, entering or leaving
     * edit mode.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View arg0) {
            //每个对象重置编辑状态
            Map<String, Downloader> map = mDownloadService.getCurrentDownloadTask();
            for (Map.Entry<String, Downloader> element : map.entrySet()) {
                Downloader d = element.getValue();
                d.setIsEdit(!d.isEdit());
                d.setIsSelect(false);
            }
            mAdapter.notifyDataSetChanged();
            deleteHintView.setChoseAll(false);
            deleteHintView.show();
            showHinView = !showHinView;
            if (showHinView) {
                rlDownloadController.setVisibility(View.GONE);
                topBarView.setRightText("完成");
            } else {
                topBarView.setRightText("编辑");
                rlDownloadController.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * A new dialog is built on each call; its yes button opens the system settings screen.
     */
    private void initNoNetDialog() {
        final XSDialog dialog = new XSDialog(getActivity());
        dialog.setMsg(getString(R.string.no_net_please_check));
        dialog.setCancelText(getString(R.string.common_btn_cancel));
        dialog.setYesText(getString(R.string.go_setting));
        dialog.setOnClickYesListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openSystemNetSet();
                dialog.dismiss();
            }
        });
        dialog.setOnClickCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void openSystemNetSet() {
        // This action string is the value of Settings.ACTION_SETTINGS. NEW_TASK lets it start from
        // this fragment's context.
        Intent intent = new Intent("android.settings.SETTINGS");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Groups tasks by course id, in the map's iteration order. For example, A (course 5), B
     * (course 7) and C (course 5) give groups [5: A, C] and [7: B], with totalNum 3. Every
     * Downloader gets a fresh DownloadingListener and has edit and selection cleared, so a rebuild
     * also drops any selection.
     */
    private void initData(Map<String, Downloader> map) {

        this.mList.clear();
        totalNum = 0;

        List<Downloader> dList = new ArrayList<Downloader>();
        for (Map.Entry<String, Downloader> element : map.entrySet()) {
            dList.add(element.getValue());
        }
        List<Downloader> classIDList = new ArrayList<Downloader>();

        for (int i = 0; i < dList.size(); i++) {
            // classIDList keeps one Downloader per course already grouped, so each course id opens
            // exactly one group.
            if (!hasItem(dList.get(i).getDownloadInformation().getCourse_id(), classIDList)) {
                classIDList.add(dList.get(i));
                DownloadInfoGroupModel dgm = new DownloadInfoGroupModel();
                dgm.setClassId(dList.get(i).getDownloadInformation().getCourse_id());
                dgm.setTitle(dList.get(i).getDownloadInformation().getCourse_name());
                // The inner scan over all tasks collects this course's members, including the
                // current one; the work grows with the square of the task count.
                for (int j = 0; j < dList.size(); j++) {
                    if (dList.get(i).getDownloadInformation().getCourse_id().equals(dList.get(j).getDownloadInformation().getCourse_id())) {
                        dList.get(j).setListener(new DownloadingListener(dList.get(j)));
                        dList.get(j).setIsEdit(false);
                        dList.get(j).setIsSelect(false);
                        dgm.getDownloadInfo().add(dList.get(j));
                        totalNum++;
                    }
                }
                this.mList.add(dgm);
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Compares course ids by numeric value against the representatives gathered so far; an empty
     * list gives false.
     */
    private boolean hasItem(int id, List<Downloader> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getDownloadInformation().getCourse_id() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Count of Downloaders placed into groups by the last initData, reset to zero at its start.
     */
    private int totalNum = 0;

    /**
     * Attached by initData, one per Downloader. Every callback moves to the main thread through
     * runOnMainThread before it touches the Downloader's info, the adapter or any view.
     */
    public class DownloadingListener implements DownloadStatusListener {

        private Downloader downloadInfo;

        public DownloadingListener(Downloader downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        @Override
        public void onStart(String fileName) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onStop(final int progress) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadInfo != null && downloadInfo.getDownloadInformation() != null) {
                        // The value passed to onStop is stored as the task's status, and the row
                        // redraws with it.
                        downloadInfo.getDownloadInformation().setStatus(progress);
                        if (null != mAdapter) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        @Override
        public void onInformation(final long current, final long max) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Progress is stored narrowed to int for the row's display.
                    downloadInfo.getDownloadInformation().setCurrent((int) current);
                    downloadInfo.getDownloadInformation().setMax((int) max);

                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onError(String error) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * A finished task drops out of this list, so edit mode is closed and the groups are
         * rebuilt from the service's map.
         */
        @Override
        public void onSuccess() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Returns without any change when topBarView is null.
                    if (topBarView == null) {
                        return;
                    }
                    topBarView.setRightText("编辑");
                    showHinView = false;
                    deleteHintView.hide();
                    rlDownloadController.setVisibility(View.VISIBLE);
                    initData(mDownloadService.getCurrentDownloadTask());
                }
            });
        }
    }

    @Override
    public void onDownFinish() {

    }

    @Override
    public void onStartNext() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the finish listener is removed; the per-Downloader listeners set by initData stay
        // attached.
        if (mDownloadService != null) mDownloadService.removeFinishListener(this);
    }

    /**
     * 全选，取消全选
     */
    private void setAllSelect(boolean isAllSelect) {
        Map<String, Downloader> map = mDownloadService.getCurrentDownloadTask();
        for (Map.Entry<String, Downloader> element : map.entrySet()) {
            Downloader d = element.getValue();
            d.setIsEdit(true);
            d.setIsSelect(isAllSelect);
        }
        if (isAllSelect) {
            deleteHintView.setChoseAll(true);
            deleteHintView.setDeleteText(map.size());
        } else {
            deleteHintView.setChoseAll(false);
            deleteHintView.setDeleteText(0);
        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * User setting for downloading off Wi-Fi, false by default, so mobile starts show the settings
     * prompt until it is turned on.
     */
    private boolean canDownload() {
        return PreferencesUtil.getInstance(getActivity()).getValue("key_set_net_download_no_wifi", false);
    }

    /**
     * The cancel-side button performs the download and the yes-side button only dismisses. status
     * picks the action, and downloader is null only for START_ALL. Each handled case sets
     * key_set_download_one true so later mobile starts skip this warning. Callers pass only these
     * four statuses; any other leaves the dialog open.
     */
    private void initNetDialog(final Downloader downloader, final int status) {
        xsDialog = new XSDialog(getActivity());
        xsDialog.setMsg("温馨提示：您正在使用移动网络缓存视频，可能会产生超额流量费！");
        xsDialog.setCancelText("继续缓存");
        xsDialog.setYesText("暂不缓存");
        xsDialog.setOnClickYesListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
            }
        });

        xsDialog.setOnClickCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (status) {
                    case DownloadService.ERROR:
                        mDownloadService.restart(downloader);
                        PreferencesUtil.getInstance(getActivity()).setValue("key_set_download_one", true);
                        xsDialog.dismiss();
                        break;
                    case DownloadService.WAITING:
                        mDownloadService.start(downloader);
                        PreferencesUtil.getInstance(getActivity()).setValue("key_set_download_one", true);
                        xsDialog.dismiss();
                        break;
                    case DownloadService.START_ALL:
                        mDownloadService.start();
                        PreferencesUtil.getInstance(getActivity()).setValue("key_set_download_one", true);
                        xsDialog.dismiss();
                        break;
                    case DownloadService.STOP:
                        mDownloadService.start(downloader);
                        PreferencesUtil.getInstance(getActivity()).setValue("key_set_download_one", true);
                        xsDialog.dismiss();
                        break;
                }
            }
        });
        xsDialog.show();
    }

    /**
     * Built once and shown by the start paths when canDownload() is false; its cancel-side button
     * opens SetActivity.
     */
    private void initCheckDialog() {
        dialog = new XSDialog(getActivity());
        dialog.setMsg("是否允许在移动网络下缓存视频，可能会产生超额流量费！");
        dialog.setCancelText("去设置");
        dialog.setYesText("取消");
        dialog.setOnClickYesListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnClickCancelListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoActivity(SetActivity.class, null);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onMoreAsked(int arg0, int arg1, int arg2) {

    }

    @Override
    public void onEvent(MessageEvent eventType) {

    }
}
