/*
 * Callbacks for an edit mode over a list of cached downloads: selecting items, switching edit
 * state, deleting the selected Downloader entries and refreshing progress. Each method receives an
 * Object tag identifying the source. Two nested interfaces add yes/cancel callbacks for a dialog,
 * and soft-keyboard and key-event hooks for a host fragment.
 */
package com.garravex.listener;

import android.view.KeyEvent;
import android.view.View;

import com.garravex.app.core.Downloader;

import java.util.List;

/**
 * @description 我的缓存上的编辑选择
 */
public interface MyCacheEditListener {
    /**
     * Both callbacks receive the view that was clicked.
     */
    public interface CommonDialogListener {
        public void setOnClickYes(View view);

        public void setOnClickCancel(View view);
    }

    /**
     * 点击删除按钮后
     *
     * @param selectedList
     */
    public void deleteItem(Object tag, List<Downloader> selectedList);

    /**
     * 选中或取消某一项后，改变底部文字的个数显示
     *
     * @param tag
     */
    public void select(Object tag, boolean isSelected);

    /***
     * 更新进度条
     *
     * @param tag
     */
    public void notifycationUpdate(Object tag);

    /***
     * 改变编辑状态后对数据返回刷新
     *
     * @param tag
     */
    public void edit(Object tag, boolean isEdit);

    /***
     * 点击删除后对数据进行删除
     *
     * @param tag
     */
    public void delete(Object tag);

    /**
     * 主fragment监听
     */
    public interface OnMainListener {
        //隐藏软键盘
        public void onHideSoftInput();

        public boolean onKeyDown(int keyCode, KeyEvent event);
    }
}
