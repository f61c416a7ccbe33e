/*
 * Shows a dialog with three text options (camera, album, cancel) and passes each tap to a
 * SelectPhotoCallBack supplied by the caller. onCreate inflates and wires the layout, then
 * stretches the window to the screen width. The callback must be set with setSelectPhotoCallBack
 * before any option is tapped, because onClick calls it directly.
 */
package com.garravex.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.ScreenUtil;

public class SelectPhotoDialog extends BaseDialog implements
		android.view.View.OnClickListener {
	TextView mCameraTv;
	TextView mSelectFromAlbumTv;
	TextView mCancelTv;

	private SelectPhotoCallBack mSelectPhotoCallBack;
	private Context mContext;
	public void setSelectPhotoCallBack(SelectPhotoCallBack photoCallBack){
		this.mSelectPhotoCallBack = photoCallBack;
	}
	public SelectPhotoDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		// Width is the screen width reported by ScreenUtil, and height wraps the inflated layout.
		getWindow().setLayout(ScreenUtil.getScreenWidth(mContext), LayoutParams.WRAP_CONTENT);
	}

	private void initUI() {
		final LayoutInflater inflater = getLayoutInflater();
	    View layout     = inflater.inflate(R.layout.dialog_select_photo, null, false);
	    mCameraTv       = (TextView) layout.findViewById(R.id.camera_tv);
	    mSelectFromAlbumTv = (TextView) layout.findViewById(R.id.select_from_album_tv);
	    mCancelTv       = (TextView) layout.findViewById(R.id.cancel_tv);
	    
	    setContentView(layout);

		mCameraTv.setOnClickListener(this);
        mSelectFromAlbumTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

	}


	@Override
	public void onClick(View v) {
		// Views with any other id are ignored. The dialog does not dismiss itself here, so closing
		// it is up to the callback.
		switch (v.getId()) {
		case R.id.camera_tv:
			mSelectPhotoCallBack.camera();
			break;
		case R.id.select_from_album_tv:
			mSelectPhotoCallBack.selectFromAlbum();
			break;
		case R.id.cancel_tv:
			mSelectPhotoCallBack.cancel();
			break;
		}
		
	}
	public interface SelectPhotoCallBack{
		void camera();
		void selectFromAlbum();
		void cancel();
	}

}
