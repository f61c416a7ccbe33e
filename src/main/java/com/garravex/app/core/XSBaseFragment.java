/*
 * Gives fragments a shared lifecycle skeleton. onCreateView inflates getContentViewLayoutResID
 * once and caches it in rootView, then either the subclass's onViewCreated(View) or annotation
 * injection binds views. onActivityCreated calls initViews, builds the tips helper, captures an
 * XSBaseActivity host and finally calls the abstract three-argument onActivityCreated.
 * setUserVisibleHint, onResume and onPause turn pager visibility into first-visible, visible and
 * invisible hooks and report page start and end to AnalyManager. Busy indicators, navigation,
 * results, dialogs and keyboard calls are forwarded to the captured host. The IDataProcess
 * callbacks clear tips on success, or hide loading and toast the message on failure.
 */
package com.garravex.app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garravex.analy.AnalyManager;
import com.garravex.app.common.iface.IActivityView;
import com.garravex.app.common.iface.IDataProcess;
import com.garravex.app.common.iface.IFragmentPresenter;
import com.garravex.app.common.iface.IFragmentView;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.MyCacheEditListener;
import com.garravex.utils.IocViewUtils;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.tips.DefaultTipsHelper;
import com.garravex.widget.tips.TipsHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment的封装
 */

public abstract class XSBaseFragment<T> extends Fragment implements DefaultTipsHelper.OnClickTipListener, IFragmentView, IDataProcess<T> {
    /**
     * Static, so one value is shared by every fragment subclass and instance; it starts true and
     * is changed only through setIsReadCache.
     */
    public static boolean isReadCache = true;

    public static boolean isIsReadCache() {
        return isReadCache;
    }

    public static void setIsReadCache(boolean isReadCache) {
        XSBaseFragment.isReadCache = isReadCache;
    }

    /**
     * Built from the runtime subclass name, not XSBaseFragment, so log lines from different
     * concrete fragments can be told apart.
     */
    public String tag = " ---" + getClass().getSimpleName();

    /**
     * Cached across onCreateView calls so a rebuilt view hierarchy reuses the same inflated
     * layout; onDestroy sets it back to null.
     */
    public View rootView;
    /**
     * Set only by onFragmentVisibleChange; setUserVisibleHint reads it so that a false hint is
     * reported as a change only after a true one.
     */
    public boolean isFragmentVisible;
    public boolean isReuseView;
    /**
     * 是否第一次加载
     */
    public boolean isFirstVisible;

    /**
     * 上下文
     */
    public Context mContext;
    /**
     * Null unless the context passed to onAttach implements IActivityView, in which case
     * killMyself does nothing.
     */
    @Nullable
    protected IActivityView mIActivityView;
    /**
     * Receives every visibility hint, including hints that arrive before the view exists and that
     * this class otherwise ignores.
     */
    @Nullable
    protected IFragmentPresenter baseFragmentPresenter;


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast is guarded, so a host that is not an IActivityView leaves the field null
        // instead of throwing.
        if (context instanceof IActivityView) {
            mIActivityView = (IActivityView) context;
        }
    }


    /**
     * Runs when rootView is first inflated and again in onDestroy, so a re-inflated view gets
     * onFragmentFirstVisible once more; isFirstResume and isFirstInvisible are not reset here.
     */
    public void initVariable() {
        isFirstVisible = true;
        isFragmentVisible = false;
        isReuseView = true;
    }

    /**
     * Posts to the default bus, so every registered MessageEvent subscriber receives it, including
     * this fragment's own onEvent.
     */
    public void sendMsg(String msg) {
        EventBus.getDefault().post(new MessageEvent(msg));
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Lets onResume tell the first resume from later ones; it is never reset for the life of the
     * instance.
     */
    private boolean isFirstResume = true;
    /**
     * Sends the first false hint to onFirstUserInvisible and every later one to onUserInvisible.
     */
    private boolean isFirstInvisible = true;
    /**
     * Captured in onActivityCreated only when the host is an XSBaseActivity; each forwarding
     * method below checks it for null, so with any other host they all do nothing.
     */
    private XSBaseActivity activity;

    /**
     * Must be set before the tips helper is built in onActivityCreated; initViews runs just before
     * that and is the place to set it.
     */
    View tipHelperAttachedView;

    public View getTipHelperAttachedView() {
        return tipHelperAttachedView;
    }

    public void setTipHelperAttachedView(View tipHelperAttachedView) {
        this.tipHelperAttachedView = tipHelperAttachedView;
    }

    /**
     * Returns null when no attached view was set, which turns every tips wrapper below into a
     * no-op. The helper hides the attached view for empty and failed states, keeps it shown while
     * loading, and sends tip clicks to onTipClick.
     */
    protected TipsHelper initTipsHelper() {
        View tipViewAttach = getTipHelperAttachedView();
        LogUtil.e("-------initTipsHelper------");
        DefaultTipsHelper tipsHelper1 = null;
        if (tipViewAttach != null) {
            LogUtil.e("-------tipHelperAttachedView--不为空----" + tipViewAttach);
            DefaultTipsHelper helper = new DefaultTipsHelper.Builder()
                    .setAttachedView(tipViewAttach)
                    .setOnClickTipListener(this)//把当前Fragment作为提示的点击事件回调
                    .setHideTargetEmpty(true)
                    .setHideTargetFailed(true)
                    .setHideTargetLoading(false)
                    .create(getContext().getApplicationContext());

            tipsHelper1 = helper;
        } else {
            LogUtil.e("-------tipHelperAttachedView--为空----");
        }
        return tipsHelper1;
    }

    /**
     * Built at most once, in onActivityCreated; each wrapper checks it for null, so calls made
     * before then or without an attached view have no effect.
     */
    protected TipsHelper mTipsHelper;

    /**
     * 关闭所有提示状态
     */
    public void hideAllTipsHlper() {
        if (mTipsHelper != null) {
            mTipsHelper.hideAllTipsHlper();
            LogUtil.e("-------hideAllTipsHlper------");
        }
    }

    /**
     * 显示错误信息
     *
     * @param message
     */
    public void showError(String message) {
        if (mTipsHelper != null) {
            mTipsHelper.showError(message);
        }
    }

    /**
     * 显示错误信息
     *
     * @param message
     */
    public void showError(String message,View.OnClickListener listener) {
        if (mTipsHelper != null) {
            mTipsHelper.showError(message,listener);
        }
    }

    /**
     * 显示未登录提示
     */
    public void showNotLogin(String tip, String label) {
        if (mTipsHelper != null) {
            mTipsHelper.showNotLogin(tip, label);
            LogUtil.e("-------showNotLogin------");
        }

    }


    public void showEmpty(String tip) {
        if (mTipsHelper != null) {
            mTipsHelper.showEmpty(tip);
        }
    }

    public void showEmpty(String tip, int emptyType) {
        if (mTipsHelper != null) {
            mTipsHelper.showEmpty(tip, emptyType);
        }
    }

    public void showEmpty(String tip, View.OnClickListener listener) {
        if (mTipsHelper != null) {
            mTipsHelper.showEmpty(tip, listener);
        }
    }

    public void hideEmpty() {
        if (mTipsHelper != null) {
            mTipsHelper.hideEmpty();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registering here pairs with unregister in onDestroy; EventBus rejects a registered class
        // without a @Subscribe method, which onEvent supplies.
        super.onCreate(savedInstanceState);
        LogUtil.e("------onCreate---打开---" + tag);
        // 此处一定要注册
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only the first time; later calls return the cached view without resetting the
        // visibility flags.
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(getContentViewLayoutResID(), container, false);
            initVariable();
        }

        // Runs on every onCreateView, even with a cached view; a subclass that binds views itself
        // returns true to skip annotation injection.
        if (!onViewCreated(rootView)) {
            initIocView(rootView);
        }
        LogUtil.e("------onCreateView------" + tag);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs before the tips helper is built so a subclass can call setTipHelperAttachedView
        // here.
        initViews(rootView);
        super.onActivityCreated(savedInstanceState);
        // Keeps an existing helper if onActivityCreated runs again for the same instance.
        if (mTipsHelper == null) {
            mTipsHelper = initTipsHelper();
        }
        LogUtil.e("------onActivityCreated------" + tag);
        // With any other host, activity stays null and the abstract callback below receives null.
        if (getActivity() != null && getActivity() instanceof XSBaseActivity) {
            activity = (XSBaseActivity) getActivity();
        }
        // Called last, so subclasses see rootView, mTipsHelper and the host already set.
        onActivityCreated(savedInstanceState, rootView, activity);
    }


    public abstract void onActivityCreated(Bundle savedInstanceState, View rootView, @Nullable XSBaseActivity activity);

    public void initViews(View rootView) {
    }

    /**
     * Return true when the subclass has bound its views itself; onCreateView then skips
     * initIocView.
     */
    protected boolean onViewCreated(View rootView) {
        return false;
    }


    /**
     * Receives clicks from the helper built in initTipsHelper; does nothing unless overridden.
     */
    @Override
    public void onTipClick(View view, int status) {
    }

    public abstract int getContentViewLayoutResID();

    /*
    * 是否复用view
    * */
    protected void reuseView(boolean isReuse) {
        isReuseView = isReuse;
    }

    /**
     * Fragment是否可见
     *
     * @param isFragmentVisible
     */
    protected void onFragmentVisibleChange(boolean isFragmentVisible) {
        // Overrides should call super, since setUserVisibleHint relies on this field to avoid
        // reporting false twice in a row.
        this.isFragmentVisible = isFragmentVisible;
        LogUtil.e("----onFragmentVisibleChange------" + tag + "-----isVisible------" + isFragmentVisible);
    }

    /**
     * 当fragment对用户可见时会回调此方法
     */
    protected void onUserVisible() {
        LogUtil.e("----onUserVisible------" + tag);
    }

    /**
     * 初次用户不可见
     */
    protected void onFirstUserInvisible() {
        LogUtil.e("----onFirstUserInvisible------" + tag);
    }

    /**
     * 当fragment对用户不可见
     */
    protected void onUserInvisible() {
        LogUtil.e("----onUserInvisible------" + tag);
    }

    /**
     * Clearing isFirstVisible makes this fire once per inflated view; an override that skips super
     * would make it fire on every true hint.
     */
    protected void onFragmentFirstVisible() {
        isFirstVisible = false;
        LogUtil.e("----onFragmentFirstVisible------" + tag);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwarded before the rootView check, so the presenter also hears hints given before
        // onCreateView.
        if (baseFragmentPresenter != null) {
            baseFragmentPresenter.setUserVisibleHint(isVisibleToUser);
        }
        // isFirstVisible is still false here before inflation, so if the only true hint comes
        // early, onFragmentFirstVisible waits for the next true hint after the view exists.
        if (rootView == null) {
            return;
        }
        // Example: the first true hint after inflation calls onFragmentFirstVisible then
        // onFragmentVisibleChange(true); a second true hint calls only
        // onFragmentVisibleChange(true).
        if (isFirstVisible && isVisibleToUser) {
            onFragmentFirstVisible();
        }
        // Invisible hooks run on every false hint, even if the fragment was never visible.
        if (!isVisibleToUser) {
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstUserInvisible();
            } else {
                onUserInvisible();
            }
        }

        if (isVisibleToUser) {

            // True is reported on every true hint, even a repeated one, while false is reported
            // only after a true.
            onFragmentVisibleChange(true);
        } else {
            if (isFragmentVisible) {
                onFragmentVisibleChange(false);
            }
        }
    }

    /**
     * Binds annotated members of this fragment to views found under view.
     */
    protected void initIocView(View view) {
        IocViewUtils.initIocView(this, view);
    }

    /**
     * Silently dropped before onActivityCreated, with a host that is not an XSBaseActivity, or
     * while the host is finishing.
     */
    public void setTouchEventListener(XSBaseActivity.TouchEventListener touchEventListener) {
        if (activity != null && !activity.isFinishing()) {
            activity.setTouchEventListener(touchEventListener);
        }
    }

    protected <T extends Class<? extends Activity>> void gotoActivity(T type, @Nullable Bundle bundle) {
        if (type == null || activity == null) return;
        // Does nothing until onActivityCreated has run with an XSBaseActivity host.
        activity.gotoActivity(type, bundle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onResume() {
        super.onResume();
        // The first resume sends the analytics page-start and returns before onUserVisible.
        // onPause has no such guard.
        if (isFirstResume) {
            isFirstResume = false;
            AnalyManager.getInstance().onAnalyPageStart(getClass().getSimpleName());
            return;
        }
        // Fragments outside a pager keep the default true hint; off-screen pager pages skip
        // onUserVisible but still report a page start.
        if (getUserVisibleHint()) {
            onUserVisible();
        }
        AnalyManager.getInstance().onAnalyPageStart(getClass().getSimpleName());
        LogUtil.e("------onResume------" + tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        // As in onResume, off-screen pages skip onUserInvisible, but page end is reported on every
        // pause.
        if (getUserVisibleHint()) {
            onUserInvisible();
        }
        LogUtil.e("------onPause------" + tag);
        AnalyManager.getInstance().onAnalyPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        // Dropping the cached view makes the next onCreateView inflate afresh, and initVariable
        // below restores the first-visible state.
        rootView = null;

        super.onDestroy();
        initVariable();

        LogUtil.e("------onDestroy------" + tag);
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    @Override
    public boolean isFinishing() {
        return false;
    }

    public void showBusyStatus() {
        showBusyStatus("");
    }

    /**
     * 显示忙碌状态
     */
    public void showBusyStatus(String message) {
        // Unlike the navigation helpers, the busy-status methods do not check whether the host is
        // finishing.
        if (activity != null) {
            activity.showBusyStatus(message);
        }
    }

    /**
     * 取消忙碌状态
     */
    public void cancelBusyStatus() {
        if (activity != null) {
            activity.cancelBusyStatus();
        }
    }


    /**
     * 取消忙碌失败
     */
    public void cancelBusyFailure() {

        // Like cancelBusyStatus, this does nothing without an XSBaseActivity host.
        if (activity != null) {
            activity.cancelBusyFailure();
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * 通过fragment跳转到其它页面，其它页面结束后，会收到该回调
     *
     * @param page
     * @param callback
     * @param bundle
     * @param <T>
     */
    public <T extends Class<? extends Fragment>> void gotoFragmentForResult(T page, @NonNull ActivityResultCallback callback, final Bundle bundle) {
        if (activity != null && !activity.isFinishing()) {
            activity.gotoFragmentForResult(page, callback, bundle);
        }
    }

    /**
     * 关闭键盘事件
     */
    public void hideSoftInputAt(EditText editText) {
        if (activity != null && !activity.isFinishing()) {
            activity.hideSoftInputAt(editText);
        }
    }

    /**
     * 在主线程中运行
     *
     * @param run
     */
    protected void runOnMainThread(Runnable run) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnMainThread(run);
        }
    }


    protected void finish() {
        finish(false);
    }

    /**
     * 结束当前界面
     *
     * @param force
     */
    protected void finish(boolean force) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish(force);
        }
    }

    public void gotoLogin(@NonNull ActivityResultCallback callback, Bundle bundle) {
        if (activity != null && !activity.isFinishing()) {
            activity.gotoLogin(callback, bundle);
        }
    }

    /**
     * 跳转指定的页面
     */
    public <T extends Class<? extends Activity>> void gotoActivityForResult(T page, @NonNull ActivityResultCallback callback, Bundle bundle) {
        if (activity != null && !activity.isFinishing()) {
            activity.gotoActivityForResult(page, callback, bundle);
        }
    }

    /**
     * 当前页面结束时，界面会收到该回调
     *
     * @param resultCode 结果代码
     */
    public void setResult(int resultCode) {
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(resultCode);
        }
    }

    /**
     * 当前页面结束时，界面会收到该回调
     *
     * @param resultCode 结果代码
     * @param data       返回的数据
     */
    public void setResult(int resultCode, Intent data) {
        if (activity != null && !activity.isFinishing()) {
            activity.setResult(resultCode, data);
        }
    }

    /**
     * 显示提示框
     *
     * @param message
     * @param callBack
     */
    public void showDialog(String message, final MyCacheEditListener.CommonDialogListener callBack) {
        if (activity != null && !activity.isFinishing()) {
            activity.showDialog(message, callBack);
        }
    }

    /**
     * 隐藏提示框
     */
    public void hideDialogFragment() {
        if (activity != null && !activity.isFinishing()) {
            activity.hideDialogFragment();
        }
    }

    /**
     * Null before onActivityCreated or when the host is not an XSBaseActivity.
     */
    public XSBaseActivity getCurrentActivity() {
        return activity;
    }


    /**
     * 跳转一般页面
     *
     * @param type
     * @param bundle
     * @param <T>
     */
    protected <T extends Class<? extends Fragment>> void gotoCommonActivity(T type, @Nullable Bundle bundle) {
        if (activity != null && !activity.isFinishing()) {
            activity.gotoCommonActivity(type, bundle);
        }
    }

    /****
     * 接受到消息
     *
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
    }

    /**
     * Any untagged success clears every tip the helper shows.
     */
    @Override
    public void onDataSuccess(T response) {
        hideAllTipsHlper();
    }

    @Override
    public void onDataSuccess(String tag, T response) {
        // Only this tagged variant needs a non-null response before clearing tips; the other two
        // success callbacks clear them unconditionally.
        if (response != null) {
            hideAllTipsHlper();
        }
    }

    @Override
    public void onDataSuccess(String tag, Object index, T response) {
        hideAllTipsHlper();
    }

    @Override
    public void onDataFailed(String msg) {
        // Failure hides the host's busy indicator and shows msg as a toast; tips shown by the
        // helper are left unchanged.
        hideLoading();
        showMessage(msg);
    }

    @Override
    public void onDataFailed(String tag, String msg) {
        hideLoading();
        showMessage(msg);
    }

    @Override
    public void onDataFailed(String tag, Object index, String msg) {
        hideLoading();
        showMessage(msg);
    }

    @Override
    public void onDataFailed(int tageId, String tag, String msg) {
        // Delegates to the two-argument version, so overriding that one also covers both
        // id-carrying variants.
        onDataFailed(tag, msg);
        LogUtil.e(tag + "----onDataFailed=  " + tageId + "------tag---" + tag + "---msg----" + msg);
    }

    @Override
    public void onDataFailed(int tageId, String tag, Object index, String msg) {
        // index is dropped here, so the four-argument failure also ends in onDataFailed(tag, msg).
        onDataFailed(tag, msg);
        LogUtil.e(tag + "----onDataFailed=  " + tageId + "------tag---" + tag + "---msg----" + msg);
    }

    /**
     * Both completion callbacks are empty hooks for subclasses.
     */
    @Override
    public void onComplete(String tag) {

    }


    @Override
    public void onComplete() {

    }


    @Override
    public void setBaseFragmentPresenter(@Nullable IFragmentPresenter presenter) {
        // Passing null stops setUserVisibleHint from forwarding hints.
        this.baseFragmentPresenter = presenter;
    }


    @Override
    public void showLoading() {
        // Loading is shown as the host's busy indicator, so it does nothing without an
        // XSBaseActivity host.
        showBusyStatus();
    }

    @Override
    public void hideLoading() {
        cancelBusyStatus();
    }

    @Override
    public void showMessage(String message) {
        // Goes straight to ToastUtil, not through the host, so it still runs when activity is
        // null.
        ToastUtil.show(message);
    }

    @Override
    public void killMyself() {
        // Forwarded only when onAttach found an IActivityView host.
        if (mIActivityView != null) {
            mIActivityView.killMyself();
        }
    }

}
