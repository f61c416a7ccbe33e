/*
 * Lets an item report its level and child items, and keep an expanded or collapsed flag.
 */
package com.garravex.components.ui.adapter.baseadapter;

import java.util.List;

/**
 * 扩展
 */

public interface IExpandable<T> {
    /**
     * 获得层级
     */
    int getLevel();

    List<T> getSubItems();
    /**
     * 子类方法 获得折叠的状态
     */
    boolean isExpanded();
    /**
     * 设置折叠的状态
     */
    void setExpanded(boolean expanded);
}
