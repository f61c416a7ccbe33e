/*
 * Couples a page with either a listener that builds its view or a fixed root view; instantiateItem
 * prefers the listener, else returns mRootView, which stays null after the no-argument constructor
 * until setRootView runs.
 */
package com.garravex.bean;

import android.view.View;
import android.view.ViewGroup;

import com.garravex.initerfaces.PageViewInstantiateListener;

public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {

    protected PageViewInstantiateListener mPageViewInstantiateListener;

    // Delegates to the registered listener, otherwise falls back to the root view.
    @Override
    public View instantiateItem(ViewGroup container, int position, T data) {
        // Reads the field once so the null check and the call use the same listener.
        PageViewInstantiateListener listener = this.mPageViewInstantiateListener;
        if (listener != null) {
            // Passes the entity itself, not the data argument.
            return listener.instantiateItem(container, position, this);
        }
        return getRootView();
    }

    public void setIPageViewInstantiateItem (PageViewInstantiateListener pageViewInstantiateListener) {
        this.mPageViewInstantiateListener = pageViewInstantiateListener;
    }

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View mRootView) {
        this.mRootView = mRootView;
    }

    protected View mRootView;
    public  PageEntity(View root) {
        this.mRootView = root;
    }

    public  PageEntity() {

    }

}
