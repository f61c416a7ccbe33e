/*
 * Splits the global emotion array into pages of eight and shows each page as a GridView inside a
 * recycling pager. Each grid uses an EmotionItemAdatper that tags every cell with its Emotion. The
 * grid's listeners read that tag: a tap builds a SpannableString whose text is "[/title]" with an
 * ImageSpan over it and passes it to the abstract onEmotionSelected. A long press loads the
 * emotion's asset into one shared popup and shows it above the cell. Lifting the finger or
 * cancelling the touch dismisses that popup, so all pages share the popup and its preview view.
 */
package com.garravex.xsteachbbs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.xsteachbbs.utils.EmotionUtil;
import com.garravex.utils.TextViewLink;
import com.garravex.components.ui.adapter.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.imageviewex.Converters;
import net.frakbot.imageviewex.ImageViewEx;

/**
 * 表情适配器
 *
 */
@SuppressLint({ "InflateParams", "ClickableViewAccessibility" })
public abstract class EmotionAdapter extends RecyclingPagerAdapter {

	private Context mContext;
	private EmotionUtil.Emotion[] emotions = EmotionUtil.EMOTIONS;
	private LayoutInflater mLayoutInflater;
	private int faceBigDialogHeight = 0;
	private int faceBigDialogWidth = 0;

	private List<EmotionUtil.Emotion[]> emotionList = new ArrayList<EmotionUtil.Emotion[]>();
	private PopupWindow mCheckBigEmotionWindow;
	private ImageViewEx emotionView;

	public EmotionAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		// emotions per page
		int count = 8;
		// Worked example: with 20 emotions, len = 2 full pages and last = 4, so the pages hold 8,
		// 8 and 4. With an empty array no page is added and getCount returns 0.
		int len = emotions.length / count;
		int last = emotions.length % count;
		for (int i = 0; i < len; i++) {
			EmotionUtil.Emotion[] n = new EmotionUtil.Emotion[count];
			System.arraycopy(emotions, i * count, n, 0, count);
			emotionList.add(n);
		}
		if (last > 0) {
			EmotionUtil.Emotion[] n = new EmotionUtil.Emotion[last];
			System.arraycopy(emotions, len * count, n, 0, last);
			emotionList.add(n);
		}
		// The popup is built once here and reused by every page and every long press. The
		// background drawable is set together with outside-touchable so that touches outside the
		// popup can dismiss it.
		View pview = mLayoutInflater.inflate(R.layout.emotion_popupwindow, null, false);
		mCheckBigEmotionWindow = new PopupWindow(pview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCheckBigEmotionWindow.setOutsideTouchable(true);
		mCheckBigEmotionWindow.setFocusable(true);
		mCheckBigEmotionWindow.setBackgroundDrawable(new ColorDrawable());
		emotionView = (ImageViewEx) pview.findViewById(R.id.emotionView);
		// Width and height share one dimension, so the preview is square; both values are needed
		// to place it in onItemLongClick.
		faceBigDialogHeight = faceBigDialogWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.height_big_face);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		if (convertView == null) {
			view = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_emotion_gridview, parent, false);
			holder = new ViewHolder();
			holder.gridView = (GridView) view;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		EmotionUtil.Emotion[] ems = emotionList.get(position);
		// A new item adapter is made on every bind, so a recycled grid always shows the cells of
		// the current position's page.
		final EmotionItemAdatper adpter = new EmotionItemAdatper(position, ems);
		holder.gridView.setAdapter(adpter);
		holder.gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int postion, long id) {
				// EmotionItemAdatper.getView sets this tag. A null tag means the cell carries no
				// emotion, and then no preview is shown.
				Object o = v.getTag(R.string.key_tag);
				if (o != null) {
					EmotionUtil.Emotion e = (EmotionUtil.Emotion) o;
					emotionView.setSource(Converters.assetToByteArray(mContext.getAssets(), e.name));
					// Worked example: with a 200px preview and an 80px cell, x = -60, which
					// centres the preview over the cell. y = 200 + 80 + 40 = 320, and it is
					// negated so the popup rises from the cell's bottom edge. Its lower edge ends
					// 40px above the top of the cell.
					int x = -(faceBigDialogWidth - v.getWidth()) / 2;
					int y = faceBigDialogHeight + v.getHeight() + v.getHeight() / 2;
					mCheckBigEmotionWindow.showAsDropDown(v, x, -y);
				}
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
		holder.gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// The touch listener only watches for the end of a gesture. It returns false, so
				// the grid still receives the event for scrolling and clicks.
				if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
					mCheckBigEmotionWindow.dismiss();
				}
				return false;
			}
		});
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int postion, long id) {
				Object o = v.getTag(R.string.key_tag);
				if (o != null) {
					EmotionUtil.Emotion e = (EmotionUtil.Emotion) o;
					// The text stays "[/title]" even if building the bitmap throws. In that case
					// the caller receives plain text with no ImageSpan.
					String title = "[/" + e.title + "]";
					SpannableString builder = new SpannableString(title);
					Bitmap b;
					try {
						b = TextViewLink.textEmotion("[/" + e.title + "]", mContext);
						ImageSpan span = new ImageSpan(mContext, b);
						builder.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					onEmotionSelected(builder, e);
				}
			}
		});
		return view;
	}

	private static class ViewHolder {
		public GridView gridView;
	}

	@Override
	public int getCount() {
		return emotionList.size();
	}

	// Subclasses receive the spannable text built in onItemClick together with the selected
	// Emotion.
	public abstract void onEmotionSelected(SpannableString string, EmotionUtil.Emotion emotion);

	// Adapter for a single page. It is given that page's slice of emotions, and positions are
	// indexes into that slice, from 0 to 7 at most.
	public class EmotionItemAdatper extends BaseAdapter {

		private EmotionUtil.Emotion[] mEms;
		private int page;

		public EmotionItemAdatper(int page, EmotionUtil.Emotion[] ems) {
			super();
			mEms = ems;
			this.page = page;
		}

		@Override
		public int getCount() {
			return mEms.length;
		}

		@Override
		public Object getItem(int position) {
			return mEms[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			if (convertView == null) {
				view = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_emotoin_item, parent, false);
				holder = new ViewHolder();
				holder.emotionView = (ImageView) view.findViewById(R.id.emotionView);
				holder.titleView = (TextView) view.findViewById(R.id.titleView);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			EmotionUtil.Emotion e = mEms[position];
			ImageView emotionView = holder.emotionView;
			// -1 means no image resource matched the emotion's file name. The ImageView is then
			// left unchanged, so a recycled cell may keep its earlier image.
			int id = new EmotionUtil(mContext).findJpgIdByFileName(e.name);
			if (id != -1) {
				emotionView.setImageResource(id);
			}
			holder.titleView.setText(e.title);
			// This keyed tag is what the grid's click and long-click listeners read. It is
			// separate from the plain tag that holds the ViewHolder.
			view.setTag(R.string.key_tag, e);
			return view;
		}

		private class ViewHolder {
			public ImageView emotionView;
			public TextView titleView;
		}

	}
}
