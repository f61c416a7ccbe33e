package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: told of a request's progress and of its result or failure,
 * on the main thread.
 */
public abstract class AjaxCallBack<T> {

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
