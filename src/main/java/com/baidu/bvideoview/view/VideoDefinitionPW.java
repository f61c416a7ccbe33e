/*
 * Shows a small popup list of three playback definitions next to an anchor view, with the current
 * definition highlighted. init builds the PopupWindow, a fixed list of three row maps, and a
 * VideoDefinitionAdapter. show translates a DefintionManager type into a row index before placing
 * the window. Item clicks go to the caller's listener. Touches on the popup's root view, touches
 * outside it and dismissal all route through hide.
 */
package com.baidu.bvideoview.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garravex.components.ui.adapter.VideoDefinitionAdapter;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDefinitionPW {
	private ListView listView;
	private Context context;
	private VideoDefinitionAdapter adapter;
	private PopupWindow popupWindow;
	/**
	 * Each row map holds its label under "definition" and a string flag under "isChoose". The rows
	 * are in the order the show switch expects.
	 */
	private List<HashMap<String, String>> list;
	
	public VideoDefinitionPW(Context context) {
		this.context = context;
		init();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
	/**
	 * Takes a row index 0 to 2 and not a DefintionManager type.
	 */
	public void setChooseStatus(int position) {
		adapter.setSelectIndex(position);
	}
	
	public void show(View parentView, View anchorView) {
		// With no explicit type, the highlight follows the definition DefintionManager currently
		// plays.
		int definitionType = DefintionManager.getPlayDefintion();
		show(parentView, anchorView, definitionType);
	}

	public void show(View parentView, View anchorView, int definitionType) {
		int[] definitionPosition = new int[2];
		anchorView.getLocationOnScreen(definitionPosition);
		int x =  definitionPosition[0];
		// With BOTTOM gravity, y is measured up from the parent's bottom edge, so the popup sits
		// 55 dp above it. x is aligned with the anchor's left edge on screen.
		int y = UnitConversionUtil.dpToPx(context, 55);
		// definition types 1..3 map to list rows 0..2
		switch (definitionType) {
		case DefintionManager.PLAY_TYPE_SPEED:
			adapter.setSelectIndex(0);
			break;
			
		case DefintionManager.PLAY_TYPE_DEFINITION:
			adapter.setSelectIndex(1);
			break;
			
		case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
			adapter.setSelectIndex(2);
			break;
		}
		
		// Focus is enabled so the popup receives touches and the back key while it is shown.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, x, y);
		popupWindow.setFocusable(true);
	}
	
	public void setOnItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Also called from the dismiss listener while the window is already closing. The try/catch
	 * keeps that repeated dismiss from throwing.
	 */
	public void hide() {
		try {
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void init() {
		View view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.pw_listview, null, false); 
		// Fixed 70 dp width. The height wraps the three rows.
		int width = UnitConversionUtil.dpToPx(context, 70);
		popupWindow = new PopupWindow(view, width,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		// An empty ColorDrawable gives the window a background, which PopupWindow needs on older
		// Android releases for outside touches to dismiss it.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		popupWindow.setTouchable(true);
		list = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("definition", "流畅");
		hashMap.put("isChoose", "false");
		list.add(hashMap);
		
		HashMap<String, String> hashMap1 = new HashMap<String, String>();
		hashMap1.put("definition", "高清");
		hashMap1.put("isChoose", "false");
		list.add(hashMap1);
		
		HashMap<String, String> hashMap2 = new HashMap<String, String>();
		hashMap2.put("definition", "超清");
		hashMap2.put("isChoose", "false");
		list.add(hashMap2);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new VideoDefinitionAdapter(context, list);
		listView.setAdapter(adapter);
		
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				hide();
			}
		});
		
		// A tap on the popup's root view, outside any row, closes it.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}
}
