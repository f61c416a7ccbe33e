/*
 * Supplies the property animators to play on an item view.
 */
package com.garravex.components.ui.adapter.baseadapter;

import android.animation.Animator;
import android.view.View;

/**
 * 为条目 View 提供属性动画
 */
public interface BaseAnimation {
    Animator[] getAnimators(View view);
}
