/*
 * Callback that fills an EmoticonsAdapter view holder for the item at a position within its
 * parent.
 */
package com.garravex.initerfaces;

import android.view.ViewGroup;

import com.garravex.components.ui.adapter.EmoticonsAdapter;

public interface EmoticonDisplayListener<T> {
    public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T t);
}
