/*
 * Shows course search results for a keyword in a SuperListview and reports failures to a callback.
 * SearchServiceImpl holds the result list, and the inner adapter reads it on every getCount and
 * getView, so the screen changes only when a callback calls notifyDataSetChanged. Each search
 * callback treats a null Result as success and any other Result as an error whose content goes to
 * SearchResultCallBack. The first search runs in the constructor; searchByKey, pull-to-refresh and
 * load-more query the service again with mKey.
 */
package com.garravex.widget.searchsubjectview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.service.impl.BehaviorAnalysisServiceImpl;
import com.garravex.service.impl.SearchServiceImpl;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.OnMoreListener;
import com.garravex.widget.recycler.SuperListview;

import java.util.Calendar;

public class SearchResultView implements OnMoreListener
{
	Context context;
	/**
	 * Current keyword, reused by refresh and load-more.
	 */
	String mKey;// 搜索的key值

	SearchServiceImpl mSearchService;// 搜索的业务类

	SuperListview mSearchResultLv;// 搜索结果的视图

	SearchResultAdapter mSearchResultAdapter;

	private SearchResultCallBack mSearchResultCallBack;

	BehaviorAnalysisServiceImpl mBehaviorAnalysisService;

	/**
	 * Receives the error content of a failed search.
	 */
	public static interface SearchResultCallBack
	{
		public void searchResultFail(String errorInfo);
	}

	public void setSearchResultCallBack(SearchResultCallBack mSearchResultCallBack)
	{
		this.mSearchResultCallBack = mSearchResultCallBack;
	}

	public View getView()
	{
		return mSearchResultLv;
	}

	/**
	 * Queries the service for mKey again with false as the last argument, then hands the service's
	 * completion flag to the list.
	 */
	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
			int maxLastVisiblePosition)
	{
		mSearchService.searchCourseByKeywords(context, mKey,
				new XSCallBack()
				{
					@Override
					public void onCall(Result result)
					{
						if (result == null)
						{
							mSearchResultAdapter.notifyDataSetChanged();
						}
						else
						{
							// The callback is called without a null check, so it has to be set
							// before any search completes.
							mSearchResultCallBack.searchResultFail(result.getContent());
						}

						mSearchResultLv.setLoadComplete(
								mSearchService.isComplete());
					}
				}, false);
	}

	public void searchByKey(String key)
	{
		mKey = key;
		// mKey is updated even for an empty key, but an empty key starts no search and is not
		// collected.
		if (TextUtils.isEmpty(mKey))
		{
			return;
		}
		mSearchService.searchCourseByKeywords(context, mKey,
				new XSCallBack()
				{
					@Override
					public void onCall(Result result)
					{
						if (result == null)
						{
							mSearchResultAdapter.notifyDataSetChanged();
						}
						else
						{
							mSearchResultCallBack.searchResultFail(result.getContent());
						}

						mSearchResultLv.setLoadComplete(mSearchService.isComplete());

						// Once the response is handled, an empty result list shows a toast.
						if (mSearchResultAdapter.getCount() <= 0)
						{
							ToastUtil.show("没有搜到任何东西");
						}
					}
				}, true);

		// Runs right after the request starts, without waiting for its result.
		collectKey(key);
	}

	// 搜索列表
	public SearchResultView(Context context, String key)
	{
		this.context = context;
		this.mSearchService = new SearchServiceImpl();
		this.mBehaviorAnalysisService = new BehaviorAnalysisServiceImpl();
		mSearchResultLv = new SuperListview(context, null);
		mSearchResultLv.setLayoutParams(
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
												RelativeLayout.LayoutParams.MATCH_PARENT));
		mSearchResultLv.setRefreshingColorResources(R.color.blue);
		mSearchResultLv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				mSearchService.searchCourseByKeywords(context,
						mKey,
						new XSCallBack()
						{
							@Override
							public void onCall(Result result)
							{
								if (result == null)
								{
									mSearchResultAdapter.notifyDataSetChanged();
								}
								else
								{
									mSearchResultCallBack.searchResultFail(result.getContent());
								}

								mSearchResultLv.setLoadComplete(mSearchService.isComplete());
							}
						}, true);
			}
		});
		mSearchResultLv.setupMoreListener(this, 1);
		// This is the private inner adapter below, not the top-level SearchResultAdapter class.
		mSearchResultAdapter = new SearchResultAdapter(context);

		mSearchResultLv.setAdapter(mSearchResultAdapter);

		// Set before the first search so refresh and load-more reuse it.
		mKey = key;
		// Unlike searchByKey, this first search neither sets load-complete nor collects the key,
		// and passes false as the last argument.
		mSearchService.searchCourseByKeywords(context,
				mKey,
				new XSCallBack()
				{
					@Override
					public void onCall(Result result)
					{
						if (result == null)
						{
							mSearchResultAdapter.notifyDataSetChanged();
						}
						else
						{
							mSearchResultCallBack.searchResultFail(result.getContent());
						}
					}
				}, false);
	}

	/**
	 * 收集学生搜索词(需要登录账户后才能使用)
	 */
	private void collectKey(String key)
	{
		// Sent only when the account has a user model; the user id, the keyword and the current
		// time in milliseconds go to the behavior service, and the reply is ignored.
		if (XSApplication.getInstance().getAccount().getUserModel() != null)
		{
			mBehaviorAnalysisService.searchBehaviorAnalysis(context,
					mBehaviorAnalysisService.ass_s,
					mBehaviorAnalysisService.et_s_s,
					XSApplication.getInstance().getAccount().getUserModel().getId(),
					key,
					Calendar.getInstance().getTimeInMillis(),
					new XSCallBack()
					{
						@Override
						public void onCall(Result result)
						{

						}
					});
		}
	}

	/**
	 * Asks the service's result list for its size and items on every call instead of storing rows.
	 */
	private class SearchResultAdapter extends BaseAdapter
	{
		private Context context;

		SearchResultAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return mSearchService.getSearchResultModels().size();
		}

		@Override
		public Object getItem(int position)
		{
			return mSearchService.getSearchResultModels().get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Holder pattern: child views are looked up once per inflated row and cached in its
			// tag.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_search_course, null, false);
				holder.mLineIv = convertView.findViewById(R.id.ivLine);
				holder.mSubjectIv = (ImageView) convertView.findViewById(R.id.ivSubject);
				holder.mLearnTv = (TextView) convertView.findViewById(R.id.tvLearn);
				holder.mSubjectTitleTv = (TextView) convertView.findViewById(R.id.tvSubjectTitle);
				holder.mTeacherTv = (TextView) convertView.findViewById(R.id.tvTeacher);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			final BaseMainSubjectModel.MainVipSubjectModel mainVipSubjectModel = mSearchService.getSearchResultModels().get(position);

			ImageLoaderUtil.displayImage(context, mainVipSubjectModel.getImageUrl(), holder.mSubjectIv);
			holder.mSubjectTitleTv.setText(mainVipSubjectModel.getName());
			BaseMainSubjectModel.MainTeacherModel teacherModel = mainVipSubjectModel.getTeacher();
			// The teacher text is cleared when no teacher is present.
			if (teacherModel != null)
			{
				holder.mTeacherTv.setText("主讲老师：" + teacherModel.getName());
			}
			else
			{
				holder.mTeacherTv.setText("");
			}

			String learn = "" + mainVipSubjectModel.getStudentCount();

			SpannableString learnStr = new SpannableString(learn + "人在学");
			learnStr.setSpan(new ForegroundColorSpan(0xFFFF4E00), 0, learn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.mLearnTv.setText(learnStr);

			// Set on every bind so a recycled row opens the course now at this position.
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					AppUtils.gotoNewSubjectDetailActivity(context, mainVipSubjectModel.getId(), 1, mainVipSubjectModel.getName(), mainVipSubjectModel.getImageUrl(), false);
				}
			});
			return convertView;
		}

	}

	/**
	 * Cached child views of one list row.
	 */
	private class ViewHolder
	{
		ImageView mSubjectIv;

		TextView mLearnTv;

		TextView mSubjectTitleTv;

		TextView mTeacherTv;

		View mLineIv;
	}

}
