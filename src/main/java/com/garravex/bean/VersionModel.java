/*
 * Carries an update-check reply: whether the update is forced, the new version code, the update
 * text and the download address.
 */
package com.garravex.bean;

public class VersionModel {
    private boolean force_update;// 是否强制更新 false 不强制，true强制更新
    /**
     * An int that reads 0 when absent, so it can be compared numerically with another version
     * code.
     */
    private int versionCode;// 版本号
    private String updateCon;// 更新文案
    private String url; //下载地址

    /**
     * Named with get rather than is, although it returns a boolean.
     */
    public boolean getForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getUpdateCon() {
        return updateCon;
    }

    public void setUpdateCon(String updateCon) {
        this.updateCon = updateCon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
