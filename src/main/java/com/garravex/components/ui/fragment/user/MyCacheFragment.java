/*
 * Shows the user's finished video downloads grouped by course, with a header for the task now
 * downloading and a bar for storage use. getData starts a LoadCacheTask. On a background thread
 * its initData keeps the completed tasks that pass an M3U8 check, and dealList groups them by
 * course id into loadedList. onPostExecute then copies loadedList into modelList, which the
 * adapter displays. The DownloadService comes from the application or is fetched asynchronously in
 * init. While the fragment is resumed it is registered as the service's finish listener, and the
 * finish and start-next callbacks refresh the header, the storage bar and the list.
 */
package com.garravex.components.ui.fragment.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.bean.DownloadInfoGroupModel;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.user.DownloadSuccessActivity;
import com.garravex.components.ui.adapter.MyCacheRecyclerViewAdapter;
import com.garravex.components.ui.fragment.me.DownloadingFragment;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.DownloadInformationServiceImpl;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.StorageUtil;
import com.garravex.widget.WrapContentLinearLayoutManager;
import com.garravex.widget.XSDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Implements the service's finish listener, but it is added only in onResume and removed in
 * onPause, so onDownFinish and onStartNext arrive only while the fragment is resumed.
 */
public class MyCacheFragment extends XSBaseFragment implements DownloadService.OnDownFinishListener {

    /**
     * Root of the header inflated from viewStub; it stays null until the first initViewStub call,
     * and that null is what keeps the stub from being inflated twice.
     */
    private View headerView;
    private ProgressBar progressBar;
    /**
     * Shows how many entries the service's current-download map holds, not how many of them are
     * actively downloading.
     */
    private TextView mDownloadNumTv;
    /**
     * Null until init finds the service on the application or the async fetch delivers it; most
     * readers check it before use.
     */
    private DownloadService downloadCacheService;
    @ViewInject(id = R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(id = R.id.viewStub)
    ViewStub viewStub;
    /**
     * Filled by updateUseStorageProgress with the used size and the available size of the video
     * folder.
     */
    @ViewInject(id = R.id.tvMemoryHint)
    TextView tvMemoryHint;
    @ViewInject(id = R.id.cacheProgressBar)
    ProgressBar cacheProgressBar;
    private TextView tvCacheText;
    private TextView tvName;
    private MyCacheRecyclerViewAdapter mAdapter;
    private String xsVideoFileName = "garravex.txt";
    /**
     * Given to the adapter when it is constructed; its contents are replaced only in
     * onPostExecute, under the lock on this fragment.
     */
    private List<DownloadInfoGroupModel> modelList = new ArrayList<>();
    /** What a load builds off the main thread; onPostExecute copies it into modelList. */
    private List<DownloadInfoGroupModel> loadedList = new ArrayList<>();
    /**
     * Total byte size of the video shown in the header. It is set only when getDownloadStatus sees
     * DOWNLOADING, and until then it keeps its last value, starting at zero, which getFileSize and
     * onInformation use to turn progress into bytes.
     */
    private long currentVideoSize;

    /**
     * May return null before init has obtained the service.
     */
    public DownloadService getDownloadCacheService() {
        return downloadCacheService;
    }

    /**
     * Posted from onActivityCreated, so init runs once after a delay as well as from
     * onFragmentFirstVisible.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity mContext) {
        // initEvent runs right away so the adapter and header exist, while init, which reloads
        // data, waits 500 milliseconds. The new Handler is bound to the calling thread's looper,
        // which here is the main thread.
        initEvent();
        new Handler().postDelayed(LOAD_DATA, 500);
    }

    @Override
    public View getTipHelperAttachedView() {
        return recyclerView;
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // init may run from several paths, and each run starts another background load.
        init();
    }

    /**
     * Uses the application-wide DownloadService. If none exists yet, it is fetched asynchronously
     * and stored on this fragment and the application for later calls. getData does nothing while
     * the field is null, so the list fills on a later getData call.
     */
    private void init() {
        downloadCacheService = XSApplication.getInstance().getDownloadCacheService();
        if (downloadCacheServiceNotNull()) {
            initEvent();
        } else {
            DownloadService.getInstanceAsync(getActivity(), new DownloadService.GetInstanceCallback() {
                @Override
                public void onCallback(DownloadService downloadService) {
                    downloadCacheService = downloadService;
                    XSApplication.getInstance().setDownloadCacheService(downloadService);
                    initEvent();
                }
            });
        }
        getData();
        LogUtil.e("------init------" + tag);
    }

    private boolean downloadCacheServiceNotNull() {
        return downloadCacheService != null;
    }


    @Override
    public void onEvent(MessageEvent messageEvent) {
        if ("login".equals(messageEvent.getMsg())) {
            init();
        }
        if ("download".equals(messageEvent.getMsg())) {
            init();
            onStartNext();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on every resume, even before the listener is added below.
        getData();
        if (downloadCacheServiceNotNull()) {
            // Paired with the removal in onPause so the service never calls back into a paused
            // fragment.
            downloadCacheService.addFinishListener(this);
            updateUI();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (downloadCacheServiceNotNull()) {
            downloadCacheService.removeFinishListener(this);
        }
    }

    private void initNoNetDialog() {
        final XSDialog noNetDialog = new XSDialog(getActivity());
        noNetDialog.setMsg(getString(R.string.no_net_please_check));
        noNetDialog.setCancelText(getString(R.string.common_btn_cancel));
        noNetDialog.setYesText(getString(R.string.go_setting));
        noNetDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSystemNetSet();
                noNetDialog.dismiss();
            }
        });
        noNetDialog.setOnClickCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noNetDialog.dismiss();
            }
        });
        noNetDialog.show();
    }

    private void openSystemNetSet() {
        Intent mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mIntent);
    }

    @Override
    public void onTipClick(View view, int type) {
        // Retry from the tip view: initEvent checks the network again and builds the adapter if it
        // is still missing, then the list reloads.
        super.onTipClick(view, type);
        initEvent();
        getData();
    }

    private void initEvent() {
        // Reads locally stored download records, not the service's map.
        List<Downloader> downloadings = new DownloadInformationServiceImpl().getAllDownloadInformation();
        // With no stored records and no network, it shows the error and returns before the adapter
        // exists. mAdapter then stays null, so onPostExecute can only show the empty state.
        if (downloadings == null || downloadings.size() == 0) {
            if (!NetworkUtil.isNetworkConnected(mContext)) {
                showMessage("网络错误,请检查您的网络状态");
                showError("网络错误,请检查您的网络状态");
                return;
            }
        }

        // Built once. Later calls skip this block and only refresh the header and the empty state.
        if (mAdapter == null) {
            mAdapter = new MyCacheRecyclerViewAdapter(modelList);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
            // The header is inflated here, after the adapter and layout manager are set on the
            // RecyclerView.
            initViewStub();
            mAdapter.setOnItemClickListener(new MyCacheRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(DownloadInfoGroupModel downloadInfoGroupModel) {
                    // Only groups holding at least one download open the detail screen. The first
                    // download's information supplies the course id, type and name, and if that
                    // information is null the activity gets an empty bundle.
                    if (downloadInfoGroupModel.getDownloadInfo() != null && downloadInfoGroupModel.getDownloadInfo().size() > 0) {
                        DownloadInformation downloadInformation = downloadInfoGroupModel.getDownloadInfo().get(0).getDownloadInformation();
                        Bundle bundle = new Bundle();
                        if (downloadInformation != null) {
                            bundle.putInt("courseId", downloadInformation.getCourse_id());
                            bundle.putInt("courseType", downloadInformation.getCourse_type());
                            bundle.putString("courseName", downloadInformation.getCourse_name());
                        }
                        gotoActivityForResult(DownloadSuccessActivity.class, new ActivityResultCallback() {
                            @Override
                            public int getRequestCode() {
                                return 911;
                            }

                            @Override
                            public void onActivityResultCall(int requestCode, Intent intent) {
                                // Returning from the detail screen runs init again, so the list is
                                // rebuilt from the service's current tasks.
                                init();
                            }
                        }, bundle);
                    }
                }
            });
        }
        // On first setup this runs after initViewStub has set the header to GONE, so the header
        // ends up visible whenever a current task exists.
        if (getCurrentDownloader() != null) {
            initHeaderViewData();
        }
        // On the first call the load has not finished yet, so the empty state shows until
        // onPostExecute hides the tips.
        if (mAdapter == null || mAdapter.getData().size() == 0) {
            showEmpty("暂无缓存视频");
        }
        LogUtil.e("------initEvent------" + tag);
    }


    /**
     * Each call starts a new LoadCacheTask over the service's task map. initData and dealList lock
     * on this fragment, so overlapping loads build loadedList one after another.
     */
    private synchronized void getData() {
        if (downloadCacheService != null) {
            // Passes the service's map itself. initData copies it before iterating.
            LoadCacheTask loadCacheTask = new LoadCacheTask(downloadCacheService.getDownloadTask());
            // executeOnExecutor runs doInBackground on a pool thread instead of the AsyncTask
            // serial executor, so loads can overlap and are then ordered only by the lock.
            loadCacheTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    private void initViewStub() {
        if (headerView == null) {
            // A ViewStub can be inflated only once, which is why this block is guarded by the null
            // check on headerView.
            headerView = viewStub.inflate();
            mDownloadNumTv = (TextView) headerView.findViewById(R.id.download_num_tv);
            tvName = (TextView) headerView.findViewById(R.id.tvName);
            progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
            tvCacheText = (TextView) headerView.findViewById(R.id.tvCacheText);
            // The clickable cache row is looked up on the host activity, not inside the header.
            if ((getActivity() != null) && (getActivity().findViewById(R.id.rlCacheView) != null)) {
                getActivity().findViewById(R.id.rlCacheView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoFragmentForResult(DownloadingFragment.class, new ActivityResultCallback() {
                            @Override
                            public int getRequestCode() {
                                return 911;
                            }

                            @Override
                            public void onActivityResultCall(int requestCode, Intent intent) {
                                // Coming back from the downloading screen runs init again, which
                                // reloads the list and re-reads the current task.
                                init();
                            }
                        }, null);
                    }
                });
            }

            if (getCurrentDownloader() != null) {
                initHeaderViewData();
            }
            // After inflation, setVisibility on the stub applies to the inflated header. This
            // hides it even if initHeaderViewData just showed it.
            viewStub.setVisibility(View.GONE);
        }
        LogUtil.e("------initViewStub------" + tag);
    }

    private void initHeaderViewData() {
        if (getCurrentDownloader() != null) {
            // Attaches downloadStatusListener to the chosen downloader so its onInformation keeps
            // the header's progress live.
            getCurrentDownloader().setListener(downloadStatusListener);
            DownloadInformation downloadInformation = getCurrentDownloader().getDownloadInformation();
            if (downloadInformation != null && downloadCacheServiceNotNull()) {
                if (mDownloadNumTv != null) {
                    if (downloadCacheService.getCurrentDownloadTask() != null) {
                        mDownloadNumTv.setText(downloadCacheService.getCurrentDownloadTask().size() + "");
                        LogUtil.e("-----getCurrentDownloadTask  " + downloadCacheService.getCurrentDownloadTask().size());
                    } else {
                        LogUtil.e("-----getCurrentDownloadTask  为空");
                    }
                }

                if (downloadInformation.getPeriod_name() != null) {
                    tvName.setText(downloadInformation.getPeriod_name());
                }

                if (downloadInformation.getMax() != null) {
                    progressBar.setMax(downloadInformation.getMax());
                }

                if (downloadInformation.getCurrent() != null) {
                    progressBar.setProgress(downloadInformation.getCurrent().intValue());
                }
                // Must run after the progress values above. For a DOWNLOADING task it also sets
                // currentVideoSize, which the text and later onInformation calls depend on.
                tvCacheText.setText(getDownloadStatus(downloadInformation));
            }
            // The header is shown even when the downloader has no information or the service is
            // null, in which case the texts keep their earlier values.
            viewStub.setVisibility(View.VISIBLE);
        } else {
            viewStub.setVisibility(View.GONE);
        }
        LogUtil.e("------initHeaderViewData------" + tag);
    }

    private String getDownloadStatus(DownloadInformation downloadInformation) {
        // Stays null for any status other than the four cases below, and a TextView shows null
        // text as empty.
        String downloadStatus = null;
        int status = downloadInformation.getStatus();
        switch (status) {
            case DownloadService.DOWNLOADING:
                // Has to be set before getFileSize, because getFileSize scales by this field.
                currentVideoSize = downloadInformation.getFile_size();
                downloadStatus = FileUtil.FormetFileSize(getFileSize(downloadInformation)) + "/" + FileUtil.FormetFileSize(currentVideoSize);
                break;
            case DownloadService.ERROR:
                downloadStatus = "缓存失败";
                break;
            case DownloadService.STOP:
                downloadStatus = "已暂停";
                break;
            case DownloadService.WAITING:
                downloadStatus = "等待缓存";
                break;
        }
        return downloadStatus;
    }

    private long getFileSize(DownloadInformation downloadInformation) {
        // The double cast avoids integer division, which would give zero whenever current is less
        // than max. Example: current 30, max 120, file size 200 MB gives 30/120 = 0.25, so 50 MB.
        // A null current gives 0.
        return downloadInformation.getCurrent() != null ? (long) ((double) downloadInformation.getCurrent().intValue() / downloadInformation.getMax().intValue() * currentVideoSize) : 0;
    }

    private void updateProgressText() {
        updateUseStorageProgress();
        LogUtil.e("------updateProgressText------" + tag);
    }

    private void updateUseStorageProgress() {
        long totalRealSize = 0;
        long useRealSize = 0;
        try {
            // The folder comes from the "videopath" preference, falling back to
            // Constants.savePath.
            String path = PreferencesUtil.getInstance(mContext).getValue("videopath", Constants.savePath);
            totalRealSize = StorageUtil.getSDAvailableSize(mContext, path);
            useRealSize = FileUtil.getFileSize(new File(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Converts to whole megabytes for the ProgressBar's int range. Example: 3 GB free and 1 GB
        // used give a max of 4096 and a progress of 1024.
        int totalSize = (int) ((totalRealSize + useRealSize) / (1024 * 1024));
        int useSize = (int) (useRealSize / (1024 * 1024));

        String cacheMemoryHint = getResources().getString(R.string.cache_memory_hint);
        String totalRealSizeStr = Formatter.formatFileSize(mContext, totalRealSize);
        String useRealSizeStr = Formatter.formatFileSize(mContext, useRealSize);
        // The hint's second value is the available space alone, not the free-plus-used total that
        // sets the bar's max.
        String cacheMemoryHintStr = String.format(cacheMemoryHint, useRealSizeStr, totalRealSizeStr);
        tvMemoryHint.setText(cacheMemoryHintStr);
        cacheProgressBar.setMax(totalSize);
        cacheProgressBar.setProgress(useSize);
    }


    /**
     * Runs on the LoadCacheTask background thread and rebuilds loadedList from scratch. Iteration
     * runs over a HashMap copy of the service's map. Only entries with status 5371 are considered.
     * Those whose M3U8 check type is not 1 have their files deleted and are left out. An exception
     * ends the scan, but entries collected so far are still grouped.
     */
    private void initData(Map<String, Downloader> mDownloadMap) {
        synchronized (this) {
            if (mDownloadMap != null) {
                Map<String, Downloader> tasks = new HashMap<String, Downloader>();
                tasks.putAll(mDownloadMap);
                // Cleared while the fragment's lock is held, so a concurrent dealList or
                // onPostExecute never sees a half-built list.
                if (loadedList != null) {
                    loadedList.clear();
                }
                List<Downloader> allDownloadInfos = new ArrayList<Downloader>();
                try {
                    for (Downloader tmpTask : tasks.values()) {
                        DownloadInformation downloadInformation = tmpTask.getDownloadInformation();
                        if (downloadInformation.getStatus() == DownloadService.SUCCESS) {
                            // Checks the downloaded M3U8 files for this vid and definition; only a
                            // result type of 1 counts as complete.
                            int type = PolyvVideoUtil.validateM3U8Video2(downloadInformation.getVid(), downloadInformation.getDefinition()).getType();
                            if (1 == type) {
                                LogUtil.e("--获取到-----视频完整-------");
                                allDownloadInfos.add(tmpTask);
                            } else {
                                LogUtil.e("--获取到-----视频不完整-------");
                                PolyvDownloaderUtils.deleteVideo(downloadInformation.getVid());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //截取课程id
                dealList(allDownloadInfos);
            }
        }
    }


    private void dealList(List<Downloader> downloadings) {
        // Groups downloads by course id, keeping the order in which each course first appears.
        // Example: A (course 7), B (course 9), C (course 7) give groups 7 → [A, C] and 9 → [B].
        synchronized (this) {
            List<Downloader> filterDownloaders = new ArrayList<>();
            for (Downloader downloader : downloadings) {
                if (!hasItem(downloader.getDownloadInformation().getCourse_id(), filterDownloaders)) {
                    // Holds one representative per course, so hasItem can skip courses that
                    // already have a group.
                    filterDownloaders.add(downloader);
                    DownloadInfoGroupModel downloadInfoGroupModel = getDownloadSubjectModel(downloader);
                    if (downloadInfoGroupModel != null) {
                        LogUtil.e("-----model----------" + downloadInfoGroupModel.toString());
                        //判断这个新的课程id,与原有数组中课程相等的id取出
                        for (Downloader downloader1 : downloadings) {
                            // Integer.equals compares the id values, so two separate boxed objects
                            // with the same id still match.
                            if (downloader.getDownloadInformation().getCourse_id().equals(downloader1.getDownloadInformation().getCourse_id())) {
                                downloadInfoGroupModel.getDownloadInfo().add(downloader1);
                            }
                        }
                        if (loadedList != null) {
                            loadedList.add(downloadInfoGroupModel);
                        }
                    }
                }
            }
        }
    }


    private boolean hasItem(int courseId, List<Downloader> filterDownloaders) {
        // A linear scan, which makes grouping quadratic in the number of finished downloads.
        if (filterDownloaders != null && filterDownloaders.size() >= 1) {
            for (int i = 0; i < filterDownloaders.size(); i++) {
                Downloader downloader = filterDownloaders.get(i);
                DownloadInformation downloadInformation = null;
                if (downloader != null) {
                    downloadInformation = downloader.getDownloadInformation();
                }
                // The null check comes first because comparing an Integer with an int unboxes it.
                if (downloadInformation != null && downloadInformation.getCourse_id() != null && downloadInformation.getCourse_id() == courseId) {
                    return true;
                }
            }
        }
        return false;
    }

    private DownloadInfoGroupModel getDownloadSubjectModel(Downloader downloader) {
        DownloadInformation downloadInformation = downloader.getDownloadInformation();
        //获取该视频的单元视频课程,以及课程id
        DownloadInfoGroupModel downloadInfoGroupModel = new DownloadInfoGroupModel();
        // Returns null when the downloader has no information; dealList then adds no group for it.
        if (downloadInformation != null) {
            downloadInfoGroupModel.setCourseCover(downloadInformation.getCourse_cover());
            downloadInfoGroupModel.setCourseId(downloadInformation.getCourse_id());
            downloadInfoGroupModel.setCourseName(downloadInformation.getCourse_name());
            downloadInfoGroupModel.setCourseType(downloadInformation.getCourse_type());
        } else {
            return null;
        }
        return downloadInfoGroupModel;
    }


    /**
     * 获取当前任务的正在缓存的对象
     */
    private Downloader getCurrentDownloader() {
        Downloader currentDownloader = null;
        if (downloadCacheServiceNotNull()) {
            Map<String, Downloader> currentDownloadTask = downloadCacheService.getCurrentDownloadTask();
            // Calls size on the returned map directly, so the service must return a map here,
            // possibly empty.
            if (currentDownloadTask.size() == 0) {
                return null;
            }
            // The first entry in iteration order is the fallback. Any DOWNLOADING entry replaces
            // it, so the last DOWNLOADING entry in iteration order wins. Example: entries WAITING,
            // DOWNLOADING, STOP pick the second.
            int i = 0;
            for (Iterator<Map.Entry<String, Downloader>> it = currentDownloadTask.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Downloader> entry = it.next();
                Downloader downloader = entry.getValue();
                if (i == 0) {
                    currentDownloader = downloader;
                }
                if (downloader.getDownloadInformation().getStatus() == DownloadService.DOWNLOADING) {
                    currentDownloader = downloader;
                }
                i++;
            }
        }
        return currentDownloader;
    }

    Downloader.DownloadStatusListener downloadStatusListener = new Downloader.DownloadStatusListener() {
        @Override
        public void onStart(String vid) {
            LogUtil.e(tag + "----------开始下载-------   vid    " + vid);
        }

        @Override
        public void onStop(int vid) {
            LogUtil.e(tag + "----------暂停下载-------   status    " + vid);
        }

        @Override
        public void onInformation(final long current, final long max) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Progress values are cast to int for the ProgressBar, the same scale
                        // initHeaderViewData uses.
                        progressBar.setMax((int) max);
                        progressBar.setProgress((int) current);
                        String fileSize = FileUtil.FormetFileSize(currentVideoSize);
                        // Same scaling as getFileSize, but from the callback's values. Example: 40
                        // of 160 of a 100 MB file gives 25 MB.
                        long calSize = (long) ((current / (double) max) * currentVideoSize);
                        String calSizeStr = FileUtil.FormetFileSize(calSize);
                        tvCacheText.setText(calSizeStr + "/" + fileSize);
                    } catch (Exception e) {
                        LogUtil.e("----异常------" + e.toString());
                    }
                }
            });
        }

        @Override
        public void onError(String msg) {
            LogUtil.e(tag + "----------下载错误-------   msg    " + msg);
        }

        @Override
        public void onSuccess() {
            LogUtil.e(tag + "----------下载成功-------       ");
        }
    };

    @Override
    public void onDownFinish() {
        LogUtil.e("------onDownFinish------" + tag);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
                init();
            }
        });
    }

    @Override
    public void onStartNext() {
        LogUtil.e("------onStartNext------" + tag);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateUI();
                getData();
            }
        });
    }

    /**
     * Refreshes the header before the storage bar. Both are view updates, so callers run it on the
     * main thread.
     */
    private void updateUI() {
        LogUtil.e("------updateUI------" + tag);
        initHeaderViewData();
        updateProgressText();
    }

    /**
     * doInBackground fills loadedList off the main thread. onPostExecute copies it into the
     * adapter's modelList on the main thread, or shows the empty state.
     */
    private class LoadCacheTask extends AsyncTask<Integer, Integer, String> {
        /**
         * The service's own map; initData works on a copy of it.
         */
        private Map<String, Downloader> mList;

        public LoadCacheTask(Map<String, Downloader> mList) {
            this.mList = mList;
        }

        @Override
        protected String doInBackground(Integer... params) {
            initData(mList);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The adapter's list changes only here, on the main thread, once a load has finished.
            synchronized (MyCacheFragment.this) {
                modelList.clear();
                modelList.addAll(loadedList);
            }
            // Sends the same modelList instance to the adapter and hides any empty or error tip.
            if (mAdapter != null && modelList != null && modelList.size() > 0) {
                mAdapter.setNewData(modelList);
                hideAllTipsHlper();
            } else {
                // Notifies the adapter even when empty, so a list cleared just above also
                // disappears from the screen.
                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                showEmpty("暂无缓存视频");
            }
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_mycache;
    }
}
