/*
 * Shows a grid of local images in which the user toggles selections, opens the camera, or opens an
 * album list, with the selection kept in the shared ImageScanSelector singleton rather than in the
 * activity. A subclass picks the mode through getGruopMap: a null map makes the grid come from the
 * "data" and "folderName" extras, while a non-null map hides the back arrow and is forwarded to
 * PictureGroupListActivity. Submit, cancel, a camera shot or a finish=true result from a child
 * screen all close this screen, and finish=true is passed back so every parent in the chain closes
 * too. The pending camera file path is saved in instance state so it survives recreation while the
 * camera runs.
 */
package com.garravex.components.ui.fragment.forum;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.ImageChildAdapter;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.L;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 显示自定义的相册界面
 * 
 */
public abstract class PictureBaseActivity extends XSBaseActivity {
	private static final String TAG = "ShowImageActivity";
	
	/**
	 * Extra key read into isPost here and forwarded to the album list, which forwards it again, so
	 * the posting mode carries through every screen in the chain.
	 */
	public static final String INTENT_POST_TRUE = "intent_post_true";

	protected GridView mGridView;
	protected ImageChildAdapter adapter;

	public ImageView ivLeftMenu;
	public Button cancelButton;
	public TextView tvRightMenu;
	private TextView tvTitle;

	private Button previewButton;

	private Button sumbitButton;

	/**
	 * Resolved once in onCreate before the first setSumbitButtonText call, which appends the count
	 * to it.
	 */
	private String sumbitText;

	/**
	 * 拍照模式
	 */
	public final static int PHOTO_REQUEST_TAKEPHOTO = 1;
	
	/** 是否发表帖子 **/
	protected boolean isPost;
	
	/** 当前拍照路径 **/
	private String currentCmeraPath = null;
	
	/** 本地相册列表数据 **/
	private List<String> list;
	
	/** 本地相册所有数据 **/
	private HashMap<String, List<String>> mGruopMap;

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.post_imagescan_main;
	}

	/**
	 * The back arrow only closes, leaving the selection; cancel also clears the selector and
	 * returns finish=true so the parent screens close as well.
	 */
	private void initTopView() {
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		tvTitle = (TextView) findViewById(R.id.tvTitle);

		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
		//初始化界面
		if (savedInstanceState != null) {
			// Restores the pending camera file so onActivityResult can still add the photo if this
			// activity was recreated while the camera app was in front.
			currentCmeraPath = savedInstanceState.getString("currentCmeraPath");
		}
		isPost = getIntent().getBooleanExtra(INTENT_POST_TRUE, false);
		mGridView = (GridView) findViewById(R.id.mainGirdView);
		sumbitButton = (Button) findViewById(R.id.sumbitButton);
		previewButton = (Button) findViewById(R.id.previewButton);
		mGruopMap = getGruopMap();
		//初始化top,list
		initTopView();
		// A null map means this screen shows one album passed in by PictureGroupListActivity;
		// otherwise the adapter field stays null, refreshes go through getImageChildAdapter(), and
		// there is no parent grid to return to, so the arrow is hidden.
		if (mGruopMap == null) {
			list = getIntent().getStringArrayListExtra("data");
			String folderName = getIntent().getStringExtra("folderName");
			adapter = new ImageChildAdapter(this, list);
			mGridView.setAdapter(adapter);
			// A missing or empty folder name shows as a single space.
			folderName = (TextUtils.isEmpty(folderName)) ? " " : folderName;
			tvTitle.setText(folderName);
		} else {
			ivLeftMenu.setVisibility(View.GONE);
		}
		sumbitText = getResources().getString(R.string.common_btn_yes);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells without a ViewHolder tag are ignored; the path is stored under a second
                // tag key.
                Object obj = view.getTag();
                if(obj == null) {
                	return;
                }
                //本地图片路径
				Object pathObj = view.getTag(R.string.key_tag);
				if(pathObj == null) {
					return;
				}
				String path = pathObj.toString();
				Log.i(TAG, "path:"+path);
				// The path values "camera" and "picture" mark action cells, not images.
				if (path.equals("camera")) {
					//调用摄相点
					openCamera();
				} else if (path.equals("picture")) {
					//打开相册列表
					Intent intent = new Intent(PictureBaseActivity.this, PictureGroupListActivity.class);
					intent.putExtra("mGruopMap", mGruopMap);
					intent.putExtra(INTENT_POST_TRUE, isPost);
					// Request code 111 differs from PHOTO_REQUEST_TAKEPHOTO, so its result takes
					// the first branch of onActivityResult.
					startActivityForResult(intent, 111);
					overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
				} else {
					ImageChildAdapter.ViewHolder holder = (ImageChildAdapter.ViewHolder) obj;
					// flag is the new checked state; checking is refused while the selector
					// reports full, and only a check plays the pop animation, while unchecking
					// always succeeds.
					boolean flag = !holder.mCheckBox.isChecked();
					if(flag) {
						if(ImageScanSelector.getInstance().isFull(isPost)){
							Toast.makeText(PictureBaseActivity.this, "只允许上传十张图片哦", Toast.LENGTH_SHORT).show();
						} else {
							holder.mCheckBox.setChecked(flag);
							addAnimation(holder.mCheckBox);
							ImageScanSelector.getInstance().add(path);
						}
					}else{
						holder.mCheckBox.setChecked(flag);
						ImageScanSelector.getInstance().remove(path);
					}
					setSumbitButtonText();
				}
			}
		});

		// Sets the label once on entry so it shows the selector's current size before any tap.
		setSumbitButtonText();

		sumbitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// sendAddImageBroadcast does nothing when mGruopMap is null, so an album grid only
				// returns finish=true and the root screen broadcasts from its onActivityResult.
				sendAddImageBroadcast();
				ImageScanSelector.getInstance().submit();
				setResult(RESULT_OK, new Intent().putExtra("finish", true));
				finishAnimat();
			}
		});
		previewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int size = ImageScanSelector.getInstance().size();
				if(size == 0){
					return;
				}
				Intent intent = new Intent(PictureBaseActivity.this, ImageViewerActivity.class);
				// Opens the viewer at the last selected image: with 3 selected, position is 2. The
				// temp list is used when it is non-null.
				intent.putExtra("position", size - 1);
				if (ImageScanSelector.getInstance().getImagePathListTempList() != null) {
					intent.putExtra("url",CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathListTempList()));
				} else {
					intent.putExtra("url", CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathList()));
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * 设置完成按钮的个数
	 */
	private void setSumbitButtonText() {
		//发表帖子，个数无限制
		if (isPost) {
			// With 3 selected the label reads text(3) when posting and text(3/10) otherwise.
			sumbitButton.setText(sumbitText + "(" + ImageScanSelector.getInstance().size() + ")");
		} else {
			sumbitButton.setText(sumbitText + "(" + ImageScanSelector.getInstance().size() + "/10)");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the selection and consumes the key, so super never sees it.
		if (keyCode == event.KEYCODE_BACK) {
			ImageScanSelector.getInstance().cancel();
			finishAnimat();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishAnimat() {
		finish();
		// Set right after finish() so this slide replaces the default exit animation.
		overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A finish=true result means the user submitted or cancelled on a child screen, so this
		// screen passes the same data up and closes; otherwise it only redraws checkboxes and the
		// count, because the child may have changed the selector.
		if (resultCode == RESULT_OK && requestCode != PHOTO_REQUEST_TAKEPHOTO) {
			if (data.getBooleanExtra("finish", false)) {
				//发送广播，通知发表帖子界面更新图片
				sendAddImageBroadcast();
				setResult(RESULT_OK, data);
				finishAnimat();
			} else {
				//从相册列表返回，更新图片
				if(adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if(getImageChildAdapter() != null){
					getImageChildAdapter().notifyDataSetChanged();
				}
				setSumbitButtonText();
				ImageScanSelector.getInstance().log();
			}
		}else if(resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_TAKEPHOTO){
			// A captured photo is added and submitted at once without going back to the grid; the
			// path is then cleared so a used path is not saved again.
			ImageScanSelector.getInstance().add(currentCmeraPath); 
			ImageScanSelector.getInstance().submit();
			ImageScanSelector.getInstance().log();
			sendAddImageBroadcast();
			finishAnimat();
			currentCmeraPath = null;
		}
	}

	private void addAnimation(View view) {
		// The 14 scale values grow the view from half size past 1.3 and settle back at 1.0, all
		// within 150 ms.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

	@SuppressLint("SimpleDateFormat")
	public void openCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String name = format.format(new Date(System.currentTimeMillis()));
		// Named by capture time to the second, under the folder from FileUtil.getCameraPath.
		File photo = new File(FileUtil.getCameraPath(this), name + ".jpg");

		currentCmeraPath = "file://" + photo.getAbsolutePath();
		Uri imageUri = Uri.fromFile(photo);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, PHOTO_REQUEST_TAKEPHOTO);
	}
	
	/**
	 * 发送广播，通知发表帖子界面更新图片
	 */
	private void sendAddImageBroadcast(){
		// Only a screen with a non-null group map broadcasts, and the action string depends on
		// isPost.
		if(mGruopMap != null){
			L.i(TAG, "onActivityResult:最近相片");
			if(!isPost){
				sendBroadcast(new Intent("com.garravex.action.add.image"));
			}else{
				sendBroadcast(new Intent("com.garravex.action.add.image.post"));
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore at the top of onCreate.
		outState.putString("currentCmeraPath", currentCmeraPath);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 获取本地相册分组信息
	 */
	public abstract HashMap<String, List<String>> getGruopMap();
	
	/**
	 * Refreshed in onActivityResult next to the adapter field; returning null skips that refresh.
	 */
	public abstract ImageChildAdapter getImageChildAdapter();

}
