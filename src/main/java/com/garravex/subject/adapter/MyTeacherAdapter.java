/*
 * Lists teachers as rows showing an avatar, a name and an intro. Rows are recycled through a
 * ViewHolder in the view's tag, and each row view also carries its TeacherModel under the key_tag
 * tag. ivRole and ivLine are looked up but not set here.
 */
package com.garravex.subject.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.TeacherModel;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;

import java.util.List;

public class MyTeacherAdapter extends BaseAdapter {
	private List<TeacherModel> list;
	private final LayoutInflater layoutInflater;
	private Context context;

	public MyTeacherAdapter(Context context, List<TeacherModel> list) {
		super();
		this.context=context;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.listview_item_my_teacher, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.ivAvtar = (ImageView) convertView.findViewById(R.id.ivAvtar);
			viewHolder.ivRole = (ImageView) convertView.findViewById(R.id.ivRole);
			viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
			viewHolder.tvIntro = (TextView) convertView.findViewById(R.id.tvIntro);
			viewHolder.ivLine = (ImageView) convertView.findViewById(R.id.ivLine);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TeacherModel model = list.get(position);
		convertView.setTag(R.string.key_tag,model);
		String path;
		String name;
		// Without a linked user, the avatar comes from photo_id and the name from the model. With
		// a linked user, both come from the user's avatar and username instead, so the user's
		// values take precedence.
		if (model.getUser()==null){
			path=model.getPhoto_id();
			name=model.getName();
		}else {
			path=model.getUser().getAvatar();
			name=model.getUser().getUsername();
		}
		//resize
		path=ThumbUtil.getThumbUrlForName(path,200,200,90);
		ImageLoaderUtil.displayImageAvatar(context, path, viewHolder.ivAvtar);
		// Name and intro are set on every bind, so a recycled row always shows the current
		// teacher's text.
		viewHolder.tvUser.setText(name);
		viewHolder.tvIntro.setText(model.getIntro());
		return convertView;
	}

	class ViewHolder {
		ImageView ivAvtar;
		ImageView ivRole;
		TextView  tvUser;
		TextView  tvIntro;
		ImageView ivLine;

	}

}
