/*
 * Shows one image, loaded from the fragment's "url" argument, in a touch image view with a
 * progress bar. Taps and long presses on the image are passed to listeners the host sets. Views
 * are injected in onCreateView and used only in onActivityCreated, which runs after it.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.widget.TouchImageView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ImageViewerItemFragment extends BaseFragment{

	
	@ViewInject(id=R.id.ivTouchImageView)private TouchImageView ivTouchImageView;
	@ViewInject(id=R.id.progressBar)private ProgressBar progressBar;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initImageview();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.viewpager_item_common_imageviwer_item, container, false);
		FinalActivity.initInjectedView(this, rootView);
		return rootView;
	}
	
	private void initImageview(){
		// Arguments must be set before the fragment starts, since getArguments() is dereferenced
		// here without a check.
		ImageLoaderUtil.displayImageForImageViewer(context, getArguments().getString("url"),
				ivTouchImageView, progressBar);
		ivTouchImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					if (onClickImage != null) {
						onClickImage.onclick();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ivTouchImageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// The long press is reported as consumed (true) even when no listener is set. It
				// returns false only when the listener throws, so that the view can treat the
				// press as unhandled.
				try {
					if(onLongClickImage != null){
						onLongClickImage.onLongClick();
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
	}

	public interface OnClickImage{
		public void onclick();
	}
	
	private OnClickImage onClickImage;
	
	public void setOnClickImageListener(OnClickImage onClickImage){
		this.onClickImage = onClickImage;
	}
	
	public interface OnLongClickImage{
		public void onLongClick();
	}
	
	private OnLongClickImage onLongClickImage;

	public void setOnLongClickImageListener(OnLongClickImage onLongClickImage) {
		this.onLongClickImage = onLongClickImage;
	}
	
}
