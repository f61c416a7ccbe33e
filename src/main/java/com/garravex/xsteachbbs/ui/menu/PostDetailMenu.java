/*
 * Offers an options popup for a post detail screen, dropped below the hosting Activity's top title
 * view near the right edge. Subclasses supply the action callbacks, and each option dismisses the
 * popup before calling its callback. The jump option opens a dialog showing currentPage/totalPage
 * and only passes pages within 1..totalPage to onJumpClick, so callers should set both page values
 * before it is used.
 */
package com.garravex.xsteachbbs.ui.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garravex.appedu.R;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;

public abstract class PostDetailMenu {
	private static final String TAG = "PostDetailMenu";
	private PopupWindow menu;
	public TextView landlordTextView;
	public View editView;
	public View delView;

	/**
	 * Popup offsets in pixels, computed once in setup from the screen width and dimension
	 * resources.
	 */
	private int xoff;
	private int yoff;
	private Context mContext;
	private View topTileView;

	private int currentPage = 0;
	private int totalPage = 0;

	public abstract void onLandlordClick();

	public abstract void onOrderClick(TextView textView);

	public abstract void onShareClick();

	/**
	 * 跳页
	 * 
	 * @param page
	 */
	public abstract void onJumpClick(int page);

	/**
	 * 修改回帖
	 */
	public abstract void onEdit();

	public abstract void onDel();

	public PostDetailMenu(Context context) {
		mContext = context;
		// The context must be an Activity; the anchor may still be null here and is looked up
		// again in show.
		topTileView = ((Activity) mContext).findViewById(R.id.topTileLayout);
		setup();
	}

	private void setup() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.post_detail_menu, null);
		menu = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menu.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup dismiss it.
		menu.setBackgroundDrawable(new ColorDrawable());
		menu.setTouchable(true);
		menu.setFocusable(true);

		yoff = mContext.getResources().getDimensionPixelOffset(
				R.dimen.post_menu_margin_top);

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Places the popup so its right side sits one and a half times yoff from the screen edge:
		// width 1080, menu width 400, yoff 20 gives 1080 - 400 - 20 - 10 = 650.
		xoff = dm.widthPixels
				- mContext.getResources().getDimensionPixelOffset(
						R.dimen.post_menu_width) - yoff - yoff / 2;

		LogUtil.i(TAG, "xoff:" + xoff);
		landlordTextView = (TextView) view.findViewById(R.id.landlordView);
		landlordTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onLandlordClick();
			}
		});
		view.findViewById(R.id.orderView).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
						onOrderClick((TextView) v);
					}
				});
		view.findViewById(R.id.shareView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
						onShareClick();
					}
				});
		view.findViewById(R.id.jumpView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
						final Dialog dialog = new Dialog(mContext,
								R.style.CustomDialog);
						dialog.setCanceledOnTouchOutside(true);
						Window window = dialog.getWindow();
						window.setContentView(R.layout.menu_dialog_jump_page);
						final EditText jumpPageEdit = (EditText) window
								.findViewById(R.id.etJumpPage);
						Button cancelButton = (Button) window
								.findViewById(R.id.btnCancel);
						Button submitButton = (Button) window
								.findViewById(R.id.btnYes);
						TextView tvCurrentPage = (TextView) window
								.findViewById(R.id.tvCurrentPage);
						// A missing total is shown and checked as one page, and the field keeps
						// that value afterwards.
						if (totalPage <= 0) {
							totalPage = 1;
						}
						tvCurrentPage
								.setText(new StringBuilder()
										.append(currentPage).append("/")
										.append(totalPage).toString());
						cancelButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();

							}
						});
						submitButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Input that is not a number keeps -1 and is rejected like any
								// page outside 1..totalPage; with totalPage 5, entering 7 shows
								// the toast.
								int page = -1;
								try {
									page = Integer.parseInt(jumpPageEdit
											.getText().toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (page > 0 && page <= totalPage) {
									onJumpClick(page);
								} else {
									Toast.makeText(mContext, "无效页",
											Toast.LENGTH_SHORT).show();
								}
								// The keyboard is hidden and the dialog closed whether or not the
								// page was accepted.
								SoftInputUtil.hideSoftInputAt(jumpPageEdit);
								dialog.dismiss();
							}
						});
						dialog.show();
					}
				});

		editView = view.findViewById(R.id.editView);
		editView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onEdit();
			}
		});

		delView = view.findViewById(R.id.delView);
		delView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				onDel();

			}
		});

	}

	public void show() {
		// Retries the anchor lookup in case the title view did not exist when the menu was built.
		if (null == topTileView) {
			topTileView = ((Activity) mContext)
					.findViewById(R.id.topTileLayout);
		}
		menu.showAsDropDown(topTileView, xoff, yoff);
	}

	public void dismiss() {
		menu.dismiss();
	}

	/**
	 * Shown as-is in the jump dialog; it is not range-checked.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}
}
