/*
 * Base screen for choosing images from a grid, shared by a folder view and a recent-images view. A
 * subclass picks the mode through getGruopMap(): null shows the path list from the intent under a
 * folder title, and non-null means the subclass supplies the adapter and the map is forwarded to
 * the folder list screen. Clicks toggle paths in the ImageScanSelector singleton, which holds the
 * selection across these screens. Submit, cancel, back and camera results all act on that
 * selection and then finish. When a child screen returns with "finish" set, this screen passes the
 * result up and finishes too, so the whole chain of picker screens closes.
 */
package com.garravex.xsteachbbs.ui.activity;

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

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.garravex.appedu.R;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.adapter.ImageChildAdapter;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public abstract class PictureBaseActivity extends XSBaseActivity {

	/** ***************************************************** 变量部分 ****************************************************** */
	private static final String TAG = "ShowImageActivity";
	protected GridView mGridView;
	protected ImageChildAdapter adapter;
	/**
	 * Paths from the "data" intent extra, used only in folder mode.
	 */
	private List<String> list;
	private Button sumbitButton, previewButton;
	private String sumbitText;
	private TextView tvTitle;
	public ImageView ivLeftMenu;
	public Button cancelButton;
	public TextView tvRightMenu;
	/**
	 * Request code for the camera. The folder list is started with 111, and any other successful
	 * request is handled as a returning child picker screen.
	 */
	public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private String currentCmeraPath = null;
	/**
	 * Set from INTENT_POST_TRUE; it changes the limit check, the submit button text and the
	 * broadcast action.
	 */
	protected boolean isPost;
	public static final String INTENT_POST_TRUE = "intent_post_true";
	private HashMap<String, List<String>> mGruopMap;

	/** ***************************************************** 系统组件(生命周期)部分 ****************************************************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			currentCmeraPath = savedInstanceState.getString("currentCmeraPath");
		}
		setContentView(R.layout.imagescan_main);
		isPost = getIntent().getBooleanExtra(INTENT_POST_TRUE, false);
		mGridView = (GridView) findViewById(R.id.mainGirdView);
		sumbitButton = (Button) findViewById(R.id.sumbitButton);
		previewButton = (Button) findViewById(R.id.previewButton);
		// Called during this onCreate, before the subclass's own onCreate body continues, so a
		// subclass map must already exist for recent-images mode.
		mGruopMap = getGruopMap();
		initTopView();// 初始化头部视图
		if (mGruopMap == null) {
			list = getIntent().getStringArrayListExtra("data");
			String folderName = getIntent().getStringExtra("folderName");
			adapter = new ImageChildAdapter(this, list);
			mGridView.setAdapter(adapter);
			tvTitle.setText(TextUtils.isEmpty(folderName) ? " " : folderName);
		} else {
			// In recent-images mode the back icon is hidden, and the user leaves through cancel or
			// the back key.
			ivLeftMenu.setVisibility(View.GONE);
		}
		sumbitText = getResources().getString(R.string.common_btn_yes);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A cell needs both the ViewHolder tag and the path stored under key_tag; cells
				// without them are ignored.
				Object tag = view.getTag();
				if (tag == null) {
					return;
				}
				Object pathTag = view.getTag(R.string.key_tag);
				if (pathTag == null) {
					return;
				}
				String path = pathTag.toString();
				Log.i(TAG, "path:" + path);
				if (path.equals("camera")) {
					openCamera();
				} else if (path.equals("picture")) {
					Intent intent = new Intent(PictureBaseActivity.this, PictureGroupListActivity.class);
					intent.putExtra("mGruopMap", mGruopMap);
					intent.putExtra(PictureBaseActivity.INTENT_POST_TRUE, isPost);
					startActivityForResult(intent, 111);
					overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
				} else {
					ImageChildAdapter.ViewHolder viewHolder = (ImageChildAdapter.ViewHolder) tag;
					boolean checked = viewHolder.mCheckBox.isChecked();
					checked = !checked;
					if (checked) {
						// The limit is checked only when adding, and unchecking always goes
						// through. The checkbox flips only after the check passes, so a full
						// selection leaves the box unchanged.
						if (ImageScanSelector.getInstance().isFull(isPost)) {
							Toast.makeText(PictureBaseActivity.this, "只允许上传十张图片哦", Toast.LENGTH_SHORT).show();
						} else {
							viewHolder.mCheckBox.setChecked(checked);
							addAnimation(viewHolder.mCheckBox);
							ImageScanSelector.getInstance().add(path);
						}
					} else {
						viewHolder.mCheckBox.setChecked(checked);
						ImageScanSelector.getInstance().remove(path);
					}
					setSumbitButtonText();
				}
			}
		});

		setSumbitButtonText();

		sumbitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAddImageBroadcast();
				// 提交
				ImageScanSelector.getInstance().submit();
				// Returns finish=true, so a parent picker screen that started this one also
				// finishes in onActivityResult.
				setResult(RESULT_OK, new Intent().putExtra("finish", true));
				finishAnimat();
			}
		});

		// 预览
		previewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = ImageScanSelector.getInstance().size();
				// Opens the viewer on the last selected image, index size - 1, using the
				// selector's temp list when it is non-null and the committed list otherwise.
				if (size != 0) {
					Intent intent = new Intent(PictureBaseActivity.this, ImageViewerActivity.class);
					intent.putExtra(ImageViewerActivity.KEY_IMAGE_POSITION, size - 1);
					if (ImageScanSelector.getInstance().getImagePathListTempList() != null) {
						intent.putExtra(ImageViewerActivity.KEY_IMAGE_URL_ARRARY,
								CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathListTempList()));
					} else {
						intent.putExtra(ImageViewerActivity.KEY_IMAGE_URL_ARRARY,
								CommonUtil.listToArray(ImageScanSelector.getInstance().getImagePathList()));
					}
					startActivity(intent);
					startActivityAnimat(PictureBaseActivity.this);
				}
			}

		});

	}

	/** ***************************************************** 自定义逻辑部分 ****************************************************** */
	/**
	 * 初始化头部视图
	 */
	private void initTopView() {
		// 标题栏
		ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
		cancelButton = (Button) findViewById(R.id.cancelButton);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnimat();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards the pending selection but still returns finish=true, so parent picker
				// screens close as well.
				ImageScanSelector.getInstance().cancel();
				setResult(RESULT_OK, new Intent().putExtra("finish", true));
				finishAnimat();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back also cancels the selection and consumes the key, but unlike the cancel button it
		// sets no result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ImageScanSelector.getInstance().cancel();
			finishAnimat();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void finishAnimat() {
		finish();
		overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful result from any request other than the camera comes from a child picker
		// screen.
		if (resultCode == RESULT_OK && requestCode != PHOTO_REQUEST_TAKEPHOTO) {
			boolean finish = data.getBooleanExtra("finish", false);
			if (finish) {
				// 判断是从最近相片回来还是从相册回来
				sendAddImageBroadcast();
				setResult(RESULT_OK, data);
				finishAnimat();
			} else {
				// Without "finish" the user came back to keep choosing. Both adapters are
				// refreshed so the checkboxes show changes made on the child screen, and in folder
				// mode only the first one is non-null.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (getImageChildAdapter() != null) {
					getImageChildAdapter().notifyDataSetChanged();
				}
				setSumbitButtonText();
				ImageScanSelector.getInstance().log();
			}
		} else if (resultCode == RESULT_OK && requestCode == PHOTO_REQUEST_TAKEPHOTO) {
			// 照相返回
			ImageScanSelector.getInstance().add(currentCmeraPath);
			ImageScanSelector.getInstance().submit();
			ImageScanSelector.getInstance().log();
			sendAddImageBroadcast();
			finishAnimat();
			currentCmeraPath = null;
		}
	}

	private void addAnimation(View view) {
		// Keyframes that start the box at half size, overshoot to 1.3 and settle at 1, on both
		// axes at once over 150 ms.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f };
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules), ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

	@SuppressLint("SimpleDateFormat")
	public void openCamera() {
		// 照相机
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Names the file from the current time to the second with ".jpg", inside the camera folder
		// that ImageScanMainActivity lists.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String filename = timeStampFormat.format(new Date(System.currentTimeMillis()));
		File tempFile = new File(FileUtil.getCameraPath(PictureBaseActivity.this), filename + ".jpg");
		currentCmeraPath = "file://" + tempFile.getAbsolutePath();
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(cameraintent, PHOTO_REQUEST_TAKEPHOTO);
	}

	private void setSumbitButtonText() {
		// Post mode shows only the count, such as "(3)"; otherwise the count appears against the
		// limit of 10, as in "(3/10)".
		if (isPost) {
			sumbitButton.setText(sumbitText + "(" + ImageScanSelector.getInstance().size() + ")");
		} else {
			sumbitButton.setText(sumbitText + "(" + ImageScanSelector.getInstance().size() + "/" + 10 + ")");
		}
	}

	private void sendAddImageBroadcast() {
		// Only recent-images mode broadcasts, and isPost chooses the action ending in ".post".
		if (mGruopMap != null) {// 最近相片才发广播
			LogUtil.i(TAG, "onActivityResult:最近相片");
			if (!isPost) {
				sendBroadcast(new Intent("com.garravex.xsteachbbs.action.add.image"));
			} else {
				sendBroadcast(new Intent("com.garravex.xsteachbbs.action.add.image.post"));
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("currentCmeraPath", currentCmeraPath);
	}

	/** ***************************************************** 回调函数部分 ****************************************************** */
	public abstract HashMap<String, List<String>> getGruopMap();

	/**
	 * Used in onActivityResult to refresh the subclass's grid after a child screen returns.
	 */
	public abstract ImageChildAdapter getImageChildAdapter();

}
