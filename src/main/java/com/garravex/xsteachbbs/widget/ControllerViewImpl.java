/*
 * Keeps one shared floating button: a 60 dp ImageButton inside a ControllerView, built from the
 * application context and added to the window at a given position. Clicks on the button go to the
 * last listener set. isExist stops the view from being added twice. Removing the view also clears
 * the singleton, so the next getInstance builds a fresh view.
 */
package com.garravex.xsteachbbs.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.garravex.appedu.R;
import com.garravex.utils.UnitConversionUtil;

public class ControllerViewImpl implements View.OnClickListener {

	private static ControllerViewImpl instance = null;
	private ControllerView controllerView;
	private ImageButton imageButton;
	private boolean isExist = false;
	private View.OnClickListener listener;
	
	

	private ControllerViewImpl(Context context) {
		super();
		// Uses the application context, so the singleton keeps no reference to an Activity.
		init(context.getApplicationContext());
	}

	public synchronized static ControllerViewImpl getInstance(Context context) {
		if (instance == null) {
			instance = new ControllerViewImpl(context);
		}
		return instance;
	}
	
	public void setOnclickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	protected void init(Context context) {
		controllerView = new ControllerView(context);
		imageButton = new ImageButton(context);
		imageButton.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.write_form_icon));
		imageButton.setOnClickListener(this);
		controllerView.addView(imageButton, UnitConversionUtil.dpToPx(context, 60),
				UnitConversionUtil.dpToPx(context, 60));
	}

	public void setControllerView(int visibility) {
		controllerView.setVisibility(visibility);
	}

	public void removeControllerView() {
		if (isExist) {
			controllerView.removeControllerView();
			isExist = false;
			// The singleton is cleared only when the view had actually been added.
			instance = null;
		} 
		if (controllerView.isShow()){
			controllerView.setShow(false);
		}

	}

	public void addToWindow(Context context, int x, int y) {
		if (!isExist) {
			controllerView.addToWindow(x, y);
			isExist = true;
		}
		controllerView.setVisibility(View.VISIBLE);
		controllerView.initStatusBaHeight(context);
	}

	@Override
	public void onClick(View v) {
		if (listener!=null){
			listener.onClick(v);
		}
	}

}
