/*
 * Holds the settings for one media-picker request. Each setter stores one value and returns the
 * same instance so calls can be chained, and each getter returns the stored value unchanged. No
 * setter checks or clamps its argument, so the values are kept exactly as given, for example a
 * minimum above the maximum or a quality outside any expected range. The host Activity or Fragment
 * and the preselected media list sit alongside the flags and numbers. The static ofAll, ofImage,
 * ofVideo and ofAudio methods return the integer codes 0 to 3 that chooseMode takes, and
 * chooseMode starts at ofImage's 1.
 */
package com.garravex.widget.photo;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.garravex.appedu.R;

import java.util.List;

public class PhotoOptions {


    /**
     * Fixed request codes that callers can pass and compare against; this class only declares them
     * and never reads them.
     */
    public static final int REQUEST_CAMERA=909;
    public static final int CHOOSE_REQUEST=188;

    /**
     * Activity and Fragment are independent slots, and setting one never clears the other. A
     * reused instance can therefore carry both hosts at once.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Holds the caller's list object itself rather than a copy, so later changes to that list show
     * through getSelectImgList.
     */
    private List<PhotoMedia> selectImgList;

    /**
     * Boolean fields without an initialiser start false. cb_choose_mode, cb_isCamera,
     * cb_preview_img and cb_mode start true.
     */
    private boolean cb_voice;
    private boolean cb_choose_mode = true;
    private boolean cb_isCamera = true;
    private boolean cb_isGif;
    private boolean cb_preview_img = true;
    private boolean cb_preview_video;
    private boolean cb_preview_audio;
    private boolean cb_crop;
    private boolean cb_compress;
    private boolean cb_mode = true;
    private boolean cb_hide;
    private boolean cb_crop_circular;// 是否显示圆形裁剪框
    private boolean cb_styleCrop;// 是否显示仿微信样式
    private boolean cb_showCropGrid;// 是否显示裁剪网格
    private boolean cb_showCropFrame;// 是否显示裁剪框
    /**
     * The default theme is a style resource id from the app's generated R class, fixed when the
     * object is constructed.
     */
    private int themeId = R.style.picture_My_style;

    /**
     * The field initialiser calls the static ofImage(), so a fresh instance starts with chooseMode
     * 1 until setChooseMode changes it.
     */
    private int chooseMode = ofImage();
    /**
     * The default selection range is 1 to 9. Nothing keeps minSelectNum at or below maxSelectNum
     * once either one is set.
     */
    private int maxSelectNum = 9;
    private int minSelectNum = 1;

    /**
     * minimumCompressSize defaults to 100. Both override dimensions default to 0.
     */
    private int minimumCompressSize=100;
    private int overrideWidth=0;
    private int overrideHigth=0;

    /**
     * Together the two fields give a 1:1 default ratio, and each side can be changed on its own.
     */
    private int aspect_ratio_x=1;
    private int aspect_ratio_y=1;

    /**
     * Defaults to 100, and the setter accepts any int without bounds checking.
     */
    private int cropCompressQuality=100;

    /**
     * Both flags start false because they have no initialiser.
     */
    private boolean isZoomAnim;
    private boolean synOrAsy;

    /**
     * 压缩/裁剪后的文件保存路径
     */
    private String compressSavePath;


    public int getCropCompressQuality() {
        return cropCompressQuality;
    }

    public PhotoOptions setCropCompressQuality(int cropCompressQuality) {
        this.cropCompressQuality = cropCompressQuality;
        return this;
    }

    /**
     * Returns null until setCompressSavePath is called, because the field has no initialiser.
     */
    public String getCompressSavePath() {
        return compressSavePath;
    }

    public PhotoOptions setCompressSavePath(String compressSavePath) {
        this.compressSavePath = compressSavePath;
        return this;
    }

    public boolean isZoomAnim() {
        return isZoomAnim;
    }

    public PhotoOptions setZoomAnim(boolean zoomAnim) {
        // No "this." qualifier is needed here because the parameter name differs from the field
        // name.
        isZoomAnim = zoomAnim;
        return this;
    }

    public boolean isSynOrAsy() {
        return synOrAsy;
    }

    public PhotoOptions setSynOrAsy(boolean synOrAsy) {
        this.synOrAsy = synOrAsy;
        return this;
    }

    public int getMinimumCompressSize() {
        return minimumCompressSize;
    }

    public PhotoOptions setMinimumCompressSize(int minimumCompressSize) {
        this.minimumCompressSize = minimumCompressSize;
        return this;
    }

    public int getAspect_ratio_x() {
        return aspect_ratio_x;
    }

    public PhotoOptions setAspect_ratio_x(int aspect_ratio_x) {
        this.aspect_ratio_x = aspect_ratio_x;
        return this;
    }

    public int getAspect_ratio_y() {
        return aspect_ratio_y;
    }

    public PhotoOptions setAspect_ratio_y(int aspect_ratio_y) {
        this.aspect_ratio_y = aspect_ratio_y;
        return this;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public PhotoOptions setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
        return this;
    }

    public int getOverrideHigth() {
        return overrideHigth;
    }

    public PhotoOptions setOverrideHigth(int overrideHigth) {
        this.overrideHigth = overrideHigth;
        return this;
    }

    public int getMaxSelectNum() {
        return maxSelectNum;
    }

    /**
     * Stored as given. A value of 0 or a negative number is kept as is.
     */
    public PhotoOptions setMaxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    public int getMinSelectNum() {
        return minSelectNum;
    }

    public PhotoOptions setMinSelectNum(int minSelectNum) {
        this.minSelectNum = minSelectNum;
        return this;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Stores the host Activity. PhotoSelectorUtils.gotoSelectorPhotoActivty calls this on its
     * shared options just before launching.
     */
    public PhotoOptions setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Stores the host Fragment. PhotoSelectorUtils.gotoSelectorPhotoFragment calls this on its
     * shared options just before launching.
     */
    public PhotoOptions setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public List<PhotoMedia> getSelectImgList() {
        return selectImgList;
    }

    /**
     * Accepts null and keeps the caller's reference, so the list is shared rather than copied.
     */
    public PhotoOptions setSelectImgList(List<PhotoMedia> selectImgList) {
        this.selectImgList = selectImgList;
        return this;
    }

    public boolean isCb_voice() {
        return cb_voice;
    }

    public PhotoOptions setCb_voice(boolean cb_voice) {
        this.cb_voice = cb_voice;
        return this;
    }

    public boolean isCb_choose_mode() {
        return cb_choose_mode;
    }

    public PhotoOptions setCb_choose_mode(boolean cb_choose_mode) {
        this.cb_choose_mode = cb_choose_mode;
        return this;
    }

    public boolean isCb_isCamera() {
        return cb_isCamera;
    }

    public PhotoOptions setCb_isCamera(boolean cb_isCamera) {
        this.cb_isCamera = cb_isCamera;
        return this;
    }

    public boolean isCb_isGif() {
        return cb_isGif;
    }

    public PhotoOptions setCb_isGif(boolean cb_isGif) {
        this.cb_isGif = cb_isGif;
        return this;
    }

    public boolean isCb_preview_img() {
        return cb_preview_img;
    }

    public PhotoOptions setCb_preview_img(boolean cb_preview_img) {
        this.cb_preview_img = cb_preview_img;
        return this;
    }

    public boolean isCb_preview_video() {
        return cb_preview_video;
    }

    public PhotoOptions setCb_preview_video(boolean cb_preview_video) {
        this.cb_preview_video = cb_preview_video;
        return this;
    }

    public boolean isCb_crop() {
        return cb_crop;
    }

    public PhotoOptions setCb_crop(boolean cb_crop) {
        this.cb_crop = cb_crop;
        return this;
    }

    public boolean isCb_compress() {
        return cb_compress;
    }

    public PhotoOptions setCb_compress(boolean cb_compress) {
        this.cb_compress = cb_compress;
        return this;
    }

    public boolean isCb_mode() {
        return cb_mode;
    }

    public PhotoOptions setCb_mode(boolean cb_mode) {
        this.cb_mode = cb_mode;
        return this;
    }

    public boolean isCb_hide() {
        return cb_hide;
    }

    public PhotoOptions setCb_hide(boolean cb_hide) {
        this.cb_hide = cb_hide;
        return this;
    }

    public boolean isCb_crop_circular() {
        return cb_crop_circular;
    }

    public PhotoOptions setCb_crop_circular(boolean cb_crop_circular) {
        this.cb_crop_circular = cb_crop_circular;
        return this;
    }

    public boolean isCb_styleCrop() {
        return cb_styleCrop;
    }

    public PhotoOptions setCb_styleCrop(boolean cb_styleCrop) {
        this.cb_styleCrop = cb_styleCrop;
        return this;
    }

    public boolean isCb_showCropGrid() {
        return cb_showCropGrid;
    }

    public PhotoOptions setCb_showCropGrid(boolean cb_showCropGrid) {
        this.cb_showCropGrid = cb_showCropGrid;
        return this;
    }

    public boolean isCb_showCropFrame() {
        return cb_showCropFrame;
    }

    public PhotoOptions setCb_showCropFrame(boolean cb_showCropFrame) {
        this.cb_showCropFrame = cb_showCropFrame;
        return this;
    }

    public boolean isCb_preview_audio() {
        return cb_preview_audio;
    }

    public PhotoOptions setCb_preview_audio(boolean cb_preview_audio) {
        this.cb_preview_audio = cb_preview_audio;
        return this;
    }

    public int getThemeId() {
        return themeId;
    }

    public PhotoOptions setThemeId(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public int getChooseMode() {
        return chooseMode;
    }

    /**
     * Accepts any int, not only the 0 to 3 codes from the of* methods below.
     */
    public PhotoOptions setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
        return this;
    }

    /**
     * Each of the four methods returns a fixed literal (0, 1, 2 or 3), so they act as named
     * constants for chooseMode.
     */
    public static int ofAll(){
        return 0;
    }

    public static int ofImage(){
        return 1;
    }

    public static int ofVideo(){
        return 2;
    }

    public static int ofAudio(){
        return 3;
    }
}
