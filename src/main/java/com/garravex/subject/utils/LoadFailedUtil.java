/*
 * Wires a load-failed panel so that a tap on the panel, its icon or either of its two text views
 * calls the subclass's reload. The three constructors differ only in where the panel comes from:
 * an activity's layout, a fresh inflation added to a given ViewGroup, or a given view's subtree.
 * Callers show the panel when loading fails and hide it after reloading.
 */
package com.garravex.subject.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.appedu.R;

public abstract class LoadFailedUtil implements View.OnClickListener{
	
	public LoadFailedUtil(Activity activity) {
		//Activity findViewById 
		mainview = activity.findViewById(R.id.loadFailedView);
		mainview.setOnClickListener(this);
		activity.findViewById(R.id.loadFailedIcon).setOnClickListener(this);
		activity.findViewById(R.id.loadFailedTv1).setOnClickListener(this);
		activity.findViewById(R.id.loadFailedTv2).setOnClickListener(this);
	}
	
	/**
	 * Inflates common_load_failed without a parent and appends it to view, so the panel becomes
	 * the last child of view.
	 */
	public LoadFailedUtil(Context context, ViewGroup view) {
		mainview = LayoutInflater.from(context).inflate(R.layout.common_load_failed, null, false);
		view.addView(mainview);
		mainview.setOnClickListener(this);
		mainview.findViewById(R.id.loadFailedIcon).setOnClickListener(this);
		mainview.findViewById(R.id.loadFailedTv1).setOnClickListener(this);
		mainview.findViewById(R.id.loadFailedTv2).setOnClickListener(this);
	}
	
	public LoadFailedUtil(View v) {
		//View findViewById 
		mainview = v.findViewById(R.id.loadFailedView);
		mainview.setOnClickListener(this);
		v.findViewById(R.id.loadFailedIcon).setOnClickListener(this);
		v.findViewById(R.id.loadFailedTv1).setOnClickListener(this);
		v.findViewById(R.id.loadFailedTv2).setOnClickListener(this);
	}
	
	
	
	public void setBackgroundColor(int color) {
		mainview.setBackgroundColor(color);
	}

	
	/**
	 * Set by every constructor; each constructor needs these ids to exist, otherwise
	 * setOnClickListener throws on a null view.
	 */
	View mainview = null;

	/**
	 * All four registered views share this handler, so reload runs once per tap whichever view is
	 * touched.
	 */
	@Override
	public void onClick(View v) {
		reload();
	}

	/**
	 * CALL THIS METHOD WHEN NETWORK ERROR AND USER CLICK RELOAD ON BUTTON OF LAYOUT
	 */
	public abstract void reload();
	
	public void showLoadFailedView(){
		mainview.setVisibility(View.VISIBLE);
	}
	
	/**
	 * AFTER RELOADING, CALL THIS METHOD
	 */
	public void hideLoadFailedView(){
		mainview.setVisibility(View.GONE);
	}	

}
