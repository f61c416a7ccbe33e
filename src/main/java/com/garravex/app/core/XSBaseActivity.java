/*
 * Base screen for the app's activities, handling content setup, loading and tip views,
 * network-change callbacks, permission prompts, navigation for results and data-callback defaults.
 * The final onCreate inflates the layout from getContentViewLayoutResID, runs view injection
 * unless onViewCreated returns true, builds the tips helper and then calls the subclass hook
 * onCreate(Bundle, View). onPostCreate starts a network watcher only when
 * setNeedRegisterNetwork(true) was called before it. showLoading shows a progress view and, when
 * offline, schedules a handler message that hides loading and shows a toast two seconds later.
 * Data callbacks from IDataProcess clear the loading and tip views on success and show a toast on
 * failure.
 */
package com.garravex.app.core;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garravex.analy.AnalyManager;
import com.garravex.app.common.CommonActivity;
import com.garravex.app.common.iface.IActivityPresenter;
import com.garravex.app.common.iface.IActivityView;
import com.garravex.app.common.iface.IDataProcess;
import com.garravex.app.common.iface.ILoading;
import com.garravex.appedu.R;
import com.garravex.components.ui.activity.login.LoginActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.MyCacheEditListener;
import com.garravex.utils.IocViewUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkHelper;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CommonDialogFragment;
import com.garravex.widget.CommonProgressView;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;
import com.garravex.widget.tips.DefaultTipsHelper;
import com.garravex.widget.tips.TipsHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class XSBaseActivity<T> extends AppCompatActivity implements DefaultTipsHelper.OnClickTipListener,
        IActivityView, IDataProcess<T> {
    /**
     * Static, so it is shared by every subclass instance: any onResume sets it, and onStop clears
     * it only when the app's process is no longer in the foreground. Nothing in this class reads
     * it.
     */
    private static boolean isActive = false;
    /**
     * Static flag shared by all subclasses and read or written through the static accessors below;
     * this class itself never checks it.
     */
    public static boolean isReadCache = true;

    public static boolean isIsReadCache() {
        return isReadCache;
    }

    public static void setIsReadCache(boolean isReadCache) {
        XSBaseActivity.isReadCache = isReadCache;
    }

    /**
     * 0x102 (258) is used both to start PermissionsActivity and to recognise its result in
     * onActivityResult, so a resultCallback using the same code gets permission results handled
     * first.
     */
    public final int REQUEST_CODE = 0x102;
    /**
     * Built per instance from the runtime class, so logs show the concrete subclass name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Stays null until onCreate runs, so isUIThread must only be called after onCreate.
     */
    private Thread mUiThread;
    private CommonProgressView commonProgressView;//圆圈

    private NetworkHelper mNetworkHelper;
    private boolean needRegisterNetwork;
    private boolean mNetworkAvailable = false;
    private Handler mHandler;

    protected View rootView;
    protected IActivityPresenter basePresenter;
    protected ILoading mILoading;
    protected TipsHelper mTipsHelper;

    /**
     * Handler's no-argument constructor binds to the Looper of the constructing thread; the
     * framework builds activities on the main thread, so delayed messages run there.
     */
    public XSBaseActivity() {
        super();
        mHandler = new MyHandler();
    }

    private TouchEventListener touchEventListener;

    /**
     * Final, so subclasses put their setup in onCreate(Bundle, View). The order matters: the
     * window feature, then content, then the tips helper, then the hook.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mUiThread = Looper.getMainLooper().getThread();
        setContentView(getContentViewLayoutResID());
        AppManager.getInstance().addActivity(this);
        // Runs after setContentView, so an attached view set during onViewCreated or injection is
        // seen here. If none was set, mTipsHelper stays null and every tip method below does
        // nothing.
        if (mTipsHelper == null)
            mTipsHelper = initTipsHelper();
        // Passes the rootView inflated by setContentView(int).
        onCreate(savedInstanceState, rootView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e(TAG + "-------onSaveInstanceState------");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e(TAG + "-------onRestoreInstanceState------");
    }

    /**
     * Inflates with a null parent, so the layout's root layout_ attributes are not applied.
     * rootView is only assigned through this overload.
     */
    @Override
    public final void setContentView(int layoutResID) {
        rootView = this.getLayoutInflater().inflate(layoutResID, null);
        setContentView(rootView);
    }

    @Override
    public final void setContentView(View view) {
        // A subclass that binds its own views returns true from onViewCreated to skip
        // IocViewUtils; the injection runs before the view is attached to the window.
        if (!onViewCreated(view)) {
            IocViewUtils.initIocView(this, view);
        }
        super.setContentView(view);
    }

    /**
     * Returns the VM's maximum heap size in bytes, not the memory currently free.
     */
    public long getAvailMemory() {// 获取虚拟机可使用的最大内存
        return Runtime.getRuntime().maxMemory();
    }


    /**
     * Only has an effect if set before onCreate builds the tips helper, because initTipsHelper is
     * only called there and only while mTipsHelper is null.
     */
    View tipHelperAttachedView;

    public View getTipHelperAttachedView() {
        return tipHelperAttachedView;
    }

    /**
     * Returns this so the call can be chained with setNeedRegisterNetwork.
     */
    public XSBaseActivity setTipHelperAttachedView(View tipHelperAttachedView) {
        this.tipHelperAttachedView = tipHelperAttachedView;
        return this;
    }

    /**
     * The helper hides its target view for the empty and failed states but keeps it visible while
     * loading. It is built with the application context, and null is returned when no attached
     * view exists.
     */
    private TipsHelper initTipsHelper() {
        LogUtil.e(TAG + "-------initTipsHelper------");
        View tipHelperAttachedView = getTipHelperAttachedView();
        TipsHelper tipsHelper = null;
        if (tipHelperAttachedView != null) {
            LogUtil.e(TAG + "-------tipHelperAttachedView--不为空----" + tipHelperAttachedView);
            tipsHelper = new DefaultTipsHelper.Builder()
                    .setAttachedView(tipHelperAttachedView)
                    .setOnClickTipListener(this)
                    .setHideTargetEmpty(true)
                    .setHideTargetFailed(true)
                    .setHideTargetLoading(false)
                    .create(getApplicationContext());
        } else {
            LogUtil.e(TAG + "-------tipHelperAttachedView--为空----");
        }
        return tipsHelper;
    }

    PermissionsChecker mPermissionsChecker;

    /**
     * The checker is created once and reused. The check runs only on API 23 (M) and above; on
     * older versions neither branch runs, so havePermissions is not called from here.
     */
    public void checkPermissions() {
        // 缺少权限时, 进入权限配置页面
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(this);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // If any of the three permissions is missing, PermissionsActivity is opened; otherwise
            // the subclass hook runs right away.
            if (mPermissionsChecker.lacksPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
                startPermissionsActivity();
            } else {
                havePermissions();
            }
        }
    }

    /**
     * Hook, called when all three permissions are already held or when PermissionsActivity reports
     * PERMISSIONS_GRANTED.
     */
    public void havePermissions() {
    }

    private void startPermissionsActivity() {
        // The result comes back in onActivityResult under REQUEST_CODE.
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /*********************************************
     * 生命周期
     ************************************************/
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registered here rather than in onCreate, so a subclass can still call
        // setNeedRegisterNetwork(true) in its onCreate hook.
        registerNetworkConnectivityListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG + "--打开-----onResume------");
        // Each resume and pause is reported to AnalyManager in pairs with onPause.
        AnalyManager.getInstance().onAnalyResume(this);
        if (!isActive)
            isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyManager.getInstance().onAnalyPause(this);
        LogUtil.e(TAG + "---打开----onStop------");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG + "---打开----onStop------");
        // Only when no foreground process carries this package's name is the shared flag cleared;
        // switching between the app's own activities leaves it set.
        if (!isAppOnForeground()) {
            if (isActive)
                isActive = false;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.e(TAG + "---打开----onRestart------");
        // Plays the right-in and right-out animation when a stopped activity comes back.
        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
    }

    @Override
    protected void onDestroy() {
        LogUtil.e(TAG + "---打开----onDestroy------");
        // The isRegistered check skips activities that never subscribed to EventBus.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        commonProgressView = null;
        // The watcher exists only if needRegisterNetwork was true at onPostCreate, hence the null
        // check.
        if (mNetworkHelper != null)
            mNetworkHelper.stopWatch();

        // Removes this activity from AppManager before the framework tears it down.
        AppManager.getInstance().finishActivity(this);
        System.gc();
        super.onDestroy();
    }

    /**
     * Static: asks AppManager to finish every activity, then the finally block kills the process
     * whether or not finishing threw.
     */
    public static void finishAll() {
        try {
            AppManager.getInstance().finishAllActivity(null);
        } catch (Exception e) {
            LogUtil.e("退出应用失败");
        } finally {
            Process.killProcess(Process.myPid());
            System.exit(0);
        }
    }

    /*********************************************
     * 网络变化
     ************************************************/
    // 表示当前的网络状态
    protected boolean isNetworkAvailable() {
        // Queries the connection state at the moment of the call, independent of whether a watcher
        // is running.
        return NetworkHelper.isNetworkAvailable(this);
    }

    /**
     * 是否要监听网络变化
     */
    public boolean isNeedRegisterNetwork() {
        return needRegisterNetwork;
    }

    /**
     * Must be called before onPostCreate; a later call never starts the watcher.
     */
    public XSBaseActivity setNeedRegisterNetwork(boolean needRegisterNetwork) {
        this.needRegisterNetwork = needRegisterNetwork;
        return this;
    }

    /**
     * 注册网络连接监听
     */
    private void registerNetworkConnectivityListener() {
        LogUtil.e("-----打开当前----------" + TAG);
        // The listener holds the activity weakly, so callbacks arriving after the activity is
        // collected are dropped.
        if (isNeedRegisterNetwork()) {
            mNetworkHelper = new NetworkHelper(this);
            mNetworkHelper.setNetChangeListener(new MyNetChangeListener(this));
            mNetworkHelper.startWatch();
        }
    }

    /**
     * 网络状态改变，从wifi切换成4g,从4g切换成wifi,连接失败
     */
    private void onWifiTo4G() {
        LogUtil.e(TAG + "     网络连接变化：net_change_to_4g");
        // Both Wi-Fi to 4G and 4G to Wi-Fi go to onNetworkAvailable, while a disconnect goes to
        // onNetworkUnavailable; subclasses override those two hooks.
        onNetworkAvailable();
    }

    private void on4GToWifi() {
        LogUtil.e(TAG + "     网络连接变化：net_change_to_wifi");
        onNetworkAvailable();
    }

    private void onNetDisconnected() {
        LogUtil.e(TAG + "     网络连接失败：net_disconnect");
        onNetworkUnavailable();
    }

    /**
     * 网络上线回调
     */
    protected void onNetworkAvailable() {
    }

    /**
     * 网络掉线
     */
    protected void onNetworkUnavailable() {
    }

    public void runOnMainThread(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread, otherwise it posts
        // it.
        runOnUiThread(runnable);
    }

    /*********************************************
     * 添加Loading
     ************************************************/
    public abstract int getContentViewLayoutResID();


    /**
     * 布局初始化完成
     */
    protected void onCreate(Bundle savedInstanceState, View rootView) {
    }

    /**
     * 返回 true 时不再通过 IocViewUtils 初始化视图
     */
    protected boolean onViewCreated(View rootView) {
        // Default false, so view injection runs.
        return false;
    }

    protected void showBusyStatus() {
        showBusyStatus("");
    }

    /**
     * The progress view is created once and reused. It is not shown while finishing or when
     * already visible, and an empty msg keeps its current message. msg must be non-null since
     * equals is called on it.
     */
    protected void showBusyStatus(String msg) {
        if (commonProgressView == null) {
            commonProgressView = new CommonProgressView(this);
        }

        if (!this.isFinishing()) {
            if (!commonProgressView.isShowing()) {
                if (!msg.equals("")) {
                    commonProgressView.setMessage(msg);
                }
                commonProgressView.show();
            }
        }

        if (!isNetworkAvailable()) {
            // Removing the pending message first means repeated calls collapse into one check. For
            // example, calls at 0 ms and 500 ms while offline produce a single check at 2500 ms.
            mHandler.removeMessages(MyHandler.MSG_SHOW_NET_CONN_ERROR);
            Message msgs = mHandler.obtainMessage(MyHandler.MSG_SHOW_NET_CONN_ERROR);
            mHandler.sendMessageDelayed(msgs, 2000);
        }
    }

    protected void cancelBusyStatus() {
        cancelBusyStatus("");
    }

    /**
     * Dismisses whenever the view exists, without the isShowing check that cancelBusyStatus makes.
     */
    protected void cancelZeroSuccsee() {
        if (commonProgressView != null) {
            commonProgressView.dismiss();
        }
    }

    protected void cancelBusyStatus(String msg) {
        // Safe before the first showBusyStatus, since the view is created lazily there.
        if (commonProgressView != null && commonProgressView.isShowing()) {
            commonProgressView.dismiss();
        }
    }

    protected void cancelBusyFailure() {
        cancelBusyFailure("");
    }

    /**
     * Like cancelZeroSuccsee, this dismisses whenever the view exists.
     */
    protected void cancelBusyFailure(String msg) {
        if (commonProgressView != null) {
            commonProgressView.dismiss();
        }
    }

    /**
     * Inner class, so handleMessage can call the activity's hideLoading and getString.
     */
    private final class MyHandler extends Handler {
        public static final int MSG_SHOW_NET_CONN_ERROR = 0x01;

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the activity AppManager returns for this one is finishing.
            if (AppManager.getInstance().getRootActivity(XSBaseActivity.this).isFinishing()) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_NET_CONN_ERROR:
                    // The network is checked again at delivery time: if the connection came back
                    // within the two seconds, no toast appears and loading stays visible.
                    if (!isNetworkAvailable()) {
                        hideLoading();
                        ToastUtil.show(getString(R.string.no_network_connect));
                    }
                    break;
                // 这些消息不做处理
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /*********************************************
     * 添加Dialog
     ************************************************/
    public void showDialog(String msg, MyCacheEditListener.CommonDialogListener listener) {
        // The message goes in the "msg" argument. The fragment's class simple name is used as the
        // tag so hideDialogFragment can find it. Any exception, such as showing after state was
        // saved, is caught and printed.
        try {
            CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
            commonDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            commonDialogFragment.setArguments(bundle);
            commonDialogFragment.setOnClickListener(listener);
            if (!isFinishing())
                commonDialogFragment.show(getSupportFragmentManager(), CommonDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds a single listener; a new call replaces the previous one.
     */
    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_UP is forwarded, and the event is still dispatched normally afterwards, so
        // the listener cannot consume it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (touchEventListener != null)
                touchEventListener.onTouchEvent(event);

        }
        return super.dispatchTouchEvent(event);
    }

    public interface TouchEventListener {
        void onTouchEvent(MotionEvent event);
    }


    //隐藏键盘
    public void hideSoftInputAt(EditText edt) {
        // A null field does nothing; the keyboard is hidden using the field's window token.
        if (edt != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null)
                inputMethodManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
        }
    }

    /**
     * Static with a weak reference, so the network watcher does not keep the activity reachable.
     */
    private static class MyNetChangeListener implements NetworkHelper.NetChangeListener {
        private WeakReference<XSBaseActivity> activityWeakReference;

        public MyNetChangeListener(XSBaseActivity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void onWifiTo4G() {
            XSBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onWifiTo4G();
            }
        }

        @Override
        public void on4GToWifi() {
            XSBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.on4GToWifi();
            }
        }

        @Override
        public void onNetDisconnected() {
            XSBaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onNetDisconnected();
            }
        }
    }

    public void hideDialogFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Looks the dialog up by the same tag showDialog uses; nothing happens if none is found.
        CommonDialogFragment commonDialogFragment = (CommonDialogFragment) fm.findFragmentByTag(CommonDialogFragment.class.getSimpleName());
        if (commonDialogFragment != null)
            commonDialogFragment.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide-out animation and returns true, so the default back
        // handling does not run; other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTipClick(View view, int type) {

    }

    /**
     * overridePendingTransition must follow finish directly for the exit animation to apply.
     */
    public void finish(boolean isAnimt) {
        super.finish();
        if (isAnimt)
            overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);

    }

    /**
     * Only one pending callback is kept: a second navigation for result replaces it, and the
     * earlier result then reaches no callback.
     */
    private ActivityResultCallback resultCallback;

    public void gotoLogin(@NonNull ActivityResultCallback resultCallback, Bundle bundle) {
        gotoActivityForResult(LoginActivity.class, resultCallback, bundle);
    }

    /**
     * @param clazz          目的地
     * @param resultCallback 回调
     * @param bundle         传到下一页的值
     * @param <T>            目标 Activity 的 Class
     */
    public <T extends Class<? extends Activity>> void gotoActivityForResult(T clazz, @NonNull ActivityResultCallback resultCallback, Bundle bundle) {
        // The bundle is put under the "Bundle" extra key, unlike gotoActivity, which uses
        // FragmentFactoryUtil.FRAGMENT_BUNDLE.
        this.resultCallback = resultCallback;
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        intent.putExtra("Bundle", bundle);
        startActivityForResult(intent, resultCallback.getRequestCode());
    }

    /**
     * @param clazz          目的地，由 CommonActivity 承载
     * @param resultCallback 回调
     * @param bundle         传到下一页的值
     * @param <T>            目标 Fragment 的 Class
     */
    public <T extends Class<? extends Fragment>> void gotoFragmentForResult(T clazz, @NonNull ActivityResultCallback resultCallback, Bundle bundle) {
        this.resultCallback = resultCallback;
        Intent intent = new Intent();
        // CommonActivity hosts the fragment, which is named by its class name and given the bundle
        // under the FragmentFactoryUtil keys.
        intent.setClass(this, CommonActivity.class);
        String className = clazz.getName();
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_NAME, className);
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
        startActivityForResult(intent, resultCallback.getRequestCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1111: 权限被拒绝
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            ToastUtil.show("您拒绝了读写SD卡权限");
            return;
        }
        // 1010: 权限已授予
        if (requestCode == REQUEST_CODE && resultCode == PermissionsActivity.PERMISSIONS_GRANTED) {
            havePermissions();
            return;
        }
        // The callback is not cleared after delivery, so later results with the same code reach it
        // again.
        if (resultCallback == null) return;
        if (requestCode == resultCallback.getRequestCode()) {
            resultCallback.onActivityResultCall(resultCode, data);
        }
    }

    /**
     * Starts the fragment host without waiting for a result.
     */
    public <T extends Class<? extends Fragment>> void gotoCommonActivity(T clazz, Bundle bundle) {
        Intent intent = new Intent(this, CommonActivity.class);
        String className = clazz.getName();
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_NAME, className);
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
        startActivity(intent);
    }

    public <T extends Class<? extends Fragment>> void gotoCommonActivity(T clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, CommonActivity.class);
        String className = clazz.getName();
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_NAME, className);
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
        // The result arrives in onActivityResult and reaches resultCallback only if its request
        // code equals requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void gotoActivity(Intent intent) {
        startActivity(intent);
    }

    public <T extends Class<? extends Activity>> void gotoActivity(T clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // The bundle travels under FragmentFactoryUtil.FRAGMENT_BUNDLE.
        intent.putExtra(FragmentFactoryUtil.FRAGMENT_BUNDLE, bundle);
        gotoActivity(intent);
    }

    public void startActivityAnimat(Activity activity) {
        // Applies the slide-in-right transition to the given activity; meant to be called right
        // after starting an activity.
        activity.overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
    }

    public void initToolbar(Toolbar toolbar, String title) {
        // The title is set before setSupportActionBar, and the navigation icon finishes with the
        // animation.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    public boolean isUIThread() {
        Thread msgThread = Thread.currentThread();
        // Compares thread ids with the main looper's thread captured in onCreate.
        return mUiThread.getId() == msgThread.getId();
    }

    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // A null process list counts as background. Only a process named exactly as the package
        // matches, so processes with a suffixed name never count.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public void sendMsg(String msg) {
        // Posts on the default EventBus; subscribers registered with it receive the MessageEvent.
        EventBus.getDefault().post(new MessageEvent(msg));
    }


    @Override
    public void showLoading() {

        // Drives both the progress view and the optional mILoading, which a subclass assigns.
        showBusyStatus();
        if (mILoading != null) {
            mILoading.showLoading();
        }

    }

    public void showLoading(String msg) {
        showBusyStatus(msg);
        if (mILoading != null) {
            mILoading.showLoading(msg);
        }
    }

    public void showLoading(String msg, boolean mIsNeedCacheDataView) {
        showBusyStatus(msg);
        if (mILoading != null) {
            mILoading.showLoading(msg);
        }
    }

    @Override
    public void showLoading(boolean isNeedCacheDataView) {
        showBusyStatus();
        if (mILoading != null) {
            mILoading.showLoading();
            LogUtil.e("---showLoading-----");
        }
    }


    @Override
    public void hideLoading() {

        // Clears the progress view and mILoading but leaves the tips helper's views as they are.
        cancelBusyStatus();
        if (mILoading != null) {
            mILoading.hideLoading();
            LogUtil.e("------hideLoading-----");
        }
    }

    public void hideAllTipsHlper() {
        // Hides loading, then every tip view; a null tips helper skips the second step.
        hideLoading();
        if (mTipsHelper != null)
            mTipsHelper.hideAllTipsHlper();
    }

    public void showError(String errorMsg) {
        // Does nothing when no tips helper was built.
        if (mTipsHelper != null)
            mTipsHelper.showError(errorMsg);
    }

    public void showError(String errorMsg, View.OnClickListener onClickListener) {
        if (mTipsHelper != null)
            mTipsHelper.showError(errorMsg, onClickListener);
    }

    public void showEmpty(String emptyMsg) {
        LogUtil.e("----showEmpty------msg-----------" + emptyMsg);
        if (mTipsHelper != null)
            mTipsHelper.showEmpty(emptyMsg);
        else {
            LogUtil.e("----mTipsHelper------null-----------");
        }
    }

    public void showEmpty(String emptyMsg, int drawableId) {
        if (mTipsHelper != null)
            mTipsHelper.showEmpty(emptyMsg, drawableId);
    }

    /**********************************************************
     * IActivityView
     *****************************************************************/
    @Override
    public void setBasePresenter(IActivityPresenter activityPresenter) {
        this.basePresenter = activityPresenter;
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(msg);
    }

    /**********************************************************
     * IDataProcess
     *****************************************************************/
    @Override
    public void onDataSuccess(T data) {
        // Success clears loading and all tips; an override that skips super leaves them showing.
        hideAllTipsHlper();
        LogUtil.e("------onDataSuccess---data-----" + data);
    }

    @Override
    public void onDataSuccess(String tag, T data) {
        hideAllTipsHlper();
        LogUtil.e("------onDataSuccess--------" + tag);
    }

    @Override
    public void onDataSuccess(String tag, Object extaData, T data) {
        hideAllTipsHlper();
        LogUtil.e("------onDataSuccess---mTagNum-----" + tag);
    }

    @Override
    public void onDataFailed(String msg) {
        // Failure hides loading and shows the message as a toast, but leaves tips unchanged.
        hideLoading();
        showMessage(msg);

    }

    @Override
    public void onDataFailed(String tag, String errorMsg) {
        hideLoading();
        showMessage(errorMsg);

    }

    @Override
    public void onDataFailed(String tag, Object extaData, String errorMsg) {
        hideLoading();
        showMessage(errorMsg);
        LogUtil.e(tag + "----onDataFailed=  " + extaData + "------tag---" + tag + "---msg----" + errorMsg);
    }

    @Override
    public void onDataFailed(int code, String tag, String errorMsg) {
        // Routes through onDataFailed(tag, errorMsg), so overriding that one method also covers
        // both code variants.
        onDataFailed(tag, errorMsg);
        LogUtil.e(tag + "----onDataFailed=  " + code + "------tag---" + tag + "---msg----" + errorMsg);
    }

    @Override
    public void onDataFailed(int code, String tag, Object extaData, String errorMsg) {
        onDataFailed(tag, errorMsg);
        LogUtil.e(tag + "----onDataFailed=  " + code + "------tag---" + tag + "---msg----" + errorMsg);
    }

    @Override
    public void killMyself() {
        // Plain finish, without the slide animation finish(true) adds.
        finish();

    }

    @Override
    public void onComplete(String tag) {

    }

    @Override
    public void onComplete() {

    }
}
