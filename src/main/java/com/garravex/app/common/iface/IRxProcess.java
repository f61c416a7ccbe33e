/*
 * Receiver of a tagged request's subscription, loading state, results, errors and completion, with
 * each event carrying that request's tag.
 */
package com.garravex.app.common.iface;

import io.reactivex.disposables.Disposable;

/**
 * What TagObserver hands a tagged Rx request's events to.
 */
public interface IRxProcess {
    void addDisposable(Disposable disposable);

    void showLoading();

    void hideLoading();

    void onNext(String tag, Object o);

    void onNext(String tag, Object extra, Object o);

    void onError(String tag, Throwable e);

    void onError(String tag, Object extra, Throwable e);

    void onComplete(String tag);

    /**
     * Lets the sender ask whether the receiver is finishing.
     */
    boolean checkFinish();
}
