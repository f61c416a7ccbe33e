/*
 * Callback that builds and returns the view for one page from its PageEntity, given the container
 * and position.
 */
package com.garravex.initerfaces;

import android.view.View;
import android.view.ViewGroup;

import com.garravex.bean.PageEntity;

public interface PageViewInstantiateListener<T extends PageEntity> {

    public View instantiateItem(ViewGroup container, int position, T pageEntity);
}
