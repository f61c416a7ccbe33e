/*
 * Stores one choice for a list dialog: a title, a generic value, a selection flag and path data,
 * with setSelectStatus and setValues returning this for chaining.
 */
package com.garravex.bean;

import android.text.TextUtils;

/**
 * 更多 弹窗 记录 是否选中状态
 */

public class ListDialogModel<T>{

    public ListDialogModel(){

    }
    /**
     * Assigns title directly rather than through setTitle, so pathName stays null for objects
     * built this way.
     */
    public ListDialogModel(String title ,T values){
        this.title = title;
        this.values =  values;
    }
    /**
     * 状态值
     */
    private boolean selectStatus = false;
    private T values ;
    private String title;
    /**
     *  路径
     */
    private String path;
    /**
     * 是否有缓存
     */
    private boolean isCahcePath;

    /**
     * 存储位置名称
     */
    private String pathName;

    public String getPathName() {
        return pathName;
    }

    /**
     * Private, so pathName is derived only from setTitle and cannot be set from outside.
     */
    private void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public boolean isCahcePath() {
        return isCahcePath;
    }

    public void setCahcePath(boolean cahcePath) {
        isCahcePath = cahcePath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    /**
     * For a non-empty title, pathName becomes "手机内存" if the title contains that text, and "外置内存卡"
     * otherwise; a null or empty title leaves the previous pathName unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
        if(!TextUtils.isEmpty(title)){
            if(title.contains("手机内存"))
                setPathName("手机内存");
            else
                setPathName("外置内存卡");
        }

    }

    public boolean isSelectStatus() {
        return selectStatus;
    }

    public ListDialogModel<T>setSelectStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
        return this;
    }

    public T getValues() {
        return values;
    }

    public  ListDialogModel<T> setValues(T values) {
        this.values = values;
        return this;
    }
}
