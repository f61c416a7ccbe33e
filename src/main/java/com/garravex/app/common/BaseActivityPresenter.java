/*
 * Runs Retrofit observables off the main thread and turns each result into callbacks on the bound
 * activity's data interface. A request enters through a getData overload, is subscribed on the io
 * scheduler and observed on the main thread. It then lands in onNext or onError, which unwrap
 * BaseDataResponse or BaseListResponse and pick an onDataSuccess or onDataFailed overload by
 * whether a tag and an extra flag were given. Subscriptions are held in one CompositeDisposable,
 * or as the single latest Disposable when the build mask sets OPEN_SINGLETON_DISPOSABLE. onDestroy
 * clears both view references and disposes what is held, after which checkFinish stops result and
 * error delivery.
 */
package com.garravex.app.common;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.garravex.app.common.iface.IActivityPresenter;
import com.garravex.app.common.iface.IActivityView;
import com.garravex.app.common.iface.IDataProcess;
import com.garravex.app.common.iface.IRxProcess;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.utils.ExceptionUtils;
import com.garravex.utils.LogUtil;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Raw Observer: the untagged getData subscribes this presenter itself, so onSubscribe, onNext,
 * onError and onComplete here receive that stream directly.
 */
public class BaseActivityPresenter implements IActivityPresenter, IRxProcess, Observer {
    /**
     * Bit tested by checkOpenBuild; when the mask from initBuild contains it, addDisposable keeps
     * only the newest subscription.
     */
    public static final int OPEN_SINGLETON_DISPOSABLE = 2;
    private static final int OPEN_DEFUALT = 1 << 0;
    /**
     * Mask returned by initBuild; the default 0 sends every subscription into
     * mCompositeDisposable.
     */
    private int mPresenterBuild = 0;
    /**
     * Only one of these is filled: the composite when the singleton bit is off, the single
     * Disposable when it is on; the composite stays null in singleton mode.
     */
    protected CompositeDisposable mCompositeDisposable;
    protected Disposable mDisposable;

    /**
     * Both point to the same activity and are set and cleared together, so checkFinish returning
     * false also means mIDataProcess is non-null.
     */
    protected IActivityView mIActivityView;
    protected IDataProcess mIDataProcess;

    /**
     * initBuild runs here, before subclass field initializers, so an override must not rely on
     * subclass fields; the activity then receives this presenter through setBasePresenter.
     */
    public BaseActivityPresenter(XSBaseActivity mIActivityView) {
        mPresenterBuild = initBuild();
        if (!checkOpenBuild(BaseActivityPresenter.OPEN_SINGLETON_DISPOSABLE)) {
            mCompositeDisposable = new CompositeDisposable();
        }
        this.mIActivityView = mIActivityView;
        this.mIDataProcess = mIActivityView;
        mIActivityView.setBasePresenter(this);
    }

    /**
     * Results reach onNext(Object) and errors onError(Throwable), while onSubscribe shows loading
     * and stores the subscription.
     */
    public <T> void getData(Observable<T> observable) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * Tagged requests go through TagObserver, which is handed the tag, the optional flag and this
     * presenter.
     */
    public <T> void getData(final String tag, Observable<T> observable) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TagObserver(tag, this));
    }

    public <T> void getData(final String tag, Object flag, Observable<T> observable) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TagObserver(tag, flag, this));
    }

    /**
     * concat subscribes to the second source only after the first completes empty. An error in the
     * first ends the chain without trying the second. If both sources are empty, no callback fires. Loading
     * is not shown.
     */
    public <T> void getData(boolean isNetworkFirst, final String tag, Observable<T> cacheObservable, Observable<T> networkObservable) {
        // firstElement takes the first item and cancels the rest, e.g. with isNetworkFirst true a
        // network reply is delivered and the cache source is never subscribed.
        Observable.concat(isNetworkFirst ? networkObservable : cacheObservable, isNetworkFirst ? cacheObservable : networkObservable)
                .firstElement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Null when the singleton bit is set; this path does not go through
                        // addDisposable.
                        if (mCompositeDisposable != null) {
                            mCompositeDisposable.add(d);
                        }

                    }

                    // Routes through onNext(tag, null, o), so with a non-null tag a successful
                    // wrapper reaches onDataSuccess(tag, data) and a failed one onDataFailed(code,
                    // tag, message).
                    @Override
                    public void onSuccess(Object o) {
                        //获取数据
                        onMyNext(tag, o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onMyError(tag, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Passes a null flag, so the three-argument onError behaves like onError(tag, e).
     */
    private void onMyError(String tag, Throwable e) {
        onError(tag, null, e);
    }


    private void onMyNext(String tag, Object o) {
        onNext(tag, null, o);
    }

    /**
     * Clearing the view references first makes any callback still on its way see checkFinish true
     * and return. Once disposed, the composite also disposes anything added to it later.
     */
    @Override
    public void onDestroy() {
        this.mIActivityView = null;
        this.mIDataProcess = null;

        //解除绑定
        if (mCompositeDisposable != null && mCompositeDisposable.size() > 0) {
            mCompositeDisposable.dispose();
            mCompositeDisposable.clear();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Every untagged request shows loading; onError(Throwable) hides it, but onNext and
        // onComplete here do not.
        showLoading();
        addDisposable(d);
    }

    @Override
    public void showLoading() {
        if (this.mIActivityView != null) {
            this.mIActivityView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (this.mIActivityView != null) {
            this.mIActivityView.hideLoading();
        }
    }

    /**
     * With the singleton bit set, the previous subscription is disposed before the new one is
     * stored, e.g. two quick untagged getData calls leave only the second running.
     */
    @Override
    public void addDisposable(Disposable d) {
        if (!checkOpenBuild(BaseActivityPresenter.OPEN_SINGLETON_DISPOSABLE)) {
            mCompositeDisposable.add(d);
        } else {
            if (mDisposable != null) {
                mDisposable.dispose();
            }
            mDisposable = d;
        }
    }

    /**
     * 数据返回成功
     */
    @Override
    public void onNext(@NonNull Object o) {
        // Forwards with a null tag, so results reach the single-argument onDataSuccess or
        // onDataFailed.
        onNext(null, o);
    }

    @Override
    public void onNext(String tag, Object o) {
        if (checkFinish()) return;
        onNextData(tag, null, o);
    }

    @Override
    public void onNext(String tag, Object extra, Object response) {
        if (checkFinish()) return;
        onNextData(tag, extra, response);
    }

    /**
     * extra is the caller's flag. On failure, tag with flag gets only the
     * message, while tag alone also gets the server code.
     */
    private void onNextData(String tag, Object extra, Object response) {
        // Wrapped replies are judged by isSuccess and unwrapped with getData; any other object,
        // such as a bare UploadModel, counts as success and is passed whole.
        if (mIDataProcess == null) return;
        if (response instanceof BaseDataResponse || response instanceof BaseListResponse) {
            if (response instanceof BaseDataResponse) {
                BaseDataResponse result = (BaseDataResponse) response;
                if (result.isSuccess()) {
                    if (tag != null) {
                        if (extra != null) {
                            mIDataProcess.onDataSuccess(tag, extra, result.getData());
                        } else {
                            mIDataProcess.onDataSuccess(tag, result.getData());
                        }
                    } else {
                        mIDataProcess.onDataSuccess(result.getData());
                    }
                } else {

                    if (tag != null) {
                        if (extra != null) {
                            mIDataProcess.onDataFailed(tag, extra, result.getMessage());
                        } else {
                            LogUtil.e("--------getMessage------------");
                            mIDataProcess.onDataFailed(result.getCode(), tag, result.getMessage());
                        }
                    } else {
                        mIDataProcess.onDataFailed(result.getMessage());
                    }
                }
            } else if (response instanceof BaseListResponse) {
                // Mirrors the BaseDataResponse branch case for case, so a change to one dispatch
                // rule must be made in both.
                BaseListResponse result = (BaseListResponse) response;
                if (result.isSuccess()) {
                    if (tag != null) {
                        if (extra != null) {
                            mIDataProcess.onDataSuccess(tag, extra, result.getData());
                        } else {
                            mIDataProcess.onDataSuccess(tag, result.getData());
                        }
                    } else {
                        mIDataProcess.onDataSuccess(result.getData());
                    }
                } else {
                    if (tag != null) {
                        if (extra != null) {
                            mIDataProcess.onDataFailed(tag, extra, result.getMessage());
                        } else {
                            LogUtil.e("--------getMessage------------");
                            mIDataProcess.onDataFailed(result.getCode(), tag, result.getMessage());
                        }
                    } else {
                        mIDataProcess.onDataFailed(result.getMessage());
                    }
                }
            }
        } else {
            // A null tag wins even when an extra is given, so the extra is forwarded only
            // alongside a tag.
            if (tag == null) {
                mIDataProcess.onDataSuccess(response);
            } else if (extra != null) {
                mIDataProcess.onDataSuccess(tag, extra, response);
            } else {
                mIDataProcess.onDataSuccess(tag, response);
            }
        }
    }

    /**
     * 错误时处理
     */
    @Override
    public void onError(@NonNull Throwable e) {
        // Only this untagged entry hides loading before delegating; the tagged onError overloads
        // do not.
        if (checkFinish()) return;
        if (this.mIActivityView != null) {
            this.mIActivityView.hideLoading();
        }
        onError(null, e);
    }

    @Override
    public void onError(String tag, @NonNull Throwable e) {
        if (checkFinish() || mIDataProcess == null) return;
        // handleException turns the throwable into a message, a code and possibly a response; a
        // response switches to the coded four-argument onDataFailed.
        ExceptionUtils.ResponeThrowable throwable = ExceptionUtils.handleException(e);
        if (tag == null) {
            mIDataProcess.onDataFailed(throwable.message);
        } else {
            if (throwable.getResponse() == null) {
                mIDataProcess.onDataFailed(tag, throwable.message);
            } else {
                mIDataProcess.onDataFailed(throwable.code, tag, throwable.getResponse(), throwable.message);
            }
        }
    }

    @Override
    public void onError(String tag, Object flag, Throwable e) {
        if (checkFinish() || mIDataProcess == null) return;
        ExceptionUtils.ResponeThrowable throwable = ExceptionUtils.handleException(e);
        // A null tag sends only the message, even when a flag is set.
        if (tag == null) {
            mIDataProcess.onDataFailed(throwable.message);
        } else {
            if (flag != null) {
                if (throwable.getResponse() == null) {
                    mIDataProcess.onDataFailed(tag, flag, throwable.message);
                } else {
                    // With a response the flag is dropped, giving the same call that onError(tag,
                    // e) makes.
                    mIDataProcess.onDataFailed(throwable.code, tag, throwable.getResponse(), throwable.message);
                }
            } else {
                if (throwable.getResponse() == null) {
                    mIDataProcess.onDataFailed(tag, throwable.message);
                } else {
                    mIDataProcess.onDataFailed(throwable.code, tag, throwable.getResponse(), throwable.message);
                }
            }
        }
    }

    /**
     * 完成后处理
     */
    @Override
    public void onComplete() {
        onComplete(null);
    }

    @Override
    public void onComplete(String msg) {
        if (checkFinish()) return;
        // A null msg, as from onComplete(), calls the no-argument onComplete on the data
        // interface.
        if (msg == null) {
            mIDataProcess.onComplete();
        } else {
            mIDataProcess.onComplete(msg);
        }

    }

    /**
     * 检测关联的页面是否已经关闭
     */
    @Override
    public boolean checkFinish() {
        // True after onDestroy or once the activity is finishing, which stops result delivery
        // before the screen goes away.
        return this.mIActivityView == null || this.mIActivityView.isFinishing();
    }

    private boolean checkOpenBuild(int build) {
        // Every bit of build must be set, e.g. mask 3 with build 2 gives 3 & 2 = 2, true; mask 1
        // gives 0, false.
        boolean c = (mPresenterBuild & build) == build;
        LogUtil.e("    checkOpenBuild   " + build + "   -------  c " + c);
        return c;
    }

    /**
     * Subclasses return a mask such as OPEN_SINGLETON_DISPOSABLE; the default 0 turns no option
     * on.
     */
    protected int initBuild() {
        return 0;
    }
    /**
     * The lifecycle hooks from here on do nothing in this class; subclasses override the ones they
     * need.
     */
    @Override
    public void onRestart() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }
}
