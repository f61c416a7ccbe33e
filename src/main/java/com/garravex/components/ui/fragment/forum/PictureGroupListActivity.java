/*
 * Lists local albums built from the group map sent by PictureBaseActivity, one row per album with
 * its name, image count and first image, and opens PictureListActivity for the tapped album. It
 * sits in the middle of the chain: a finish=true result from the album grid is passed up unchanged
 * and this screen closes, while other results leave it open.
 */
package com.garravex.components.ui.fragment.forum;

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

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.ImageScanBean;
import com.garravex.components.ui.adapter.ImageGroupAdapter;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 本地图片相册列表
 *
 */
public class PictureGroupListActivity extends XSBaseActivity {
	private static final String TAG = "PictureGroupListActivity";
	
	private ListView mGroupView;
	private HashMap<String, List<String>> mGruopMap = null;
	private List<ImageScanBean> list = new ArrayList<ImageScanBean>();
	private ImageGroupAdapter adapter;
	private TextView tvTitle;
	private ImageView ivLeftMenu;
	private Button cancelButton;
	
	@Override
	public int getContentViewLayoutResID() {
		return R.layout.post_imagescan_picture_choose;
	}
	
	private void initTopView(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.imagescan_title_album));
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		// finish=false tells PictureBaseActivity to refresh its grid and count instead of closing.
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("finish", false));
				finishAnimat();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImageScanSelector.getInstance().cancel();
				setResult(RESULT_OK, new Intent().putExtra("finish", true));
				finishAnimat();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState, View mainView) {
		initTopView();
		mGroupView = (ListView) findViewById(R.id.mainlistView);
		Intent intent = getIntent();
		mGruopMap = (HashMap<String, List<String>>) intent.getSerializableExtra("mGruopMap");
		final boolean isPost = intent.getBooleanExtra(PictureBaseActivity.INTENT_POST_TRUE, false);
		// subGroupOfImage returns null for an empty map; then no adapter is set and the list stays
		// empty.
		list = subGroupOfImage(mGruopMap);
		if(list != null ) {
			adapter = new ImageGroupAdapter(this,list,mGroupView);
			mGroupView.setAdapter(adapter);
		}
		mGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                       int position, long id) {
                //获取某相册图片信息，启动PictureListActivity显示
            	String folderName = list.get(position).getFolderName();
            	// The album's paths are looked up by folder name; the ArrayList cast requires each
            	// list in the map to be an ArrayList.
            	List<String> data = mGruopMap.get(list.get(position).getFolderName());
            	
            	Intent intent = new Intent(PictureGroupListActivity.this, PictureListActivity.class);
                intent.putExtra("folderName", folderName);
                intent.putExtra(PictureBaseActivity.INTENT_POST_TRUE,isPost);
                intent.putStringArrayListExtra("data", (ArrayList<String>) data);
                startActivityForResult(intent, 222);
                overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
            }
        });
	}

	/**
	 * Builds one bean per map entry in HashMap iteration order; for example an entry "Camera" with
	 * [a.jpg, b.jpg] gives count 2 and top image a.jpg, so each album list must hold at least one
	 * path.
	 */
	private  List<ImageScanBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
		if(mGruopMap.size() == 0){
			return null;
		}
		List<ImageScanBean> list = new ArrayList<ImageScanBean>();
		Iterator<Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
		while(it.hasNext()) {
			ImageScanBean mImageBean = new ImageScanBean();
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			List<String> value = entry.getValue();
			mImageBean.setFolderName(key);
			mImageBean.setImageCounts(value.size());
			mImageBean.setTopImagePath(value.get(0));//获取该组别的第一张图片
			list.add(mImageBean);
		}
		return list;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only finish=true is acted on; finish=false from the grid's back arrow leaves this list
		// open.
		if (resultCode == RESULT_OK) {
			boolean finish = data.getBooleanExtra("finish", false);
			L.i(TAG, "onActivityResult finish:"+finish);
			if(finish){	
				setResult(RESULT_OK, data );
				finishAnimat();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void finishAnimat(){
		finish();
		overridePendingTransition(R.anim.common_slide_in_left,R.anim.common_slide_out_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// No result is set here, so the parent gets a cancel result and neither refreshes nor
		// closes; unlike PictureBaseActivity, the key is still passed to super.
		if(keyCode == event.KEYCODE_BACK){
			finishAnimat();
		}
		return super.onKeyDown(keyCode, event);
	}

}
