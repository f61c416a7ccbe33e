/*
 * Drop-down popup menu for a thread's detail screen, built from a ThreadItemModel. The constructor
 * fills an ordered list of Menu entries (collect or uncollect, reverse order, jump, share,
 * only-poster) and appends edit and delete entries when the model's links carry them; setUse keeps
 * those two entries in step later. An inner BaseAdapter renders that same list, so list position
 * equals row position. A row click hands the matching Menu to the registered listener and then
 * closes the popup.
 */
package com.garravex.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;

import java.util.ArrayList;

public class PostsDetailMenuWindow extends PopupWindow {
	
	/**
	 * Command codes stored in each Menu and looked up by getMenuByAction; each only needs to
	 * differ from the others.
	 */
	public static final int SORT = 0x00f32fc;
	public static final int DEL_POSTS = 0x0af23fc;
	public static final int EDIT_POSTS = 0x0000f23;
	public static final int JUMP = 0x000012f;
	public static final int SHARE = 0x000fea2;
	public static final int COLLECT = 0x000001f;
	public static final int DIS_COLLECT = 0x00023fd;
	public static final int ONLY_LAND = 0x000231f;
	
	private OnItemClickListener onItemClickListener;
	private final ArrayList<Menu> menus;
	ListView view;
	LayoutInflater layoutInflater;
	private View anchor;
	private PostDetailMenuAdapter menuAdapter;

	public void notifyDataSetChanged(){
		menuAdapter.notifyDataSetChanged();
	}
	
	public PostsDetailMenuWindow(Context context,View anchor,ThreadItemModel model) {
		super();
		this.anchor=anchor;
		menus= new ArrayList<Menu>();
		// Exactly one of collect or uncollect is shown, chosen by the model's favourite state.
		if (!model.isFavor()) {
			menus.add(new Menu("收藏",0,COLLECT));
		}else{
			menus.add(new Menu("取消收藏",0,DIS_COLLECT));
		}
		menus.add(new Menu("倒序查看", 1,SORT));
		menus.add(new Menu("跳页", 2,JUMP));
		menus.add(new Menu("分享", 3,SHARE));
		menus.add(new Menu("只看楼主", 4,ONLY_LAND));
		
		layoutInflater=LayoutInflater.from(context);
		view = (ListView)layoutInflater.inflate(R.layout.posts_detail_menu, null, false);
		// The click position indexes menus directly because the adapter draws the same list in the
		// same order. The popup is dismissed whether or not a listener is set.
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (onItemClickListener!=null) {
					Menu menu =menus.get(position);
					onItemClickListener.onItemClick(view, menu);
				}
				
				dismiss();
			}
		});
		// The adapter must exist before setUseEdit and setUseDel run, since setUse calls
		// notifyDataSetChanged on it.
		menuAdapter = new PostDetailMenuAdapter();
		view.setAdapter(menuAdapter);
		// Edit and delete entries are appended only when the model has links and the matching link
		// is non-null; with no links, neither is added.
		if (model.get_links()!=null) {
			setUseEdit(model.get_links().getEdit()!=null);
			setUseDel(model.get_links().getDelete()!=null);
		}
		setContentView(view);
		setWidth((int)context.getResources().getDimension(R.dimen.px200));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xff0000));
		setFocusable(true);
		setOutsideTouchable(true);
	}
	

	
	/**
	 * Re-syncs the edit and delete entries with a possibly refreshed thread; without links, both
	 * are removed.
	 */
	public void setUserExtension(ThreadItemModel thread){
		if (thread.get_links()!=null) {
			PostsDetailMenuWindow.this.setUseEdit(thread.get_links().getEdit()!=null);
			PostsDetailMenuWindow.this.setUseDel(thread.get_links().getDelete()!=null);
		}else{
			PostsDetailMenuWindow.this.setUseEdit(false);
			PostsDetailMenuWindow.this.setUseDel(false);
		}
		menuAdapter.notifyDataSetChanged();
	}
	
	public void setUseEdit(boolean isuse){
		setUse(isuse,EDIT_POSTS,"编辑");
	}
	
	public void setUseDel(boolean isuse){
		setUse(isuse,DEL_POSTS,"删除");
	}
	
	/**
	 * Adds, keeps or removes the entry with this command. A new entry goes at the end with an
	 * index equal to the old size: with the five base entries, enabling edit and then delete gives
	 * indexes 5 and 6. An existing entry only has its index moved, so it keeps its place in the
	 * list; disabling an absent entry does nothing.
	 */
	private void setUse(boolean isuse,int command,String title){
		Menu delmenu=getMenuByAction(command);
		if (isuse) {
			if (delmenu==null) {
				delmenu = new Menu(title, menus.size(), command);
				menus.add(delmenu);
				menuAdapter.notifyDataSetChanged();
			}else{
				delmenu.setIndex(menus.size());
			}
		}else{
			if (delmenu!=null) {
				menus.remove(delmenu);
				menuAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/**
	 * Linear search that returns the first entry with this command, or null.
	 */
	private Menu getMenuByAction(int command){
		
		for (Menu menu : menus) {
			if (menu.getCommand()==command) {
				return menu;
			}
		}
		
		return null;
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Opens below the anchor view passed to the constructor.
	 */
	public void show(){
		showAsDropDown(anchor);
	}
	
	private class PostDetailMenuAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated on every call, and convertView is not reused.
			TextView item = (TextView) layoutInflater.inflate(R.layout.posts_detail_menu_item, null,false);
			item.setText(menus.get(position).getTitle());
			return item;
		}
		
	}
	
	/**
	 * Non-static inner class, so each instance belongs to a PostsDetailMenuWindow; the row it is
	 * drawn in follows its list position, not its index.
	 */
	public class Menu{
		private String title;
		private int index;
		
		private int command;
		
		public Menu(String title, int index, int command) {
			super();
			this.title = title;
			this.index = index;
			this.command = command;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public int getIndex() {
			return index;
		}
		public void setIndex(int index) {
			this.index = index;
		}
		public int getCommand() {
			return command;
		}
		public void setCommand(int command) {
			this.command = command;
		}
	}
	
	/**
	 * Receives the clicked row view and its Menu; getCommand tells which action was chosen.
	 */
	public interface OnItemClickListener{
		
		public void onItemClick(View view,Menu menu);
	}
	
}
