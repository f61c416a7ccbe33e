/*
 * Builds the recent-images picker screen on top of PictureBaseActivity. A background thread
 * collects the camera folder files and every JPEG and PNG in the media store, groups them by
 * parent folder name in mGruopMap and sorts them newest first. On the UI thread it fills
 * newestList with marker entries and the newest paths, and the grid adapter created in onCreate
 * shows them. The base class reads the map through getGruopMap(); because the map is non-null, the
 * base class runs in recent-images mode and forwards the map to the folder list screen.
 */
package com.garravex.xsteachbbs.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.garravex.xsteachbbs.adapter.ImageChildAdapter;
import com.garravex.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ImageScanMainActivity extends PictureBaseActivity {

	/** ***************************************************** 变量部分 ****************************************************** */
	private HashMap<String, List<String>> mGruopMap = new HashMap<String, List<String>>();
	private ProgressDialog mProgressDialog;
	/**
	 * This is the same list object the adapter holds, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<String> newestList = new ArrayList<String>();

	/** ***************************************************** 系统组件(生命周期)部分 ****************************************************** */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The worker's UI callback is posted to the main thread and can run only after onCreate
		// returns, so adapter is assigned below before the callback uses it.
		getImages();
		adapter = new ImageChildAdapter(this, newestList);
		mGridView.setAdapter(adapter);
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

	/** ***************************************************** 自定义逻辑部分 ****************************************************** */
	/**
	 * 得到图片
	 */
	private void getImages() {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		// 显示进度条
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
		// The media query and the folder listing run off the main thread; the progress dialog
		// stays up until the UI callback dismisses it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ImageScanMainActivity.this.getContentResolver();

				// 只查询jpeg和png的图片
				String selection = MediaStore.Images.Media.MIME_TYPE + "=?" + " or " + MediaStore.Images.Media.MIME_TYPE + "=?";
				Cursor mCursor = mContentResolver.query(mImageUri, null, selection, new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				final List<ImageLastModified> modifieds = new ArrayList<ImageLastModified>();
				// 照相机
				File cameraPath = FileUtil.getCameraPath(ImageScanMainActivity.this);
				File[] cameraPathFiles = cameraPath.listFiles();
				List<String> cameraChileList = new ArrayList<String>();
				// 循环照相机文件
				for (File file : cameraPathFiles) {
					String absolutePath = file.getAbsolutePath();
					cameraChileList.add(absolutePath);
					modifieds.add(new ImageLastModified(absolutePath, file.lastModified()));
				}
				if (cameraChileList.size() > 0) {
					mGruopMap.put("Camera", cameraChileList);
				}
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
					// The match is an exact string compare, so a cursor path is skipped only when
					// it is spelled the same as the absolute path from the listing.
					if (cameraChileList.contains(path)) {
						continue;
					}
					File imageFile = new File(path);
					// Uses the file's own modification time rather than a media store column, so
					// camera and cursor entries are sorted by the same kind of value.
					modifieds.add(new ImageLastModified(path, imageFile.lastModified()));
					// 获取该图片的父路径名
					String parentName = new File(path).getParentFile().getName();

					// 根据父路径名将图片放入到mGruopMap中
					if (!mGruopMap.containsKey(parentName)) {
						List<String> chileList = new ArrayList<String>();
						chileList.add(path);
						mGruopMap.put(parentName, chileList);
					} else {
						mGruopMap.get(parentName).add(path);
					}
				}
				mCursor.close();

				// 按文件修改时间从新到旧排序
				Collections.sort(modifieds, new Comparator<ImageLastModified>() {
					@Override
					public int compare(ImageLastModified lhs, ImageLastModified rhs) {
						// Sorts in descending order: with lhs 100 and rhs 200 it returns 1, which
						// puts the newer rhs first.
						return lhs.lastModified < rhs.lastModified ? 1 : (lhs.lastModified == rhs.lastModified ? 0 : -1);
					}
				});
				ImageScanMainActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mProgressDialog.dismiss();
						newestList.clear();
						// "camera" and "picture" are markers that the base class click handler
						// turns into opening the camera or the folder list; the camera marker is
						// left out when isPost is set.
						if (!isPost) {
							newestList.add("camera");
						}
						newestList.add("picture");
						int size = modifieds.size();
						// Caps the list at 100 paths: with 250 images and isPost false, newestList
						// ends with 2 markers plus 100 paths, 102 entries.
						if (size > 100) {
							size = 100;
						}
						for (int i = 0; i < size; i++) {
							ImageLastModified ilm = modifieds.get(i);
							newestList.add(ilm.filePath);
						}
						adapter.notifyDataSetChanged();
						Log.i("ImageLastModified", newestList.toString());
					}
				});
			}
		}).start();
	}

	/**
	 * Pairs a path with its modification time in milliseconds so the combined list can be sorted
	 * by age.
	 */
	public class ImageLastModified {
		public ImageLastModified(String filePath, long lastModified) {
			this.filePath = filePath;
			this.lastModified = lastModified;
		}

		public String filePath;
		public long lastModified;
	}

	/** ***************************************************** 回调函数部分 ****************************************************** */
	@Override
	public HashMap<String, List<String>> getGruopMap() {
		return mGruopMap;
	}

	@Override
	public ImageChildAdapter getImageChildAdapter() {
		return adapter;
	}

}
