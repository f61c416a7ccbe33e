/*
 * Abstract adapter that lists categories as tappable rows, each showing a name and an icon found
 * by the name cate<id>. Single selection is kept in two places: id holds the selected category id,
 * and current holds the TextView now drawn as selected. getView inflates a fresh row every time,
 * marks it when its category id equals id, and attaches a click handler that moves the selection
 * and reports it through selected(), which subclasses implement.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.models.CategoriesModel;

import java.util.List;

public abstract  class TitleAdatper extends BaseAdapter {

	private List<CategoriesModel> list;
	private Context context;
	private LayoutInflater inflater;
    /**
     * -1 means nothing is selected until setSelected is called or a row is tapped.
     */
    int id=-1;

	public TitleAdatper(Context context, List<CategoriesModel> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	
	
	
	public synchronized void setSelected(int id) {

		this.id=id;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The single view shown as selected; it is always cleared before another view takes its place.
	 */
	private TextView current;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null
				;
			// convertView is ignored, so every call inflates a new row and no stale selection or
			// icon carries over.
			view = inflater.inflate(R.layout.subject_type_list_item, parent,
					false);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.view = view;
			viewHolder.textView = (TextView) view.findViewById(R.id.text);
			
			if(id==list.get(position).getId()){
				if(current!=null){
					current.setSelected(false);
				}
				current = viewHolder.textView;
				current.setSelected(true);
			}
			
			
			viewHolder.imageView = (ImageView) view.findViewById(R.id.img);
			// If no drawable cate<id> exists, the error is logged and the row keeps its text and
			// click listener without an icon; other setDate errors are logged as well.
			try {
				setDate(position, viewHolder, list.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
		return view;
	}

	
	private void setDate(final int pos, final ViewHolder viewHolder,
			final CategoriesModel vipCategoriesModel) throws Exception {
		// 通过反射按分类id取图标资源 cate<id>
		String temp = "cate" + vipCategoriesModel.getId();
		viewHolder.textView.setText(vipCategoriesModel.getName());
		int res = 0;
		try {
			// The field is static, hence getInt(null); e.g. id 12 reads R.drawable.cate12, and
			// when no such field exists res stays 0 and no icon is set.
			res = R.drawable.class.getField(temp).getInt(null);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		if (res != 0) {
			Drawable drawable1 = context.getResources().getDrawable(res);
			viewHolder.imageView.setImageDrawable(drawable1);
		}
		viewHolder.view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The old row is cleared and the new one recorded before selected() runs, and
				// setSelected stores the id so rows built later come out marked.
				if(current!=null){
					current.setSelected(false);
				}
				current = viewHolder.textView;
				selected(pos,vipCategoriesModel);
				setSelected(vipCategoriesModel.getId());
				current.setSelected(true);
			}
		});
	}

	public static class ViewHolder {
		public View view;
		public TextView textView;
		public ImageView imageView;
	}
	
	/**
	 * Called on every tap with the row position and its category, including a tap on the row that
	 * is already selected.
	 */
	public abstract void selected(int pos, CategoriesModel vipCategoriesModel);
}
