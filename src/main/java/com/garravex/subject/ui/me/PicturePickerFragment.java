/*
 * Shows a dialog with the current avatar image and two buttons, and passes the user's choice to a
 * listener the caller supplies. onCreateView inflates the view and injects its annotated fields,
 * and onActivityCreated then wires the buttons, so the listener may be set any time before a
 * button is tapped. Each button calls its listener method and then dismisses the dialog, and the
 * dismissal calls the listener's onDismiss. The two private helpers start the camera or the
 * gallery with the request codes below.
 */
package com.garravex.subject.ui.me;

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

import com.garravex.appedu.R;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PicturePickerFragment extends DialogFragment {

	public interface PicturePickerListener {
		void onResult(String filepath, Uri uri);

		void onDismiss();

		void onClickCamera();

		void onClickPhoto();
	}

	public static final String TAG = PicturePickerFragment.class
			.getSimpleName();

	/**
	 * Argument key for the image URL shown in ivAvtar; init reads it once.
	 */
	public static final String KEY_IMAGE_URL = "keyImageURL";

	@ViewInject(id = R.id.ivAvtar)
	ImageView ivAvtar;
	@ViewInject(id = R.id.btnCamera)
	Button btnCamera;
	@ViewInject(id = R.id.btnPhoto)
	Button btnPhoto;

	private PicturePickerListener pickerListener;

	/**
	 * Request codes that let a result be matched to the camera (0) or the gallery (1) request.
	 */
	public static final int PICTURE_PICKER_CAMERA = 0;
	public static final int PICTURE_PICKER_PHOTO = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.picture_picker_fragmnet,
				container, false);
		// Fills the @ViewInject fields from mainView; init dereferences them, so this must run
		// before onActivityCreated.
		FinalActivity.initInjectedView(this, mainView);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	public void setOnPictureChooseListener(PicturePickerListener listener) {
		this.pickerListener = listener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener is optional; without one the dialog simply closes.
		if (pickerListener != null) {
			pickerListener.onDismiss();
		}
	}

	private void init() {
		// If the fragment was created without arguments, getArguments() returns null and the
		// exception is caught, so the avatar stays unset but the buttons below are still wired.
		try {
			String imageURL = getArguments().getString(KEY_IMAGE_URL);
			ImageLoaderUtil.displayImageAvatar(getActivity(), imageURL,
					ivAvtar);
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickerListener != null) {
					// The listener is told first and the dialog is dismissed afterwards, so the
					// caller's handler runs before its onDismiss callback.
					pickerListener.onClickCamera();
				}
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

	/**
	 * 打开相机
	 */
	@SuppressLint("SimpleDateFormat")
	private void openCamera() {
		// Without external storage there is nowhere to write the photo, so the user is told and no
		// camera is opened.
		if (!FileUtil.isExistSD()) {
			ToastUtil.show(getActivity(), R.string.common_no_sd);
			return;
		}
		Intent cameraintent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置存储位置
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Names follow the yyyyMMdd_HHmmss pattern, so two captures in the same second map to the
		// same file path.
		String tempName = sdf.format(new Date(System.currentTimeMillis())); // 设置照片文件名
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
				FileUtil.getCameraPath(getActivity()), tempName + ".jpg")));
		startActivityForResult(cameraintent, PICTURE_PICKER_CAMERA);
	}

	/**
	 * 打开文件中的图片
	 */
	private void openPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Accepts any image type, and the crop and return-data extras ask a picker that honours
		// them to crop and return the image data in the result Intent.
		intent.setType("image/*");
		intent.putExtra("crop", true);// 设置跳转到剪边界
		// 操作完毕后的图片返回到这里一个结果
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PICTURE_PICKER_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
