/*
 * Adapts the PictureSelector library to IPhotoStrategy by turning PhotoOptions into a gallery or
 * camera launch and copying data between the app's PhotoMedia and the library's LocalMedia.
 * selectorImage starts the library screen with request code 188. The host's onActivityResult then
 * passes the returned Intent to getPhotoMediaIntentList, which refills the shared photoMediaList.
 * showImg rebuilds LocalMedia items to open the library's image, video or audio preview, and
 * deleteCacheDirFile clears the library's cache directories. The instance keeps selectList,
 * photoMediaList and selectionMedia between calls, so each new call overwrites what the previous
 * one left there.
 */
package com.garravex.widget.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.garravex.appedu.R;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 PictureSelector 的图片选择器
 */
public class MyPictureSelector implements IPhotoStrategy {

    private static volatile MyPictureSelector pictureSelector;
    private PhotoOptions options;
    /**
     * 多选返回结果
     */
    private List<LocalMedia> selectList;
    /**
     * Output list reused by every read: getPhotoMediaIntentList clears and refills this same
     * instance, and getPhotoMediaList(null) returns it, so a list a caller kept from an earlier
     * call changes when a new result is read.
     */
    private List<PhotoMedia> photoMediaList;
    /**
     * 图片集合
     */
    private List<LocalMedia> selectionMedia = new ArrayList<>();


    /**
     * photoMediaList is created once here and never reassigned, which is why callers always get
     * the same instance back.
     */
    public MyPictureSelector() {
        photoMediaList = new ArrayList<>();
    }

    /**
     * The call returns as soon as the screen is launched; the picks arrive later through the
     * host's onActivityResult with request code 188, not from this method.
     */
    @Override
    public void selectorImage(PhotoOptions options) {
        this.options = options;
        if (options.isCb_mode()) { //true 打开相册，false 打开相机
            gotoPhoto(options);
        } else {
            gotoCarmara(options);
        }
    }

    /**
     * 打开相机
     *
     * @param options
     */
    private void gotoCarmara(PhotoOptions options) {
        PictureSelector pictureSelector;
        if (options.getFragment() != null) {//如果有fragment传入，就用fragment，如果没有就从activity
            pictureSelector = PictureSelector.create(options.getFragment());
        } else if (options.getActivity() != null) {
            pictureSelector = PictureSelector.create(options.getActivity());
        } else {
            // With neither a fragment nor an activity the method returns quietly, so no screen
            // opens and no result ever arrives.
            return;
        }

        // openCamera takes chooseMode as the media type; the returned model only collects settings
        // until the chain below ends in forResult.
        PictureSelectionModel pictureSelectionModel = pictureSelector.openCamera(options.getChooseMode());
        // Pre-selected items are handed to the library so they show as already chosen; with a null
        // or empty list, selectionMedia is neither cleared nor passed on.
        if (options.getSelectImgList() != null && options.getSelectImgList().size() > 0) {
            // Clearing first keeps items from an earlier launch on this same instance from being
            // offered again.
            selectionMedia.clear();
            for (PhotoMedia photoMedia : options.getSelectImgList()) {
                // Path, duration, checked, position, num and mimeType go through the constructor;
                // the compress, cut, size and pictureType fields are copied by the setters below,
                // and upload state such as file or file_id is not carried over.
                LocalMedia localMedia = new LocalMedia(photoMedia.getPath(), photoMedia.getDuration(), photoMedia.isChecked(), photoMedia.getPosition(), photoMedia.getNum(), photoMedia.getMimeType());
                localMedia.setCompressed(photoMedia.isCompressed());
                localMedia.setCompressPath(photoMedia.getCompressPath());
                localMedia.setCut(photoMedia.isCut());
                localMedia.setWidth(photoMedia.getWidth());
                localMedia.setHeight(photoMedia.getHeight());
                localMedia.setCutPath(photoMedia.getCutPath());
                localMedia.setPictureType(photoMedia.getPictureType());
                selectionMedia.add(localMedia);
            }
            pictureSelectionModel.selectionMedia(selectionMedia);
        }

        // Unlike the gallery chain, this one sets no span count, zoom animation, synOrAsy flag or
        // compress save path; the other settings read the same PhotoOptions getters.
        pictureSelectionModel.theme(options.getThemeId())
                .maxSelectNum(options.getMaxSelectNum()) // 最大图片选择数量
                .minSelectNum(options.getMinSelectNum())// 最小选择数量
                .selectionMode(options.isCb_choose_mode() ? 2 : 1)// 多选 or 单选
                .previewImage(options.isCb_preview_img())// 是否可预览图片
                .previewVideo(options.isCb_preview_video())// 是否可预览视频
                .enablePreviewAudio(options.isCb_preview_audio()) // 是否可播放音频
                .isCamera(options.isCb_isCamera())// 是否显示拍照按钮
                .enableCrop(options.isCb_crop())// 是否裁剪
                .compress(options.isCb_compress())// 是否压缩
                 .glideOverride(options.getOverrideWidth(), options.getOverrideHigth())// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(options.getAspect_ratio_x(), options.getAspect_ratio_y())// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(options.isCb_hide()) // 是否显示uCrop工具栏，默认不显示
                .isGif(options.isCb_isGif())// 是否显示gif图片
                .freeStyleCropEnabled(options.isCb_styleCrop())// 裁剪框是否可拖拽
                .circleDimmedLayer(options.isCb_crop_circular())// 是否圆形裁剪
                .showCropFrame(options.isCb_showCropFrame())// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(options.isCb_showCropGrid())// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(options.isCb_voice())// 是否开启点击声音
                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(options.getMinimumCompressSize())// 小于多少kb的图片不压缩
                .forResult(188);//结果回调onActivityResult code


    }

    /**
     * 打开相册
     *
     * @param options
     */
    private void gotoPhoto(PhotoOptions options) {
        PictureSelector pictureSelector;
        if (options.getFragment() != null) {//如果有fragment传入，就用fragment，如果没有就从activity
            pictureSelector = PictureSelector.create(options.getFragment());
        } else if (options.getActivity() != null) {
            pictureSelector = PictureSelector.create(options.getActivity());
        } else {
            return;
        }

        // Same host choice and pre-selection copy as the camera path, but opens the gallery grid
        // instead of the camera.
        PictureSelectionModel pictureSelectionModel = pictureSelector.openGallery(options.getChooseMode());
        if (options.getSelectImgList() != null && options.getSelectImgList().size() > 0) {
            selectionMedia.clear();
            for (PhotoMedia photoMedia : options.getSelectImgList()) {
                LocalMedia localMedia = new LocalMedia(photoMedia.getPath(), photoMedia.getDuration(), photoMedia.isChecked(), photoMedia.getPosition(), photoMedia.getNum(), photoMedia.getMimeType());
                localMedia.setCompressed(photoMedia.isCompressed());
                localMedia.setCompressPath(photoMedia.getCompressPath());
                localMedia.setCut(photoMedia.isCut());
                localMedia.setWidth(photoMedia.getWidth());
                localMedia.setHeight(photoMedia.getHeight());
                localMedia.setCutPath(photoMedia.getCutPath());
                localMedia.setPictureType(photoMedia.getPictureType());
                selectionMedia.add(localMedia);
            }
            pictureSelectionModel.selectionMedia(selectionMedia);
        }

        // Adds imageSpanCount(4), isZoomAnim, synOrAsy and compressSavePath to the settings the
        // camera path uses; everything else maps the same PhotoOptions getters in the same way.
        pictureSelectionModel.theme(options.getThemeId())
                .imageSpanCount(4)// 每行显示个数
                .maxSelectNum(options.getMaxSelectNum()) // 最大图片选择数量
                .minSelectNum(options.getMinSelectNum())// 最小选择数量
                .selectionMode(options.isCb_choose_mode() ? 2 : 1)// 多选 or 单选
                .previewImage(options.isCb_preview_img())// 是否可预览图片
                .previewVideo(options.isCb_preview_video())// 是否可预览视频
                .enablePreviewAudio(options.isCb_preview_audio()) // 是否可播放音频
                .isCamera(options.isCb_isCamera())// 是否显示拍照按钮
                .enableCrop(options.isCb_crop())// 是否裁剪
                .compress(options.isCb_compress())// 是否压缩
                 .glideOverride(options.getOverrideWidth(), options.getOverrideHigth())// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(options.getAspect_ratio_x(), options.getAspect_ratio_y())// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(options.isCb_hide()) // 是否显示uCrop工具栏，默认不显示
                .isGif(options.isCb_isGif())// 是否显示gif图片
                .freeStyleCropEnabled(options.isCb_styleCrop())// 裁剪框是否可拖拽
                .circleDimmedLayer(options.isCb_crop_circular())// 是否圆形裁剪
                .showCropFrame(options.isCb_showCropFrame())// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(options.isCb_showCropGrid())// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(options.isCb_voice())// 是否开启点击声音
                .previewEggs(false)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(options.getMinimumCompressSize())// 小于多少kb的图片不压缩
                .isZoomAnim(options.isZoomAnim())
                .synOrAsy(options.isSynOrAsy())
                .compressSavePath(options.getCompressSavePath())
                .forResult(188);//结果回调onActivityResult code
    }

    /**
     * 获取返回图片
     *
     * @param options
     * @return
     */
    @Override
    public List<PhotoMedia> getPhotoMediaList(PhotoOptions options) {
        // With null options this returns the list built by the last getPhotoMediaIntentList call,
        // which is empty if none has run yet; otherwise it returns the options' own pre-selected
        // list, not an intent result.
        if (options == null) {
            return photoMediaList;
        }
        return options.getSelectImgList();
    }

    @Override
    public List<PhotoMedia> getPhotoMediaIntentList(Intent data) {
        // obtainMultipleResult reads the LocalMedia list the library put into the result Intent;
        // it is kept in selectList, which showImg later overwrites.
        selectList = PictureSelector.obtainMultipleResult(data);
        // Clearing first means a missing or empty result yields an empty list rather than the
        // previous picks.
        photoMediaList.clear();
        if (selectList == null || selectList.isEmpty()) {
            return photoMediaList;
        }
        for (LocalMedia localMedia : selectList) {
            LogUtil.e("本地图片地址-----", localMedia.getPath());
            LogUtil.e("本地图片类型-----", localMedia.getPictureType());
            PhotoMedia photoMedia = new PhotoMedia();
            // Each PhotoMedia setter returns this, which allows the chain; no upload state is set,
            // so the new items have a null file and file_id, and isFormat stays true.
            photoMedia.setCompressPath(localMedia.getCompressPath())
                    .setPath(localMedia.getPath())
                    .setCutPath(localMedia.getCutPath())
                    .setChecked(localMedia.isChecked())
                    .setCompressPath(localMedia.getCompressPath())
                    .setCut(localMedia.isCut())
                    .setDuration(localMedia.getDuration())
                    .setWidth(localMedia.getWidth())
                    .setHeight(localMedia.getHeight())
                    .setNum(localMedia.getNum())
                    .setPictureType(localMedia.getPictureType())
                    .setMimeType(localMedia.getMimeType())
                    .setCompressed(localMedia.isCompressed())
                    .setPosition(localMedia.position);
            photoMediaList.add(photoMedia);
        }
        // The same photoMediaList instance is returned on every call.
        return photoMediaList;
    }

    @Override
    public void showImg(int position, Activity activity, Fragment fragment, int style, List<PhotoMedia> imageList, String dir, PhotoMedia mEntity) {
        PictureSelector pictureSelector;

        // Activity is checked before fragment here, the reverse of the launch methods, so when
        // both are given the preview is hosted by the activity.
        if (activity != null) {
            pictureSelector = PictureSelector.create(activity);
        } else if (fragment != null) {
            pictureSelector = PictureSelector.create(fragment);
        } else {
            return;
        }

        // A style of 0 means none was chosen, so the bundled picture_My_style theme is used.
        style = style == 0 ? R.style.picture_My_style : style;
        //预览图片
        if (imageList != null && position != -1 && position < imageList.size()) {
            // This branch runs when imageList is non-null and position is not -1 and below its
            // size: with a 3-item list, position 2 previews the third item, while position 3 or -1
            // falls through to the single-item mEntity branch.
            if (selectList == null) {
                selectList = new ArrayList<>();
            }
            // selectList is reused as the preview list, replacing whatever getPhotoMediaIntentList
            // left in it.
            selectList.clear();
            for (PhotoMedia photoMedia : imageList) {
                // Every item is converted, so the image preview can page through the whole list
                // starting at position.
                LocalMedia localMedia = new LocalMedia(photoMedia.getPath(), photoMedia.getDuration(), photoMedia.isChecked(), photoMedia.getPosition(), photoMedia.getNum(), photoMedia.getMimeType());
                localMedia.setCompressed(photoMedia.isCompressed());
                localMedia.setCompressPath(photoMedia.getCompressPath());
                localMedia.setCut(photoMedia.isCut());
                localMedia.setWidth(photoMedia.getWidth());
                localMedia.setHeight(photoMedia.getHeight());
                localMedia.setCutPath(photoMedia.getCutPath());
                localMedia.setPictureType(photoMedia.getPictureType());
                selectList.add(localMedia);
            }

            LocalMedia media = selectList.get(position);
            // pictureToVideo maps the item's pictureType to a kind: 1 opens the image pager, while
            // 2 and 3 open the video and audio players for that one path; any other value opens
            // nothing.
            int type = PictureMimeType.pictureToVideo(media.getPictureType());
            switch (type) {
                case 1:
                    // A null or empty dir falls back to the "imageloader/Cache" directory string
                    // passed to the library.
                    if (!TextUtils.isEmpty(dir)) {
                        pictureSelector.themeStyle(style).openExternalPreview(position, dir, selectList);
                    } else {
                        pictureSelector.themeStyle(style).openExternalPreview(position, "imageloader/Cache", selectList);
                    }
                    break;
                case 2:
                    // 预览视频
                    pictureSelector.externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    pictureSelector.externalPictureAudio(media.getPath());
                    break;
            }
        }  //预览一张图片
        else if (mEntity != null) {
            // Reached only when the list branch did not run; a null mEntity leaves the method
            // doing nothing, and a non-null one is converted the same way as list items.
            LocalMedia media = new LocalMedia(mEntity.getPath(), mEntity.getDuration(), mEntity.isChecked(), mEntity.getPosition(), mEntity.getNum(), mEntity.getMimeType());
            media.setCompressed(mEntity.isCompressed());
            media.setCompressPath(mEntity.getCompressPath());
            media.setCut(mEntity.isCut());
            media.setWidth(mEntity.getWidth());
            media.setHeight(mEntity.getHeight());
            media.setCutPath(mEntity.getCutPath());
            media.setPictureType(mEntity.getPictureType());
            int type = PictureMimeType.pictureToVideo(media.getPictureType());
            switch (type) {
                case 1:
                    // The single image is wrapped in a one-item list and previewed at index 0 with
                    // the fallback directory string, so dir is ignored in this branch.
                    List<LocalMedia> singleList = new ArrayList<>();
                    singleList.add(media);
                    pictureSelector.themeStyle(style).openExternalPreview(0, "imageloader/Cache", singleList);
                    break;
                case 2:
                    // 预览视频
                    pictureSelector.externalPictureVideo(media.getPath());
                    break;
                case 3:
                    // 预览音频
                    pictureSelector.externalPictureAudio(media.getPath());
                    break;
            }
        }
    }

    /**
     * 删除 压缩、裁剪、等缓存目录中的文件
     */
    @Override
    public void deleteCacheDirFile(Context context) {
        // A null context skips cleanup; any exception from the two delete calls is printed and
        // swallowed, so the caller gets no signal about whether files were removed.
        if (context != null) {
            try{
                PictureFileUtils.deleteExternalCacheDirFile(context);
                PictureFileUtils.deleteCacheDirFile(context);
                LogUtil.e("----清理压缩图-------------");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
