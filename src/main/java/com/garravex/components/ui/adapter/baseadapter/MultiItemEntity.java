/*
 * Lets each entry report its item type as an integer.
 */
package com.garravex.components.ui.adapter.baseadapter;

/**
 * 规定条目的类型
 */
public interface MultiItemEntity {
    int getItemType();
}
