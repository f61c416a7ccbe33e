/*
 * Dialog that shows the current avatar and offers a camera button and a photo button. Each button
 * tells the registered PicturePickerListener which choice was made and then dismisses the dialog,
 * so the listener is what acts on the choice. Every dismissal, whatever its cause, is also
 * reported through the listener's onDismiss. The avatar URL comes from the KEY_IMAGE_URL argument.
 * The listener is optional, and each call to it is guarded against null.
 */
package com.garravex.components.ui.fragment.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.IocViewUtils;
import com.garravex.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PicturePickerFragment extends DialogFragment {
    public static final String TAG = "PicturePickerFragment";

    public static final int PICTURE_PICKER_CAMERA = 0;
    public static final int PICTURE_PICKER_PHOTO = 1;
    /**
     * Argument key that init reads to preload the current avatar image.
     */
    public static final String KEY_IMAGE_URL = "keyImageURL";

    /**
     * Callbacks the dialog reports to. onDismiss also fires after either button closes the dialog,
     * so a button press produces two calls.
     */
    public static interface PicturePickerListener {
        void onResult(String pictureURL, Uri pictureUri);

        void onDismiss();

        void onClickPhoto();

        void onClickCamera();
    }


    @ViewInject(id = R.id.btnCamera)
    Button btnCamera;
    @ViewInject(id = R.id.ivAvtar)
    ImageView ivAvtar;
    @ViewInject(id = R.id.btnPhoto)
    Button btnPhoto;
    /**
     * Optional. Each use re-reads this field, so it may be set at any time before the buttons are
     * pressed.
     */
    private PicturePickerListener pickerListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.picture_picker_fragmnet, container, false);
        // Fills the @ViewInject fields from the inflated view. init relies on btnCamera, btnPhoto
        // and ivAvtar being set here, so this must happen before onActivityCreated.
        IocViewUtils.initIocView(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();

    }

    public void setOnPictureChooseListener(PicturePickerListener listener) {
        pickerListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reported after the base class has handled the dismissal, both for a button press and for
        // a cancel.
        if (pickerListener != null) {
            pickerListener.onDismiss();
        }
    }

    private void init() {
        // Missing arguments or a failing image load are caught and printed, so the button
        // listeners below are still attached.
        try {
            String url = getArguments().getString(KEY_IMAGE_URL);
            ImageLoaderUtil.displayImageAvatar(getActivity(), url, ivAvtar);
        } catch (Exception e) {
            e.printStackTrace();
        }


        btnCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pickerListener != null) {
                    pickerListener.onClickCamera();
                }
                // The dialog closes right after the listener is told, so the listener cannot rely
                // on the dialog still being shown.
                dismiss();
            }
        });

        btnPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (pickerListener != null) {
                    pickerListener.onClickPhoto();
                }
                dismiss();
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void openCamera() {
        if (FileUtil.getTnstance().isExistSD()) {

            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String fileName = dateFormat.format(new Date(System.currentTimeMillis()));
            it.putExtra(MediaStore.EXTRA_OUTPUT,

                    Uri.fromFile(new File(FileUtil.getCameraPath(getActivity()), fileName + ".jpg"))

            );
            startActivityForResult(it, PICTURE_PICKER_CAMERA);
        } else {
            ToastUtil.show(R.string.common_no_sd);
        }
    }

    private void openPhoto() {
        // 相册选择操作
        Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.putExtra("crop", true);
        intentFromGallery.putExtra("return-data", true);
        startActivityForResult(intentFromGallery, PICTURE_PICKER_PHOTO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
