/*
 * Backs a list of forum menu rows, each drawn either as a layer header or as a plain forum entry.
 * A row is a header when its model's name equals FLAG_LAYER; headers show the custom layer name
 * and a "<layer>F" label with a divider, and forum rows show the name, the icon and a selector
 * background. The checked array tracks a single selected index and stays null until initChecked
 * runs, so initChecked must come before setChecked or getChecked. Each forum row's view carries
 * its model under key_tag, and header rows carry null there.
 */
package com.garravex.xsteachbbs.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ForumItemCustomModel;
import com.garravex.sdk.api.models.ForumItemModel;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;

import java.util.List;

public class MenuAdatper extends BaseAdapter {

	public static final String FLAG_LAYER = "layer-flag";
	/**
	 * Sized to the list when initChecked runs; if the list later grows, indexes past this length
	 * throw in setChecked.
	 */
	private boolean[] checkeds = null;
	private Context mContext;

	private final LayoutInflater mLayoutInflater;

	private List<ForumItemModel> mList;
	private static final String TAG = "MenuAdatper";

	public MenuAdatper(Context context, List<ForumItemModel> list) {
		mLayoutInflater = LayoutInflater.from(context);
		mContext = context;
		mList = list;
	}

	/**
	 * Call again whenever the list size changes, since the array length is fixed here.
	 */
	public void initChecked() {
		checkeds = new boolean[mList.size()];
		for (int i = 0; i < mList.size(); i++) {
			checkeds[i] = false;
		}
	}

	/**
	 * Clearing every slot first keeps at most one index true; a position outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setChecked(int position) {
		for (int i = 0; i < checkeds.length; i++) {
			checkeds[i] = false;
		}
		checkeds[position] = true;
		notifyDataSetChanged();
	}

	/**
	 * Returns the first true index, or -1 when nothing is checked, as right after initChecked.
	 */
	public int getChecked() {
		int i = -1;
		for (int j = 0; j < checkeds.length; j++) {
			if (checkeds[j]) {
				i = j;
				break;
			}
		}
		return i;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.i(TAG, "position:" + position);
		ImageView forumIcon;
		TextView forumText;
		TextView layerText;
		View container;
		View line;
		View view = convertView;
		ViewHolder viewHolder = null;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and cached in the holder tag.
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.menu_fragment_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.forumIcon = (ImageView) view.findViewById(R.id.forumIcon);
			viewHolder.forumText = (TextView) view.findViewById(R.id.forumText);
			viewHolder.layerText = (TextView) view.findViewById(R.id.layerText);
			viewHolder.container = view.findViewById(R.id.containerLayout);
			viewHolder.line = view.findViewById(R.id.line);

			view.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) view.getTag();
		}

		forumIcon = viewHolder.forumIcon;

		forumText = viewHolder.forumText;

		layerText = viewHolder.layerText;

		container = viewHolder.container;

		line = viewHolder.line;

		ForumItemModel itemModel = mList.get(position);

		final String name = itemModel.getName();

		// Header branch: a custom layer of 3 gives the label "3F", and the layer name gets a
		// trailing space.
		if (name != null && name.equals(FLAG_LAYER)) {
			ForumItemCustomModel customModel = itemModel.get_custom();
			forumText.setText(new StringBuilder(String.valueOf(customModel.getLayerName())).append(" ").toString());
			forumIcon.setVisibility(View.GONE);
			layerText.setVisibility(View.VISIBLE);
			layerText.setText(new StringBuilder(String.valueOf(customModel.getLayer())).append("F").toString());
			// A null model here marks the header as a row with no forum behind it.
			view.setTag(R.string.key_tag, null);
			line.setVisibility(View.VISIBLE);
			container.setBackgroundColor(Color.TRANSPARENT);
		}
		else {
			layerText.setVisibility(View.INVISIBLE);
			layerText.setText("");
			line.setVisibility(View.GONE);
			forumText.setText(itemModel.getName());
			forumIcon.setVisibility(View.VISIBLE);
			view.setTag(R.string.key_tag, itemModel);
			container.setBackgroundResource(R.drawable.menu_listseletor);
		}

		// 加载图片
		ImageLoaderUtil.displayImageMenu(mContext, itemModel.getIcon(), forumIcon);

		return view;
	}

	/**
	 * View 复用
	 * 
	 */
	private static class ViewHolder {
		private ImageView forumIcon;
		private TextView forumText;
		private TextView layerText;
		private View container;
		private View line;
	}
}
