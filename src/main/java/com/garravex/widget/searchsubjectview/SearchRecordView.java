/*
 * Keeps a list of past search keywords, saves it by serializing the whole ArrayList to one file,
 * and shows each keyword as a tappable tag in a flow layout. The constructor loads the file into
 * mKeyWordList, builds the root and flow views, then adds one tag per stored keyword, so child
 * view i of contentView stands for list entry i, newest at index 0. add and reLayout move a
 * keyword to the front of both the list and the views and rewrite the file. The clear button
 * empties the list, the file and the views.
 */
package com.garravex.widget.searchsubjectview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nex3z.flowlayout.FlowLayout;
import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.utils.LogUtil;
import com.garravex.utils.UnitConversionUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

//搜索历史记录
public class SearchRecordView
{

	// 搜索历史记录 fl_content
	private FrameLayout frameLayout;
	/**
	 * Shared by add, reLayout and getSearchTag; each reassigns it before use.
	 */
	ViewGroup.LayoutParams params;

	private FlowLayout contentView;

	private OnDeleteClickListener mOnDeleteClickListener;

	private View rootView;

	private Context mContext;

	/**
	 * Keyword history, newest first, index-aligned with the child views of contentView.
	 */
	private ArrayList<String> mKeyWordList = new ArrayList<String>();
	private onSearchItemClickListener searchItemClickListener;

	public SearchRecordView(Context mContext)
	{
		this.mContext = mContext;

		//初始化记录历史数据
		readLocalFileCacheToList();

		// initRootView must run before initContentView, which adds the flow layout into the
		// frameLayout found in the root view; getSearchTag needs both the loaded list and
		// contentView.
		initRootView(mContext);
		initContentView(mContext);
		getSearchTag(mContext);
	}

	public void setOnDeleteClickListener(OnDeleteClickListener listener)
	{
		this.mOnDeleteClickListener = listener;
	}

	public void add(String key)
	{
		// Null or empty keywords are ignored.
		if (TextUtils.isEmpty(key)) return;

		// A keyword already present is not added twice; reLayout moves it to the front instead.
		if (!mKeyWordList.contains(key))
		{
			if(mKeyWordList.size()<10){
				mKeyWordList.add(0, key);
			}else if(mKeyWordList.size()>=10){
				// At ten or more entries the last tag and entry are dropped before inserting at 0;
				// e.g. with ten keywords, adding "x" removes index 9 and leaves ten entries with
				// "x" first.
				contentView.removeViewAt(mKeyWordList.size()-1);
				mKeyWordList.remove(mKeyWordList.size()-1);
				mKeyWordList.add(0, key);
			}
			try {
				TextView tagTextView = (TextView) LayoutInflater
						.from(mContext)
						.inflate(R.layout.search_course_recommend_category,
								null);
				tagTextView.setText(key);

				params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				tagTextView.setLayoutParams(params);
				tagTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(searchItemClickListener!=null){
							LogUtil.e("item===click 33==" + key);
							// Tapping moves the tag to the front before reporting the keyword;
							// with no search listener set, a tap does nothing.
							reLayout(key);
							searchItemClickListener.onSearch(key);
						}
					}
				});
				// Inserted at index 0 to match the new keyword's place in the list.
				contentView.addView(tagTextView,0, params);

				// The whole list is rewritten after each change; a write failure is only printed,
				// and the in-memory list and views keep the change.
				ObjectOutputStream op = new ObjectOutputStream(
						new FileOutputStream(mHistoryRecordFile));
				op.writeObject(mKeyWordList);
				op.flush();
				op.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			reLayout(key);
		}
	}
	/**
	 * Index found by the most recent reLayout scan.
	 */
	private int position=0;//默认点击的下标是0
	/**
	 * Finds key's index by scanning the list, removes that entry and its view, reinserts both at
	 * index 0, then saves. With [a, b, c] and key c, position becomes 2 and the list becomes [c,
	 * a, b].
	 */
	private void reLayout(String key) {
		//判断点击的条目在集合中的下标
		for (int i = 0; i < mKeyWordList.size(); i++)
		{
			//判断点击的条目和集合中的那个item内容一样
			if(key.equals(mKeyWordList.get(i))){
				position=i;//获取点击下标
			}
		}
		contentView.removeViewAt(position);
		mKeyWordList.remove(position);
		mKeyWordList.add(0, key);

		try {
			TextView tagTextView = (TextView) LayoutInflater
					.from(mContext)
					.inflate(R.layout.search_course_recommend_category,
							null);
			tagTextView.setText(key);

			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tagTextView.setLayoutParams(params);
			tagTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(searchItemClickListener!=null){
						LogUtil.e("item===click 22==" + key);
						reLayout(key);
						searchItemClickListener.onSearch(key);
					}
				}
			});
			contentView.addView(tagTextView,0, params);

			ObjectOutputStream op = new ObjectOutputStream(
					new FileOutputStream(mHistoryRecordFile));
			op.writeObject(mKeyWordList);
			op.flush();
			op.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSearchItemClickListener(onSearchItemClickListener listener){
		this.searchItemClickListener = listener;
	}
	/**
	 * Shared by all instances and set once by the static initializer below.
	 */
	static File mHistoryRecordFile;
	static
	{
		// Creates the save directory (one level, through mkdir) and an empty history file when
		// missing, so later reads and writes have a file to open.
		File dirFile = new File(Constants.savePath);

		if (!dirFile.exists())
		{
			dirFile.mkdir();
		}

		mHistoryRecordFile = new File(dirFile, "keywords.xx");

		if (!mHistoryRecordFile.exists())
		{
			try
			{
				mHistoryRecordFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	// 读取历史记录标签
	public void readLocalFileCacheToList()
	{
		FileInputStream fis = null;
		try
		{
			// A freshly created empty file makes ObjectInputStream throw; that is caught here and
			// the list stays empty. Stored entries are appended after anything already in
			// mKeyWordList.
			fis = new FileInputStream(mHistoryRecordFile);
			ObjectInputStream in = new ObjectInputStream(fis);
			ArrayList<String> list = (ArrayList<String>) in.readObject();
			if (list != null && list.size() != 0)
			{
				mKeyWordList.addAll(list);
			}
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeQuietly(fis);
		}
	}

	/**
	 * Closes the stream, doing nothing on null and printing any close error.
	 */
	private static void closeQuietly(FileInputStream fis)
	{
		if (fis == null) return;
		try
		{
			fis.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	// 读取历史记录标签
	public List<String> readLocalFileCacheToList2()
	{
		FileInputStream fis = null;
		try
		{
			// Returns the stored list without touching mKeyWordList; the result is null when the
			// file is empty or unreadable.
			fis = new FileInputStream(mHistoryRecordFile);
			ObjectInputStream in = new ObjectInputStream(fis);
			ArrayList<String> list = (ArrayList<String>) in.readObject();
			in.close();
			return list;
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			closeQuietly(fis);
		}
		return null;
	}

	public View getView()
	{
		return rootView;
	}

	private void initRootView(Context context)
	{
		// The inflated layout supplies the fl_content frame and the clear button.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.item_search_record, null);
		frameLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);

		rootView.findViewById(R.id.iv_clear_record).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// 记录
						mKeyWordList.clear();
						// Clearing saves an empty list, then removes every tag, then notifies the
						// delete listener if one is set.
						try
						{
							ObjectOutputStream op = new ObjectOutputStream(
									new FileOutputStream(mHistoryRecordFile));
							op.writeObject(mKeyWordList);
							op.flush();
							op.close();
						} catch (Exception e)
						{
							e.printStackTrace();
						}
						// 视图
						contentView.removeAllViews();
						if (mOnDeleteClickListener != null)
						{
							mOnDeleteClickListener.onDelete();
						}
					}
				});
	}

	@SuppressLint("WrongConstant")
	private void initContentView(Context context)
	{
		contentView = new FlowLayout(context);
		// 12dp between tags in a row, the last row included, and 17dp between rows.
		contentView.setChildSpacing(UnitConversionUtil.dpToPx(context, 12));
		contentView.setChildSpacingForLastRow(UnitConversionUtil.dpToPx(context, 12));
		contentView.setRowSpacing(UnitConversionUtil.dpToPx(context, 17));
		contentView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.setGravity(Gravity.LEFT);
		frameLayout.addView(contentView);
	}

	// 填充搜索标签
	private void getSearchTag(final Context context)
	{
		LogUtil.e("size: " + mKeyWordList.size());

		// Nothing to draw when the history file held no keywords.
		if (mKeyWordList.size() <= 0)
		{
			return;
		}

		int padding = UnitConversionUtil.dpToPx(context, 10), topMargin = UnitConversionUtil.dpToPx(context, 20);

		params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// Tags are appended in list order, so the newest keyword becomes the first child; all of
		// them share one LayoutParams instance.
		for (final String textContent : mKeyWordList)
		{
			TextView tagTextView = (TextView) LayoutInflater
					.from(context)
					.inflate(R.layout.search_course_recommend_category,
							null);
			tagTextView.setText(textContent);
			tagTextView.setLayoutParams(params);
			tagTextView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (searchItemClickListener != null)
					{
						LogUtil.e("item===click 11==" + textContent);
						// Same as tags made by add: move to the front, then report the keyword.
						reLayout(textContent);
						searchItemClickListener.onSearch(textContent);
					}
				}
			});
			contentView.addView(tagTextView,params);
		}
	}

	/**
	 * Called after the clear button has emptied the history.
	 */
	public interface OnDeleteClickListener
	{
		public void onDelete();
	}

	/**
	 * Receives the keyword of a tapped history tag.
	 */
	public interface onSearchItemClickListener
	{
		public void onSearch(String key);
	}

}
