/*
 * Adapts an RxJava Observer to an IRxProcess callback target, labelling every event with mTag and,
 * if given, mTagNum so one target can tell several requests apart. Subscription disposables are
 * handed to the target, and the loading indicator is hidden on every next, error and completion
 * event.
 */
package com.garravex.app.common;

import android.support.annotation.NonNull;

import com.garravex.app.common.iface.IRxProcess;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * description：Rxjava观察者
 */

public class TagObserver implements Observer {

    private IRxProcess mIRxProcess;
    private String mTag;
    private Object mTagNum;

    public TagObserver(String mTag, IRxProcess mIRxProcess) {
        this.mTag = mTag;
        this.mIRxProcess = mIRxProcess;
    }

    public TagObserver(String mTag, Object mTagNum, IRxProcess mIRxProcess) {
        this.mTag = mTag;
        this.mTagNum = mTagNum;
        this.mIRxProcess = mIRxProcess;
    }

    @Override
    public void onSubscribe(@NonNull Disposable disposable) {
        // Registers each subscription with the target so it can be disposed later.
        mIRxProcess.addDisposable(disposable);
    }

    @Override
    public void onNext(@NonNull Object object) {
        mIRxProcess.hideLoading();
        // A non-null mTagNum selects the three-argument overloads; otherwise the tag-only ones are
        // used.
        if (mTagNum != null) {
            mIRxProcess.onNext(mTag, mTagNum, object);
        } else {
            mIRxProcess.onNext(mTag, object);
        }

    }

    @Override
    public void onError(@NonNull Throwable throwable) {
        // When checkFinish() reports true the error is dropped completely, without hiding the
        // loading indicator or calling onError.
        if (mIRxProcess.checkFinish()) return;
        mIRxProcess.hideLoading();
        if (mTagNum != null) {
            mIRxProcess.onError(mTag, mTagNum, throwable);
        } else {
            mIRxProcess.onError(mTag, throwable);
        }
    }

    @Override
    public void onComplete() {
        // Completion reports only the tag, even for observers built with mTagNum.
        mIRxProcess.hideLoading();
        mIRxProcess.onComplete(mTag);
    }


}
