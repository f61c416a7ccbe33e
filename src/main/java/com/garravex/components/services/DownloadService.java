/*
 * Runs a background Android service that queues video cache downloads through the Polyv SDK,
 * working on one current task at a time and saving each task's state through
 * DownloadInformationServiceImpl. Tasks are kept in two maps keyed by vid: downloaderTasks holds
 * every loaded task, including verified completed ones, while currentDownloaderTasks holds only
 * unfinished ones, and currentDownloader is the task being worked on. Almost every operation posts
 * a Runnable to a single-thread executor, so nested calls queue behind the running one and run in
 * the order they were posted. SDK progress and result callbacks are posted to the main thread
 * through mHandler, and the notify methods then move the work back to the executor. A network
 * receiver stops the current task on network loss or mobile data and resumes it on Wi-Fi, and when
 * a task succeeds or fails, moveNext picks the next WAITING task.
 */
package com.garravex.components.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderErrorReason;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.download.listener.IPolyvDownloaderProgressListener;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.video.PolyvVideoUtil;
import com.tencent.bugly.imsdk.crashreport.CrashReport;
import com.garravex.app.common.DefintionManager;
import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSApplication;
import com.garravex.service.impl.DownloadInformationServiceImpl;
import com.garravex.store.entity.DownloadInformation;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkStatusListenerUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.XSVideoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频缓存下载服务 适用于多
 * 通知严重依赖的对象 Downloader  删除本地缓存需要注意
 **/

public class DownloadService extends Service {

    private static final String TAG = "DownLoadService";

    /**
     * 正在下载
     */
    public static final int DOWNLOADING = 4858;
    /**
     * 网络停止
     */
    public static final int STOP = 2355964;

    /**
     * 已缓存  一般用于列表显示
     */
    public static final int CACHE = 4911;

    /**
     * 未缓存  一般用于列表显示
     */
    public static final int NO_CACHE = 5789;


    /**
     * 下载状态:等待中
     */
    public static final int WAITING = 4860;
    /**
     * 下载状态:下载成功
     */
    public static final int SUCCESS = 5371;

    /**
     * 下载状态:一键开始
     */
    public static final int START_ALL = 4682;
    /**
     * 下载状态:错误
     */
    public static final int ERROR = 81836;


    /**
     * 下载完成监听
     **/

    public interface OnDownFinishListener {
        /**
         * 下载完成
         */
        void onDownFinish();

        /**
         * 开始下一个任务
         */
        void onStartNext();
    }

    /**
     * Notified from the executor thread; the copy-on-write list lets listeners add or remove
     * themselves while a notification loop iterates over its snapshot.
     */
    public List<OnDownFinishListener> downFinishListenerList = new CopyOnWriteArrayList<>();

    public void addFinishListener(OnDownFinishListener onDownFinishListener) {
        downFinishListenerList.add(onDownFinishListener);
    }

    public void removeFinishListener(OnDownFinishListener onDownFinishListener) {
        downFinishListenerList.remove(onDownFinishListener);
    }

    /**
     * Fired by startNext when no unfinished task remains; listeners run on the executor thread,
     * after any work already queued there.
     */
    private void notifyDownloadFinish() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                for (OnDownFinishListener onDownFinishListener : downFinishListenerList) {
                    onDownFinishListener.onDownFinish();
                }
            }
        });
    }

    /**
     * Fired from startDownload every time a task is started or resumed, on the executor thread.
     */
    private void notifyStartNext() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                for (OnDownFinishListener onDownFinishListener : downFinishListenerList) {
                    onDownFinishListener.onStartNext();
                }
            }
        });
    }


    /**
     * Read once when the class loads. Later changes to the cache definition are not seen.
     * stopDownLoader and delete clear the SDK downloader with each task's own definition.
     */
    public static final int DEFAULT_DEFINITION = DefintionManager.getCacheDefintion();

    /**
     * 获取当前下载列表信息
     **/
    public Map<String, Downloader> getDownloadTask() {
        // Returns the live map, keyed by vid, rather than a copy; it includes completed tasks
        // whose video passed the integrity check in initTask.
        return downloaderTasks;
    }

    /**
     * 获取当前任务列表信息
     **/
    public Map<String, Downloader> getCurrentDownloadTask() {
        // Returns the live map of unfinished tasks; a task leaves it when the SDK reports success
        // or when it is deleted.
        return currentDownloaderTasks;
    }

    //当前下载任务对象
    private Downloader currentDownloader;
    //下载任务集合
    private Map<String, Downloader> downloaderTasks;
    //当前下载任务集合{仅包含未完成的任务}
    Map<String, Downloader> currentDownloaderTasks;
    //数据库操作
    DownloadInformationServiceImpl downloadInformationService;

    /**
     * Set in onCreate; getInstanceAsync uses it to answer callers at once, and it is the Context
     * passed to each SDK downloader's start.
     */
    static DownloadService instance;

    private NetworkStatusListenerUtil networkStatusListenerUtil;

    // Set when a network loss paused the current task.
    private volatile boolean pausedByNetwork;

    private NotificationManager notificationManager;

    /**
     * Created in onCreate on the main thread, so SDK callbacks posted here run on the main looper
     * before their work returns to the executor.
     */
    Handler mHandler;


    /**
     * 使用单一线程池来调用-------
     */
    public ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Holds only one pending callback; a second getInstanceAsync call made before onCreate runs
     * replaces the first, which is then never called.
     */
    private static GetInstanceCallback getInstanceCallback;

    /**
     * When the service already exists, the callback runs synchronously on the caller's thread;
     * otherwise it runs from onCreate. With a null callback, startService is called even if the
     * service exists, which reaches onStartCommand.
     */
    public static void getInstanceAsync(Context context, GetInstanceCallback callback) {
        if (null != instance && null != callback) {
            callback.onCallback(instance);
        } else {
            context.startService(new Intent(context, DownloadService.class));
            getInstanceCallback = callback;
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before any start path runs, since startDownload and
        // newPolyvDownloader pass it to the SDK.
        instance = this;
        mHandler = new Handler();
        downloadInformationService = new DownloadInformationServiceImpl();
        currentDownloaderTasks = new ConcurrentHashMap<>();
        downloaderTasks = new ConcurrentHashMap<>();
        // The maps are created before initTask because its queued Runnable fills them; the load is
        // asynchronous, so the callback fired below can see empty maps until that Runnable has
        // run.
        initTask();
        initReceiver();

        if (getInstanceCallback != null) {
            getInstanceCallback.onCallback(this);
            getInstanceCallback = null;
        }
    }


    /**
     * 重新加载下载任务
     **/
    public synchronized void reloadDownloadTask() {
        // Queues a fresh load from the database: both maps are cleared and refilled, but
        // currentDownloader keeps its object unless a DOWNLOADING or WAITING entry replaces it.
        initTask();
    }


    /**
     * 加入一个新下载任务
     **/
    public Downloader addTask(Downloader sourceDownloader) {
        // Runs on the caller's thread, not the executor. The database layer returns the stored
        // Downloader, which replaces any task under the same vid in both maps. Returns null when
        // nothing usable comes back; the task is only queued, not started.
        Downloader downloader = downloadInformationService.addDownloadInfoAndReturn(sourceDownloader);
        if (downloader != null && downloader.getDownloadInformation() != null) {
            downloaderTasks.put(downloader.getDownloadInformation().getVid(), downloader);
            currentDownloaderTasks.put(downloader.getDownloadInformation().getVid(), downloader);

            return downloader;
        }
        return null;
    }

    /**
     * 刷新列表数据
     **/
    public void reloadData() {
        // Same queued reload as reloadDownloadTask, without the lock.
        initTask();
    }


    /**
     * 初始化下载任务
     **/
    private void initTask() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                List<Downloader> downloaders = downloadInformationService.getAllDownloadInformation();
                // The maps are cleared only after the database read returns, so a null result
                // leaves both of them empty.
                downloaderTasks.clear();
                currentDownloaderTasks.clear();

                if (downloaders == null) {
                    return;
                }
                for (Downloader downloader : downloaders) {
                    DownloadInformation downloadInformation = downloader.getDownloadInformation();
                    if (downloadInformation == null || downloadInformation.getStatus() == null) {
                        continue;
                    }

                    // Unfinished tasks go into both maps. The last DOWNLOADING task in the list
                    // becomes current; a WAITING task is taken only when no current task is set at
                    // that point, so a later DOWNLOADING entry still overrides it.
                    if (downloadInformation.getStatus() != SUCCESS) {
                        downloaderTasks.put(downloadInformation.getVid(), downloader);
                        currentDownloaderTasks.put(downloadInformation.getVid(), downloader);
                        if (downloadInformation.getStatus() == DOWNLOADING) {
                            currentDownloader = downloader;
                        }
                        if (currentDownloader == null && downloadInformation.getStatus() == WAITING) {
                            currentDownloader = downloader;
                        }
                    } else {//防止视频不完整
                        // A SUCCESS task is kept in downloaderTasks only when the SDK's M3U8 check
                        // returns type 1; otherwise it is left out of both maps, so getStatus
                        // reports 0 for its vid.
                        if (1 == PolyvVideoUtil.validateM3U8Video2(downloadInformation.getVid(), downloadInformation.getDefinition()).getType()) {//完整的
                            downloaderTasks.put(downloadInformation.getVid(), downloader);
                            LogUtil.e("--获取到-----视频完整-------");
                        } else {
                            LogUtil.e("--获取到-----视频不完整-------");

                        }
                    }


                }

            }
        });
    }


    /**
     * 初始化监听器
     **/
    private void initReceiver() {
        // Registers for connectivity changes; the receiver is unregistered in onDestroy.
        networkStatusListenerUtil = new NetworkStatusListenerUtil(this);
        networkStatusListenerUtil.registerReceiver();
        networkStatusListenerUtil.setOnNetworkStatusListener(new NetworkStatusListenerUtil.NetworkStatusListener() {
            @Override
            public void networkStatus(int currentNetType) {
                // 1: 无网络  2: 移动网络  其他: WIFI
                if (currentNetType == NetworkStatusListenerUtil.NETWORK_STATUS_OFF) {
                    L.i(TAG, "网络连接关闭  暂停下载");
                    // There is nothing to pause when no current task exists, or when that task has
                    // no status or has already succeeded.
                    if (currentDownloader == null || currentDownloader.getDownloadInformation() == null) {
                        return;
                    }
                    if (currentDownloader.getDownloadInformation().getStatus() == null || currentDownloader.getDownloadInformation().getStatus() == SUCCESS) {
                        return;
                    }

                    // The flag is OR-ed so it survives repeated events. For example, a DOWNLOADING
                    // task that loses the network sets the flag to true and becomes STOP; a later
                    // switch to mobile data sees STOP, so the right side is false, but the flag
                    // stays true. A task the user had already stopped leaves the flag false.
                    pausedByNetwork |= currentDownloader.getDownloadInformation().getStatus() != STOP;
                    currentDownloader.getDownloadInformation().setStatus(STOP);
                    stopDownLoader(currentDownloader);
                    notifyDownloadStop(currentDownloader);
                } else if (currentNetType == NetworkStatusListenerUtil.NETWORK_STATUS_MOBILE) {
                    if (currentDownloader == null || currentDownloader.getDownloadInformation() == null) {
                        return;
                    }
                    if (currentDownloader.getDownloadInformation().getStatus() == null || currentDownloader.getDownloadInformation().getStatus() == SUCCESS) {
                        return;
                    }

                    L.i(TAG, "当前为3G环境  暂停下载");
                    if (currentDownloader != null) {
                        // Same pause rule as in the no-network branch, so switching to mobile data
                        // stops the current download.
                        pausedByNetwork |= currentDownloader.getDownloadInformation().getStatus() != STOP;
                        currentDownloader.getDownloadInformation().setStatus(STOP);
                        stopDownLoader(currentDownloader);
                        notifyDownloadStop(currentDownloader);
                    }
                } else {//wifi网络继续下载
                    L.i(TAG, "当前为WIFI环境 继续下载任务");
                    if (currentDownloader != null) {
                        Integer status = currentDownloader.getDownloadInformation() == null ? null : currentDownloader.getDownloadInformation().getStatus();
                        // Resumes unless the task has succeeded or was stopped by the user. A STOP
                        // task with pausedByNetwork true resumes, while a STOP task with it false
                        // stays stopped. DOWNLOADING, WAITING, ERROR and null statuses are started
                        // again, and startDownload returns early if the SDK is already
                        // downloading.
                        if (status == null || status != SUCCESS && (status != STOP || pausedByNetwork)) {
                            startDownload(currentDownloader);
                        }
                    }
                    // Cleared on every Wi-Fi event, so a later loss must set it again.
                    pausedByNetwork = false;
                }

            }
        });
    }


    /**
     * 弹出提示
     **/
    private void ShowToast(String str) {
        ToastUtil.show(str);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command, including a redelivered one, resumes the current task; the new
        // thread only posts to the executor, where startDownload does its work.
        if (currentDownloader != null) {

            Runnable updateThread = new Runnable() {
                public void run() {
                    startDownload(currentDownloader);
                }
            };

            Thread objectThread = new Thread(updateThread);
            objectThread.start();
        }
        // START_REDELIVER_INTENT asks Android to restart a killed service with the last intent,
        // which brings control back to this method.
        return START_REDELIVER_INTENT;
    }


    /*****************************提供下载模块操作方法********************************/

    /**
     * 开始制定某个下载通道
     **/
    public synchronized void start(final Downloader downloader) {

        // The synchronized lock only covers the posting; the work runs later on the executor, in
        // order with other queued operations.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (checkDownloaderInvalided(downloader)) {
                    return;
                }

                // When there is no usable current task, the requested one simply becomes current.
                if (checkDownloaderInvalided(currentDownloader)) {
                    currentDownloader = downloader;
                    startDownload(currentDownloader);
                } else {

                    // Restarting the current task is skipped only while it is DOWNLOADING; a STOP,
                    // WAITING or ERROR task is started again.
                    if (currentDownloader == downloader) {
                        if (currentDownloader.getDownloadInformation().getStatus() != DOWNLOADING) {
                            startDownload(currentDownloader);
                        }
                    } else {//下载任务替换
                        Integer status = currentDownloader.getDownloadInformation().getStatus();
                        // An active current task (DOWNLOADING or WAITING) is demoted to WAITING
                        // and its SDK download is stopped, so it stays queued in
                        // currentDownloaderTasks for startNext; a STOP, ERROR or SUCCESS task
                        // keeps its status.
                        if (status != SUCCESS && status != STOP && status != ERROR) {
                            if (currentDownloader.getDownloadInformation() != null) {
                                currentDownloader.getDownloadInformation().setStatus(WAITING);
                                stopDownLoader(currentDownloader);
                                notifyDownloadStop(currentDownloader);
                            }
                        }
                        //开始下载
                        currentDownloader = downloader;
                        startDownload(currentDownloader);

                    }
                }
            }
        });
    }


    /**
     * 开始所有下载任务
     **/
    public synchronized void start() {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //清空当前任务
                if (currentDownloader != null && currentDownloader.getDownloadInformation() != null) {
                    // A finished current task is dropped so that the loop below can choose a new
                    // one.
                    if (currentDownloader.getDownloadInformation().getStatus() == SUCCESS) {
                        currentDownloader = null;
                    }
                }

                // Every unfinished task, including STOP and ERROR ones, is set WAITING in memory
                // only. The first entry met becomes current only if none is set; ConcurrentHashMap
                // iteration order is not insertion order, so that entry need not be the oldest
                // task.
                for (Map.Entry<String, Downloader> entry : currentDownloaderTasks.entrySet()) {
                    Downloader value = entry.getValue();
                    if (value != null && value.getDownloadInformation() != null) {
                        value.getDownloadInformation().setStatus(WAITING);
                    }
                    if (currentDownloader == null) {
                        currentDownloader = value;
                    }
                }
                if (currentDownloader != null) {
                    startDownload(currentDownloader);
                }

            }
        });

    }

    //开始下载//设置数据库状态
    private synchronized void startDownload(final Downloader downloader) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (downloader.getDownloadInformation() != null) {
                    // DOWNLOADING is set in memory only; the database receives it at the next
                    // update, such as a progress change.
                    downloader.getDownloadInformation().setStatus(DOWNLOADING);
                }

                // With no SDK downloader, newPolyvDownloader queues another Runnable that creates
                // and starts one, so onStart and notifyStartNext below fire before that SDK start
                // actually runs.
                if (downloader.getPolyvDownloader() == null) {
                    newPolyvDownloader(downloader);
                } else {//正在下载如果不终止则会开启多条线程
                    // When the SDK downloader is already running, this returns before the listener
                    // and start notifications.
                    if (downloader.getPolyvDownloader().isDownloading()) {
                        return;
                    } else {
                        downloader.getPolyvDownloader().start(DownloadService.instance);
                    }
                }
                Downloader.DownloadStatusListener listener = downloader.getListener();
                if (listener != null) {
                    listener.onStart("");
                }

                notifyStartNext();
            }
        });
    }

    /**
     * Gets the SDK downloader for this vid and definition, wires its callbacks to this service and
     * starts it. Progress and results arrive from the SDK, are posted to the main thread through
     * mHandler, and the notify methods then queue the database and listener work on the executor.
     */
    private void newPolyvDownloader(final Downloader downloader) {

        if (null == downloader) {
            return;
        }

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                DownloadInformation downloadInformation = downloader.getDownloadInformation();
                if (null == downloadInformation) {
                    return;
                }
                PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(downloadInformation.getVid(), downloadInformation.getDefinition());
                polyvDownloader.setPolyvDownloadProressListener(new IPolyvDownloaderProgressListener() {
                    @Override
                    public void onDownload(final long current, final long total) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                /***************************调试进度条更新接口*********************************/
                                int schedule = (int) ((float) current / (float) total * 100);
                                // Percent example: current 512 with total 2048 gives 25. When
                                // total is 0, the float division yields NaN, which casts to 0, or
                                // infinity, which casts to Integer.MAX_VALUE. A task with no
                                // current value is skipped.
                                if (downloader.getDownloadInformation() == null || downloader.getDownloadInformation().getCurrent() == null) {
                                    return;
                                }

                                // Only a change in whole percent writes to the database and calls
                                // the listener, so there is about one update per percent rather
                                // than one per SDK callback.
                                if (downloader.getDownloadInformation().getCurrent() != schedule) {
                                    downloader.getDownloadInformation().setCurrent(schedule);
                                    notifyDownloadInfoChange(downloader, schedule, 100);
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadSuccess() {
                        if (downloader.getDownloadInformation() == null) {
                            return;
                        }
                        // Removed at once on the callback's thread, before the main-thread post,
                        // so the task no longer counts as unfinished when notifyDownloadSuccess
                        // reaches moveNext and startNext.
                        currentDownloaderTasks.remove(downloader.getDownloadInformation().getVid());

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDownloadSuccess(downloader);
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(final PolyvDownloaderErrorReason reason) {
                        final Throwable cause = null == reason ? null : reason.getCause();
                        final String message = null == cause ? "" : cause.getMessage();
                        if (null != reason) {
                            LogUtil.e("-----下载错误------" + reason.getType().getCode() + "         异常：" + cause);
                        }

                        // The message is empty when the SDK gives no reason or no cause; it is
                        // reported to Bugly as a caught exception and later shown as a toast.
                        CrashReport.postCatchedException(new Exception("下载错误  --->" + message));

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyDownloadError(downloader, message);
                            }
                        });
                    }
                });

                // The reference is stored before starting so that stopDownLoader can find and stop
                // it later.
                downloader.setPolyvDownloader(polyvDownloader);
                polyvDownloader.start(DownloadService.instance);

            }
        });

    }


    /**
     * 通知下载信息变化
     **/
    final synchronized void notifyDownloadInfoChange(final Downloader downloader,
                                                     final long current, final long total) {
        // Saves the whole task, including the new percent, and passes the percent and 100 to the
        // listener as current and total.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                //更新数据库
                downloadInformationService.update(downloader);
                //通知更新
                Downloader.DownloadStatusListener listener = downloader.getListener();
                L.d(current + "----" + total);
                if (listener != null) {
                    listener.onInformation(current, total);
                    L.d("listener.onInformation(current, total);");

                }
            }
        });

    }


    //下载成功
    final synchronized void notifyDownloadSuccess(final Downloader downloader) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // SUCCESS is set and saved on the executor thread; moveNext then sees a finished
                // status, so it only releases the SDK downloader and starts the next task.
                downloader.getDownloadInformation().setStatus(SUCCESS);
                //更新数据库
                downloadInformationService.update(downloader);
                //通知更新

                Downloader.DownloadStatusListener listener = downloader.getListener();
                if (listener != null) {
                    listener.onSuccess();
                    LogUtil.e("listener.onInformation(current, total);");
                }
                moveNext();
            }
        });

    }


    //下载失败
    final synchronized void notifyDownloadError(final Downloader downloader, final String message) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // ERROR is kept in memory and in the database; since startNext only picks WAITING
                // tasks, a failed task is not retried until start or restart is called.
                downloader.getDownloadInformation().setStatus(ERROR);

                //更新数据库
                downloadInformationService.update(downloader);

                //UI提示错误信息
                ToastUtil.show(message);
                Downloader.DownloadStatusListener listener = downloader.getListener();
                if (listener != null) {
                    //通知更新
                    listener.onError(message);
                    L.d("listener.onInformation(current, total);");
                }
                moveNext();
            }
        });

    }


    /**
     * Releases the current task and hands over to startNext; the notify, stop and startNext
     * Runnables it posts run after this one, in that order.
     */
    public synchronized void moveNext() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (checkDownloaderInvalided(currentDownloader)) {
                    startNext();
                } else {

                    // A task still DOWNLOADING or WAITING is demoted to WAITING and stays in
                    // currentDownloaderTasks, so startNext may choose it again. STOP from stop(),
                    // and SUCCESS or ERROR from the result callbacks, are kept as they are.
                    Integer status = currentDownloader.getDownloadInformation().getStatus();
                    if (status != SUCCESS && status != STOP && status != ERROR) {
                        currentDownloader.getDownloadInformation().setStatus(WAITING);
                        notifyDownloadStop(currentDownloader);
                    }
                    // Runs for every status, so the finished or stopped task's SDK downloader is
                    // detached and dropped before the next task starts.
                    stopDownLoader(currentDownloader);
                    startNext();
                }

            }
        });
    }


    //停止下载  保存停止状态
    private synchronized void notifyDownloadStop(final Downloader downloader) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (downloader == null || downloader.getDownloadInformation() == null) {
                    return;
                }
                // The status is read when this Runnable runs, so callers set STOP or WAITING
                // beforehand; it is written back unchanged, saved, and passed to onStop.
                Integer status = downloader.getDownloadInformation().getStatus();
                downloader.getDownloadInformation().setStatus(status);
                //更新数据库
                downloadInformationService.update(downloader);
                //通知更新
                Downloader.DownloadStatusListener listener = downloader.getListener();
                if (listener != null) {
                    listener.onStop(status);

                }
            }
        });

    }


    /**
     * 重新启动， 本地缓存删除，
     *
     * @param downloader 下载
     */
    public synchronized void restart(final Downloader downloader) {
        if (downloader == null) return;

        executorService.execute(new Runnable() {
            @Override
            public void run() {

                if (checkDownloaderInvalided(downloader)) {
                    return;
                }

                if (downloader.getDownloadInformation() != null) {
                    // Deletes the local files and the SDK's cached downloader for this vid and
                    // definition, then queues start, which runs as a separate Runnable after this
                    // one.
                    PolyvDownloaderUtils.deleteVideo(downloader.getDownloadInformation().getVid());
                    PolyvDownloaderManager.clearPolyvDownload(downloader.getDownloadInformation().getVid(), downloader.getDownloadInformation().getDefinition());

                    start(downloader);
                }

            }
        });
    }

    /**
     * 停止一个下载--供用户操作
     **/
    public synchronized void stop(final Downloader downloader) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Marks the given task STOP. When it is the current task, moveNext stops it and
                // starts the next WAITING task; otherwise the stop is saved for that task only.
                downloader.getDownloadInformation().setStatus(STOP);
                if (downloader == currentDownloader) {
                    // Cleared so that a later Wi-Fi event does not resume a task the user stopped.
                    pausedByNetwork = false;
                    moveNext();
                } else {
                    notifyDownloadStop(downloader);
                }
            }
        });
    }

    public synchronized void stopDownLoader() {

        executorService.execute(new Runnable() {
            @Override
            public void run() {


                if (currentDownloader != null) {
                    if (currentDownloader.getDownloadInformation() != null) {

                        // Only a DOWNLOADING current task has its SDK download stopped.
                        if (currentDownloader.getDownloadInformation().getStatus() == DOWNLOADING) {
                            stopDownLoader(currentDownloader);
                        }
                    }
                }
                // Every unfinished task becomes STOP in memory only; nothing is saved or reported
                // to listeners here.
                for (Map.Entry<String, Downloader> entry : currentDownloaderTasks.entrySet()) {
                    Downloader value = entry.getValue();
                    value.getDownloadInformation().setStatus(STOP);
                }

            }
        });

    }


    //停止指定下载任务 保存任务状态
    private synchronized void stopDownLoader(final Downloader downloader) {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Does nothing for a task without an SDK downloader or information. Saves the task
                // first, then detaches the progress listener so no late callbacks arrive, and
                // stops and clears the SDK's cached downloader only while it is still running.
                if (null == downloader || null == downloader.getPolyvDownloader() || downloader.getDownloadInformation() == null) {
                    return;
                }

                downloadInformationService.update(downloader);
                //不再进行回调
                downloader.getPolyvDownloader().setPolyvDownloadProressListener(null);
                if (downloader.getPolyvDownloader().isDownloading()) {
                    downloader.getPolyvDownloader().stop();
                    PolyvDownloaderManager.clearPolyvDownload(downloader.getDownloadInformation().getVid(), downloader.getDownloadInformation().getDefinition());
                }
                // Dropping the reference makes the next startDownload build a fresh SDK downloader
                // through newPolyvDownloader.
                downloader.setPolyvDownloader(null);
            }
        });

    }


    /**
     * A task counts as invalid when it is null or has no information, as is the case after delete.
     */
    private boolean checkDownloaderInvalided(Downloader downloader) {

        if (null == downloader) {
            return true;
        } else if (downloader.getDownloadInformation() == null) {
            return true;
        }
        return false;
    }


    private void startNext() {

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                if (currentDownloaderTasks == null) {
                    notifyDownloadFinish();
                    return;
                }
                // With nothing unfinished, the finish listeners are told. If tasks remain but none
                // is WAITING, as when all are STOP or ERROR, the loop below starts nothing and no
                // finish is sent.
                if (currentDownloaderTasks.size() == 0) {
                    notifyDownloadFinish();
                    return;
                }

                //下载任务顺序开启
                for (Map.Entry<String, Downloader> entry : currentDownloaderTasks.entrySet()) {
                    // The first WAITING task in the map's iteration order becomes current and is
                    // started.
                    Downloader value = entry.getValue();
                    if (value.getDownloadInformation() != null && value.getDownloadInformation().getStatus() == WAITING) {
                        currentDownloader = value;
                        startDownload(currentDownloader);
                        break;

                    }
                }
            }
        });

    }


    /**
     * 创建一个新的下载实例
     **/
    public Downloader getDownloadNewInstance(String courseImage, String title, long size, int definition, int courseId, int type,
                                             String videoId, String periodName, int id, String name_desc, int period_type, int period_id, int lineNum,
                                             Downloader.DownloadStatusListener listener) {
        // Builds an unsaved task with status WAITING and progress 0 of 100; it is neither stored
        // nor queued until it is passed to addTask.
        Downloader downloader = new Downloader();

        DownloadInformation downloadInformation = new DownloadInformation();
        downloadInformation.setCourse_name(title);
        downloadInformation.setCourse_cover(courseImage);
        downloadInformation.setCourse_id(courseId);
        downloadInformation.setCourse_type(type);
        downloadInformation.setPeriod_id(period_id);
        downloadInformation.setPeriod_name(periodName);
        downloadInformation.setPeriod_type(period_type);
        // This vid is the key later used in both maps.
        downloadInformation.setVid(XSVideoUtil.getVid(videoId));
        downloadInformation.setStatus(WAITING);
        // The account name is set only when a user model exists; otherwise it stays unset.
        if (XSApplication.getInstance().getAccount().getUserModel() != null) {
            downloadInformation.setAccount(XSApplication.getInstance().getAccount().getUserModel().getUsername());
        }
        downloadInformation.setClass_desc(name_desc);
        downloadInformation.setClass_id(id);
        downloadInformation.setDefinition(definition);
        downloadInformation.setFile_size(size);
        downloadInformation.setCurrent(0);
        downloadInformation.setMax(100);
        downloadInformation.setLineNum(lineNum);
        // The path is the SDK cache directory, or empty when the SDK reports none.
        downloadInformation.setPath(PolyvSDKClient.getInstance().getCacheDir() != null ? PolyvSDKClient.getInstance().getCacheDir().getPath() : "");
        downloader.setDownloadInformation(downloadInformation);
        downloader.setListener(listener);

        return downloader;
    }


    /**
     * 删除一个课程，同时将已经下载的文件删除
     */
    public synchronized boolean delete(final Downloader downloader) {

        // Runs at once on the caller's thread, not the executor. Removes the record, both map
        // entries, the SDK's cached downloader and the local files, then empties the Downloader's
        // fields so checkDownloaderInvalided treats it as invalid in any Runnable still queued.
        // Returns false for a null or already-emptied task.
        if (downloader == null) {
            return false;
        }
        if (downloader.getDownloadInformation() != null) {
            downloadInformationService.delete(downloader);

            currentDownloaderTasks.remove(downloader.getDownloadInformation().getVid());
            downloaderTasks.remove(downloader.getDownloadInformation().getVid());

            PolyvDownloaderManager.clearPolyvDownload(downloader.getDownloadInformation().getVid(), downloader.getDownloadInformation().getDefinition());
            PolyvDownloaderUtils.deleteVideo(downloader.getDownloadInformation().getVid());

            downloader.setPolyvDownloader(null);
            downloader.setListener(null);
            downloader.setDownloadInformation(null);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 获取课程的下载状态 vid | 课程
     */
    public int getStatus(String courseVID) {
        // Returns the stored status for a known vid, and 0 for a vid not in downloaderTasks,
        // including a completed video that failed the integrity check in initTask.
        if (downloaderTasks.containsKey(courseVID)) {
            Downloader downloader = downloaderTasks.get(courseVID);
            return downloader.getDownloadInformation().getStatus();
        } else {
            return 0;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the connectivity receiver registered in initReceiver.
        networkStatusListenerUtil.unregisterReceiver();
    }


    /**
     * Receives the running service, either at once or from onCreate once the service is created.
     */
    public interface GetInstanceCallback {
        void onCallback(DownloadService downloadService);
    }
}
