/*
 * Runs Rx requests for a fragment and turns their results into calls on the fragment's data
 * callbacks. The constructor takes the fragment as both view and data handler and registers itself
 * with it. Each getData form subscribes on the io scheduler and observes on the main thread. The
 * untagged form subscribes this presenter itself, whose Observer methods track the subscription,
 * show loading and unpack response wrappers; tagged forms subscribe a TagObserver built with the
 * tag, optional extra and this presenter. Data, error and complete callbacks return early once
 * checkFinish() reports the view gone or finishing, and onDestroy disposes the tracked
 * subscriptions.
 */
package com.garravex.app.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garravex.app.common.iface.IDataProcess;
import com.garravex.app.common.iface.IFragmentPresenter;
import com.garravex.app.common.iface.IFragmentView;
import com.garravex.app.common.iface.IRxProcess;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.utils.ExceptionUtils;
import com.garravex.utils.LogUtil;

import io.reactivex.MaybeObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BaseFragmentPresenter implements IFragmentPresenter, IRxProcess,
		Observer {
	/**
	 * 是否设置默认值，true为1，false为0,使用compositeDisposable
	 */
	private static final int OPEN_DEFUALT = 1 ;
	/**
	 * Bit that initBuild() can set so that only the latest subscription is kept in mDisposable,
	 * instead of using a CompositeDisposable.
	 */
	public static final int OPEN_SINGLETON_DISPOSABLE = 2 ;
	protected IFragmentView mIFragmentView ;
	protected CompositeDisposable mCompositeDisposable ;
	protected Disposable mDisposable ;
	protected IDataProcess mIDataProcess ;
	private boolean mIsVisibleToUser ;
	/**
	 * Bit flags taken from initBuild(); the default 0 selects the composite.
	 */
	private int mPresenterBuild = 0 ;

	public BaseFragmentPresenter(XSBaseFragment fragment) {
		// initBuild() runs inside the base constructor, before any subclass field initializers, so
		// an override should return a constant.
		mPresenterBuild = initBuild() ;
		// Example: initBuild() returning 2 gives (2 & 2) == 2, so no composite is made and
		// addDisposable keeps one subscription at a time.
		if(!checkOpenBuild(OPEN_SINGLETON_DISPOSABLE)) {
			mCompositeDisposable = new CompositeDisposable() ;
		}
		// The same fragment serves as data handler and view: results go to mIDataProcess, while
		// loading and finish checks go to mIFragmentView.
		mIDataProcess = fragment ;
		mIFragmentView = fragment ;
		mIFragmentView.setBaseFragmentPresenter(this);
	}

	@Override
	public void onViewCreated(@Nullable Bundle savedInstanceState) {

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

	}

	@Override
	public void onCreateView(Bundle savedInstanceState) {

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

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

	@Override
	public void onDestroyView() {

	}

	@Override
	public void onDestroy() {
		// Both holders are checked because only one of them is in use, depending on the build
		// flags.
		if(mCompositeDisposable!=null&&mCompositeDisposable.size()>0){
			mCompositeDisposable.dispose();
		}
		if(mDisposable!=null&&!mDisposable.isDisposed()){
			mDisposable.dispose();
		}
	}

	@Override
	public void showLoading() {
		if(mIFragmentView!=null){
			mIFragmentView.showLoading();
		}
	}
	
	@Override
	public void hideLoading() {
		if(mIFragmentView!=null){
			mIFragmentView.hideLoading();
		}
	}

	public <T> void getData(Observable<T> observable) {
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(this) ;
	}

	public <T> void getData(final String tag, Observable<T> observable) {
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new TagObserver(tag,this)) ;
	}

	public <T> void getData(final String tag,final Object extra,Observable<T> observable) {

	  observable.subscribeOn(Schedulers.io())
			  .observeOn(AndroidSchedulers.mainThread()).subscribe(new TagObserver(tag,extra,this));
	}

	/**
	 * 依次订阅cache与http，只取第一个发出的数据
	 */
	public <T>void getData(final boolean gradualRequest, final String tag,Observable<T> cache,Observable<T> http){
		// concat subscribes to http only after cache completes, and firstElement takes the first
		// item from either; a cached value ends the chain before the network call, and an empty
		// cache falls through to http.
		Observable<T> concat = Observable.concat(cache, http) ;
		concat.firstElement().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new MaybeObserver<Object>() {
			@Override
			public void onSubscribe(Disposable d) {
				// Unlike onSubscribe below, this path shows no loading indicator.
				if(mCompositeDisposable!=null) {
					mCompositeDisposable.add(d);
				}
			}

			@Override
			public void onSuccess(Object o) {
				// Routed as a tagged result with no extra, so a failed wrapper also reports its
				// code.
				onMyNext(tag,o);
			}

			@Override
			public void onError(Throwable e) {
				onMyError(tag,e);
			}

			// If both sources complete without an item, no callback reaches mIDataProcess.
			@Override
			public void onComplete() {

			}
		});
	}

	private void onMyError(String tag, Throwable e) {
		onError(tag,null,e);
	}
	private void onMyNext(String tag, Object o) {
		onNext(tag,null,o);
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		mIsVisibleToUser = isVisibleToUser ;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Bundle data) {

	}

	@Override
	public void onAttach() {

	}

	@Override
	public void onDetach() {

	}

	@Override
	public void onSubscribe(@NonNull Disposable d) {
		// Called once per untagged subscription, before any item, so loading is shown for each
		// request.
		showLoading();
		addDisposable(d);
	}

	@Override
	public void addDisposable(Disposable disposable) {
		if(mCompositeDisposable!=null) {
			mCompositeDisposable.add(disposable);
		}else{
			// Single mode: the previous request is disposed, so a newer getData call cancels an
			// older one that is still running.
			if(mDisposable!=null){
				mDisposable.dispose();
			}
			mDisposable = disposable ;
		}
	}

	@Override
	public void onNext(@NonNull Object t) {
		onNext(null,t);
	}

	@Override
	public void onNext(String tag, Object t) {
		if(checkFinish()) return;
		onNextData(tag,null,t);
	}

	@Override
	public void onNext(String key, Object extra, Object t) {
		if (checkFinish()) return;
		onNextData(key, extra, t);
	}

	/**
	 * Only BaseDataResponse and BaseListResponse are unpacked; any other value is passed on as
	 * success as it is. Tagged failures without an extra also carry the response code.
	 */
	private void onNextData(String tag, Object extra, Object t){
		// Example: a failed BaseListResponse with tag "list" and no extra becomes
		// onDataFailed(code, "list", message); with a null tag, only the message is passed.
		if (mIDataProcess == null) return;
		if(t instanceof BaseDataResponse || t instanceof BaseListResponse){
			if(t instanceof BaseDataResponse){
				BaseDataResponse data = (BaseDataResponse) t;
				if(data.isSuccess()){
					if(tag!=null){
						if(extra!=null){
							mIDataProcess.onDataSuccess(tag,extra,data.getData());
						}else {
							mIDataProcess.onDataSuccess(tag, data.getData());
						}
					}else {
						mIDataProcess.onDataSuccess(data.getData());
					}
				}else{
					if(tag!=null){
						if(extra!=null){
							mIDataProcess.onDataFailed(tag,extra,data.getMessage());
						}else {
							mIDataProcess.onDataFailed(data.getCode(), tag, data.getMessage());
						}
					}else{
						mIDataProcess.onDataFailed(data.getMessage());
					}
				}
			}else if(t instanceof BaseListResponse){
				BaseListResponse listData = (BaseListResponse) t;
				if(listData.isSuccess()){
					if(tag!=null){
						if(extra!=null){
							mIDataProcess.onDataSuccess(tag,extra,listData.getData());
						}else {
							mIDataProcess.onDataSuccess(tag, listData.getData());
						}
					}else {
						mIDataProcess.onDataSuccess(listData.getData());
					}
				}else{
					if(tag!=null){
						if(extra!=null){
							mIDataProcess.onDataFailed(tag,extra,listData.getMessage());
						}else{
							LogUtil.e("--------getMessage------------");
							mIDataProcess.onDataFailed(listData.getCode(), tag, listData.getMessage());
						}
					}else{
						mIDataProcess.onDataFailed(listData.getMessage());
					}
				}
			}
		}else{
			// Values of any other type, including null, go to onDataSuccess; the tag and extra
			// only choose the overload.
			if(tag==null){
				mIDataProcess.onDataSuccess(t);
			}else if(extra!=null){
				mIDataProcess.onDataSuccess(tag,extra,t);
			}else{
				mIDataProcess.onDataSuccess(tag,t);
			}
		}
	}

	@Override
	public void onError(@NonNull Throwable e) {
		// Only this untagged entry point hides loading. The tagged overloads below do not.
		if(checkFinish()) return;
		if(mIFragmentView!=null){
			mIFragmentView.hideLoading();
		}
		onError(null,e);
	}

	@Override
	public void onError(String tag, @NonNull Throwable e) {
		if(checkFinish()||mIDataProcess==null) return ;
		// handleException turns the throwable into a code, a message and an optional response;
		// when a response is present, the four-argument failure callback is chosen.
		ExceptionUtils.ResponeThrowable errorModel = ExceptionUtils.handleException(e);
	    if(tag==null){
			mIDataProcess.onDataFailed(errorModel.message);
	    }else if (errorModel.getResponse() == null) {
		    mIDataProcess.onDataFailed(tag, errorModel.message);
	    } else {
		    mIDataProcess.onDataFailed(errorModel.code, tag, errorModel.getResponse(), errorModel.message);
	    }
	}

	@Override
	public void onError(String tag, Object extra, Throwable e) {
		if(checkFinish()||mIDataProcess==null) return ;
		ExceptionUtils.ResponeThrowable errorModel = ExceptionUtils.handleException(e);
		if(tag==null){
			mIDataProcess.onDataFailed(errorModel.message);
		}else if(extra!=null){
			// When a response is present, the extra is not passed on, and the same four-argument
			// callback as in the no-extra case is used.
			if(errorModel.getResponse() ==null)
				mIDataProcess.onDataFailed(tag,extra, errorModel.message);
			else
				mIDataProcess.onDataFailed(errorModel.code, tag, errorModel.getResponse(),errorModel.message);
		}else if (errorModel.getResponse() == null) {
			mIDataProcess.onDataFailed(tag, errorModel.message);
		} else {
			mIDataProcess.onDataFailed(errorModel.code, tag, errorModel.getResponse(),errorModel.message);
		}
	}

	@Override
	public void onComplete() {
		onComplete(null);
	}

	@Override
	public void onComplete(String tag) {
		if(checkFinish()) return;
		if(tag==null){
			if(mIDataProcess!=null) mIDataProcess.onComplete();
		}else{
			if(mIDataProcess!=null) mIDataProcess.onComplete(tag);
		}
	}

	@Override
	public boolean checkFinish() {
		// True when the view is null or finishing; the data, error and complete callbacks all
		// return early on it.
		return mIFragmentView==null||mIFragmentView.isFinishing();
	}

	/**
	 * 检测是否设置默认值，true为1，false为0,使用compositeDisposable
	 * @return true is openDefault ,false is close defaut and open compositeDisposable.
     */
	private boolean checkOpenBuild(int build){
		// Tests that every bit of build is set; e.g. flags 3 with build 2 give (3 & 2) == 2, which
		// is true.
		return (mPresenterBuild&build)==build;
	}
	/**
	 * Override to return OPEN_SINGLETON_DISPOSABLE when only the latest request should stay alive.
	 */
	protected int initBuild() {
		return 0 ;
	}
}
