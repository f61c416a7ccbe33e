/*
 * Shows a set of images in a swipeable pager with a "current/total" counter, taking the image
 * addresses and start index from the launching intent. A tap on an image closes the screen, and a
 * long press asks whether to save the image. On yes, saveFile finds the current image in the image
 * loader's disc cache and copies it into the app's images folder. A touch listener compares
 * horizontal finger travel with the system touch slop and shows a hint when the user swipes past
 * the first or last image. The page listener keeps currentImagePosition up to date, and both the
 * counter and the save use it.
 */
package com.garravex.xsteachbbs.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.garravex.appedu.R;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.adapter.ImageViewerAdapter;
import com.garravex.xsteachbbs.ui.fragment.ImageViewerItemFragment;
import com.garravex.utils.FileUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("ClickableViewAccessibility")
public class ImageViewerActivity extends XSBaseActivity {

	private static final String TAG = ImageViewerActivity.class
			.getSimpleName();
	/**
	 * 图片索引key
	 */
	public static final String KEY_IMAGE_POSITION = "position";
	/**
	 * 图片key
	 */
	public static final String KEY_IMAGE_URL_ARRARY = "url";

	@ViewInject(id = R.id.viewPager)
	ViewPager viewPager;
	@ViewInject(id = R.id.tvCount)
	TextView tvCount;
	@ViewInject(id = R.id.headerLayout)
	RelativeLayout headerLayout;

	private ArrayList<Fragment> fragments;
	private ImageViewerAdapter adapter;
	/**
	 * The minimum travel in pixels before a movement counts as a swipe, read from
	 * ViewConfiguration in onCreate.
	 */
	private int scaledTouchSlop = 0;
	private int size = 0;
	private int currentImagePosition = 0;
	/**
	 * The start X of the current gesture; 0 means not yet captured, and it is reset to 0 after
	 * each finger lift.
	 */
	private float oldX;
	private float newX;
	/**
	 * Image addresses from the intent; both the pager adapter and saveFile index into this array.
	 */
	private String[] url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_imageviewer_fragment);
		FinalActivity.initInjectedView(this);
		headerLayout.setVisibility(View.GONE);
		final ViewConfiguration conf = ViewConfiguration.get(this);
		this.scaledTouchSlop = conf.getScaledTouchSlop();
		initViewPage();
	}

	/**
	 * 初始化视图
	 */
	private void initViewPage() {
		// The url extra must be present, because its length sets size for the counter and for the
		// edge checks.
		url = getIntent().getStringArrayExtra(KEY_IMAGE_URL_ARRARY);
		currentImagePosition = getIntent().getIntExtra(KEY_IMAGE_POSITION, 0);
		size = url.length;
		// The counter is 1-based: index 0 of 5 images reads "1/5".
		tvCount.setText((currentImagePosition + 1) + "/" + size);
		fragments = new ArrayList<Fragment>();
		adapter = new ImageViewerAdapter(getSupportFragmentManager(),
				fragments, url);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentImagePosition);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentImagePosition = position;
				tvCount.setText((position + 1) + "/" + size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		adapter.setOnClickImage(new ImageViewerItemFragment.OnClickImage() {
			@Override
			public void onclick() {
				finish(true);
			}
		});

		adapter.setOnLongClickImageListener(new ImageViewerItemFragment.OnLongClickImage() {

			@Override
			public void onLongClick() {
				final XSDialog dialog = new XSDialog(ImageViewerActivity.this);
				dialog.setMsg("保存到手机");
				dialog.setCancelText("取消");
				dialog.setYesText("确定");
				dialog.setOnClickYesListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveFile();
						dialog.dismiss();
					}
				});
				dialog.setOnClickCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

		// Returns false, so the pager still receives every event and pages normally; this listener
		// only adds the edge hints.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Captures a start point when the first event seen is not ACTION_DOWN.
				if (oldX == 0) {
					oldX = event.getX();
				}
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					oldX = event.getRawX();
					LogUtil.i(TAG, "down_oldx:" + oldX);
					break;
				case MotionEvent.ACTION_UP:
					newX = event.getX();
					// With one image the user is at both edges, so a swipe in either direction
					// shows a hint.
					if (size <= 1) {
						// Positive travel means the finger moved right, toward an earlier page.
						// With slop 16, oldX 100 and newX 130, the travel is 30, so the "first
						// image" hint shows.
						if (newX - oldX >= scaledTouchSlop) {
							ToastUtil.show(getApplicationContext(),
									R.string.common_check_iamge_first);
						} else if (newX - oldX <= -scaledTouchSlop) {
							ToastUtil.show(getApplicationContext(),
									R.string.common_check_iamge_end);
						}
					} else {
						// On the first page only a rightward swipe gets a hint, and on the last
						// page only a leftward one; middle pages get none.
						if (viewPager.getCurrentItem() == 0) {
							if (newX - oldX >= scaledTouchSlop) {
								ToastUtil.show(getApplicationContext(),
										R.string.common_check_iamge_first);
							}
						} else if (viewPager.getCurrentItem() == size - 1) {
							if (newX - oldX <= -scaledTouchSlop) {
								ToastUtil.show(getApplicationContext(),
										R.string.common_check_iamge_end);
							}
						}
					}
					// Cleared so the next gesture captures a fresh start point.
					oldX = 0;
					break;

				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * 保存图片
	 */
	private void saveFile() {
		if (!FileUtil.isExistSD()) {
			ToastUtil.show(getApplicationContext(), R.string.common_no_sd);
			return;
		}
		// Saves only from the disc cache; an image that is not cached yet ends in the failure
		// toast.
		File fileDiscCache = DiscCacheUtil.findInCache(
				url[currentImagePosition], ImageLoader.getInstance()
						.getDiscCache());
		String name = "";
		String savePath = "";
		if (fileDiscCache == null) {
			ToastUtil.show(getApplicationContext(), R.string.common_save_fail);
			return;
		}
		String cachePath = fileDiscCache.getAbsolutePath();
		LogUtil.i(TAG, "cachePath:" + cachePath);
		String appSDFiles = FileUtil.getAppSDFiles();
		String urlPath = appSDFiles + "/images";
		String findImageUrl = url[currentImagePosition];
		// 获取名称
		if ((findImageUrl.lastIndexOf(".") > findImageUrl.lastIndexOf("/"))
				&& (findImageUrl.lastIndexOf("/") != -1)) {
			name = findImageUrl.substring(findImageUrl.lastIndexOf("/") + 1,
					findImageUrl.lastIndexOf("."));
		} else {
			name = TimeUtil.getDateTimeForName();
		}
		// 检测目录
		if (FileUtil.createFolder(urlPath)) {
			// The file always gets a .jpg extension, whatever the source format.
			savePath = urlPath + "/" + name + ".jpg";
			// 开始复制文件
			savePath = FileUtil.copyFile(ImageViewerActivity.this, cachePath,
					savePath);
		}
		// 提示用户
		if (!TextUtils.isEmpty(savePath)) {
			ToastUtil.show(getApplicationContext(),
					getString(R.string.common_save_as) + savePath);
		} else {
			ToastUtil.show(getApplicationContext(), R.string.common_save_fail);
		}
	}
}
