/*
 * Shows image folders as a selectable list, the album step of a picture picker. The folders come
 * from a serialized map of folder name to image paths. subGroupOfImage turns each map entry into
 * one row summary. Tapping a row opens PictureListActivity with that folder's paths under request
 * code 222. Results travel back in a boolean "finish" extra: false closes only this screen, and
 * true closes the whole picker, so a true result from the folder screen is passed straight up to
 * this activity's caller.
 */
package com.garravex.xsteachbbs.ui.activity;

import com.garravex.components.ui.fragment.forum.PictureListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.garravex.appedu.R;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.components.ui.adapter.ImageGroupAdapter;
import com.garravex.bean.ImageScanBean;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description: 列出所有的分组
 */
public class PictureGroupListActivity extends XSBaseActivity {

	private static final String TAG = "PictureGroupListActivity";

	/**
	 * Keyed by folder name, with each value holding that folder's image paths. It is kept after
	 * onCreate so that a row click can look up the full path list.
	 */
	private HashMap<String, List<String>> mGruopMap = null;
	
	private List<ImageScanBean> list=new ArrayList<ImageScanBean>();
	private ImageGroupAdapter adapter;
	
	private TextView tvTitle;
	private ImageView ivLeftMenu;
	private Button cancelButton;
	private ListView mGroupView;

	private void initTopView() {
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.imagescan_title_album));
		ivLeftMenu=(ImageView) findViewById(R.id.ivLeftMenu);
		cancelButton=(Button) findViewById(R.id.cancelButton);
		
		// The back arrow closes only this screen; "finish" false tells the caller to stay in the
		// picker.
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_OK, new Intent().putExtra("finish", false));
				finishAnimat();
			}
		});
		// Cancel clears the ImageScanSelector selection first, then asks the caller to close too
		// by sending "finish" true.
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ImageScanSelector.getInstance().cancel();
				setResult(RESULT_OK, new Intent().putExtra("finish", true));
				finishAnimat();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagescan_picture_choose);
		initTopView();
		mGroupView = (ListView) findViewById(R.id.mainlistView);
		
		Intent intent = getIntent();
		mGruopMap = (HashMap<String, List<String>>) intent.getSerializableExtra("mGruopMap");
		// Read once here and captured by the click listener, so the "intent_post_true" flag is
		// forwarded unchanged to each folder screen.
		final boolean isPost = intent.getBooleanExtra("intent_post_true", false);
		
		list = subGroupOfImage(mGruopMap);
		
		// subGroupOfImage returns null for an empty map; then no adapter is set, and the list
		// stays empty with no rows to click.
		if (null!=list) {
			adapter = new ImageGroupAdapter(this, list,mGroupView);
			mGroupView.setAdapter(adapter);
		}
		
		
		mGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same list the adapter was built from, so the clicked row
				// and the folder name line up.
				String folderName = list.get(position).getFolderName();

				List<String> childList = mGruopMap.get(list.get(position).getFolderName());
				Intent mIntent = new Intent(PictureGroupListActivity.this, PictureListActivity.class);
				mIntent.putExtra("folderName", folderName);
				mIntent.putExtra("intent_post_true", isPost);
				mIntent.putStringArrayListExtra("data", (ArrayList<String>) childList);
				startActivityForResult(mIntent, 222);
				overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	/**
	 * Builds one ImageScanBean per map entry, in HashMap iteration order rather than sorted.
	 * Example: {"Camera": ["a.jpg", "b.jpg"]} yields folder name Camera, count 2 and top image
	 * a.jpg.
	 */
	private List<ImageScanBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		if (mGruopMap.size() == 0) {
			return null;
		}
		List<ImageScanBean> list = new ArrayList<ImageScanBean>();

		Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, List<String>> entry = it.next();
			ImageScanBean mImageBean = new ImageScanBean();
			String key = entry.getKey();
			List<String> value = entry.getValue();

			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			mImageBean.setTopImagePath(value.get(0));// 获取该组的第一张图片

			list.add(mImageBean);
		}

		return list;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With "finish" true, the child's result Intent is returned unchanged to this activity's
		// caller, so the whole chain closes. With false, this screen stays open so another folder
		// can be chosen.
		if (resultCode==RESULT_OK) {
			boolean finish = data.getBooleanExtra("finish", false);
			LogUtil.i(TAG, "onActivityResult finish:"+finish);
			if (finish) {//返回到发帖
				setResult(RESULT_OK,data);
				finishAnimat();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	
	/**
	 * The transition is set right after finish() so the reverse slide plays on exit, mirroring the
	 * slide used when a folder opens.
	 */
	private void finishAnimat() {
		finish();
		overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAnimat();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
