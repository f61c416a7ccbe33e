/*
 * Builds the home screen as a pull-to-refresh list whose only real content is one header view. The
 * header holds a top banner carousel, a short open-course list, a short VIP-course list and a
 * paged grid of VIP categories. onActivityCreated wires every widget to an empty backing list,
 * then getRecommended starts a chained load: the banner request's onFinish starts the category and
 * open-course loads, and the open-course onFinish starts the VIP load, which ends the progress and
 * refresh state. Pull-down reruns the same chain with isRefresh true, so each list is cleared
 * before new items arrive. It also checks for a newer app version on non-beta builds.
 */
package com.garravex.subject.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kirin.KirinConfig;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.garravex.appedu.R;
import com.garravex.core.SubjectManager;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.VersionAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.sdk.api.models.CategoriesModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.OpenSubjectModel;
import com.garravex.bean.SubjectRecommendationModel;
import com.garravex.sdk.api.models.VersionModel;
import com.garravex.sdk.api.models.VipSubjectModel;
import com.garravex.subject.adapter.CategorGridViewAdapter;
import com.garravex.subject.adapter.DefaultPagerAdapter;
import com.garravex.subject.adapter.MainTopBannerAdatper;
import com.garravex.subject.adapter.SubjectFakeBaseAdatper;
import com.garravex.subject.adapter.SubjectItemAdatper;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.subject.ui.search.SearchCourseActivity;
import com.garravex.subject.widget.HeadViewPager;
import com.garravex.widget.LinePageIndicator;
import com.garravex.xsteachbbs.XSApplication;
import com.garravex.xsteachbbs.impl.CommonDialogListener;
import com.garravex.xsteachbbs.service.UpdateService;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragmentUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页 主界面
 */
@SuppressLint("InflateParams")
public class SubjectFragment extends BaseRefreshListViewFragmentUtil implements AdapterView.OnItemClickListener {
	private static final String TAG = SubjectFragment.class.getSimpleName();
	private TextView tvRecommenditle;// 公开课程推荐 标题
	LinePageIndicator linePageIndicator; // 顶部广告指示器
	private HeadViewPager headViewPager; // 顶部广告

	/**
	 * Same instance the banner adapter was built with, so it must be changed in place and never
	 * reassigned, or the adapter keeps showing the old list.
	 */
	private List<SubjectRecommendationModel> mRecommendationList; // 广告列表
	/**
	 * The open and VIP lists follow the same rule: each adapter holds its list, and callbacks add
	 * to it and then notify the adapter.
	 */
	private SubjectItemAdatper<OpenSubjectModel> mOpenSubjectItemAdatper;
	private List<OpenSubjectModel> mOpenList;// 公开课列表
	private SubjectItemAdatper<VipSubjectModel> mVipSubjectItemAdatper;
	private List<VipSubjectModel> mVipList;// VIP课程列表

	/**
	 * Inflated separately and added as the list header, so content widgets are looked up through
	 * it, while toolbar icons are looked up through getView().
	 */
	private View mainView;// 班级里面的所有的控件都包含在这里

	private LinePageIndicator liIndicator;
	private ViewPager vpCategory;
	/**
	 * Used both as the number of categories per page and as the grid column count, so each page is
	 * one row of four cells.
	 */
	private static final int MAX_DISPLAY_ITEM_COUNT = 4;
	private List<CategoriesModel> mVipCategories;
	private DefaultPagerAdapter mainSubjectCategoryAdapter;
	/**
	 * Pages of the category ViewPager; the pager adapter holds this list, so pages are added to it
	 * rather than replacing it.
	 */
	private List<View> views;
	private ListView openSubjectGirdView, vipSubjectGirdView;
	private TextView openTitleView, vipTitleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The header is inflated with a null parent; it gets its layout params later, when the
		// ListView adds it as a header.
		View view = inflater.inflate(R.layout.main_subject_fragment, null);
		mainView = inflater.inflate(R.layout.main_subject_fragment_listview,
				null);
		LogUtil.i(TAG, "cen:onCreateView");
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume:" + SubjectFragment.TAG);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("nonono", true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogUtil.i(TAG, "cen:onActivityCreated");
		// Must run first, because it sets up refreshListView and pullRefreshListView used below;
		// the header is added before setAdapter, which older platform versions require.
		initRefreshListView();
		refreshListView.addHeaderView(mainView);
		// A placeholder body adapter, since all visible content sits in the header.
		refreshListView.setAdapter(new SubjectFakeBaseAdatper(context));
		// Only pull-down is enabled, which is why onPullUpToRefresh does nothing.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		LogUtil.i(TAG, "tabhost--> init subjectFragment");

		// The set* calls create the lists and adapters before getRecommended fires, because its
		// callbacks write into those lists.
		setHeaderView();
		setTopBanner();
		setOpenSubject();
		setVIPSubject();
		setSubjectCategory();
		/* 顶部广告并加载所有的数据 */
		getRecommended(false);

		// Beta builds skip the version check entirely.
		if (!XSApplication.getInstance_2().isBeta()) {
			checkUpdate();
		}
	}

	private void setHeaderView() {
		// 播放记录
		getView().findViewById(R.id.ivPlayRecord).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PlayRecordActivity.class);
						startActivity(intent);
						startActivityAnimat(context);
					}
				});
		// 搜索
		getView().findViewById(R.id.ivSearchCourse).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								SearchCourseActivity.class);
						startActivity(intent);
						startActivityAnimat(context);
					}
				});
	}

	/**
	 * 初始化VIP课程分类
	 */
	private void setSubjectCategory() {
		// The list, page views and adapter are created only once; the pages are filled later by
		// getCategories.
		vpCategory = (ViewPager) mainView.findViewById(R.id.vpCategory);
		liIndicator = (LinePageIndicator) mainView
				.findViewById(R.id.liIndicator);
		liIndicator.setSelectedColor(0xff4285f4);
		if (mVipCategories == null) {
			mVipCategories = new ArrayList<CategoriesModel>();
		}
		if (views == null) {
			views = new ArrayList<View>();
		}
		if (mainSubjectCategoryAdapter == null) {
			mainSubjectCategoryAdapter = new DefaultPagerAdapter(views);
		}

		vpCategory.setAdapter(mainSubjectCategoryAdapter);

	}

	// 缓存VIP课程分类列表
	private void getCategories() {
		// Loads only while no categories are held, so a pull-down refresh neither reloads nor
		// duplicates the category pages.
		if (mVipCategories == null || mVipCategories.size() <= 0) {
			SubjectManager.getInstance().loadVipCategories(
					new SubjectManager.DataCallback() {

						@Override
						public void onCallback(String msg) {
							// A null message means success; any other value is the error text,
							// which is shown as a toast.
							if (msg == null) {
								mVipCategories.addAll(SubjectManager
										.getInstance().getVipCategories());
								try {
									// Any exception while building pages is printed, and the
									// adapter is still notified with whatever pages exist.
									views.addAll(getListViews());
								} catch (Exception e) {
									e.printStackTrace();
								}
								mainSubjectCategoryAdapter
										.notifyDataSetChanged();
								// The indicator is bound only after the pages exist, so it picks
								// up the right page count.
								liIndicator.setViewPager(vpCategory);
								vpCategory.setCurrentItem(0);
							} else {
								ToastUtil.show(getActivity(), msg);
							}
						}
					});
		}
	}

	/**
	 * 模板填充数据，返回GridView集合
	 * 
	 * @return
	 */
	private List<View> getListViews() {
		// Splits categories into chunks of four; with 10 items, i=4 and i=8 close chunks, giving
		// pages of 4, 4 and 2.
		int count = mVipCategories.size();
		if (count > 0) {
			List<List<CategoriesModel>> datas = new ArrayList<List<CategoriesModel>>();
			List<CategoriesModel> list = new ArrayList<CategoriesModel>();
			for (int i = 0; i < count; i++) {
				if (i != 0 && i % MAX_DISPLAY_ITEM_COUNT == 0) {
					datas.add(list);
					list = new ArrayList<CategoriesModel>();
				}
				list.add(mVipCategories.get(i));
			}
			// Adds the last, possibly partial, chunk; it is never empty, because count is positive
			// here.
			datas.add(list);
			return getDataTemplateViews(datas);
		} else {
			// With no categories there are no pages to build, and null is returned instead of an
			// empty list.
			return null;
		}
	}

	/**
	 * One GridView per chunk, each with its own adapter; item clicks go to this fragment's
	 * onItemClick.
	 */
	private List<View> getDataTemplateViews(List<List<CategoriesModel>> data) {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < data.size(); i++) {
			GridView view = new GridView(getActivity());
			view.setNumColumns(MAX_DISPLAY_ITEM_COUNT);
			// The colour has a zero alpha byte, so the selector is fully transparent and cells
			// show no press highlight.
			view.setSelector(new ColorDrawable(0xffffff));
			view.setOnItemClickListener(this);
			list.add(view);
			view.setAdapter(new CategorGridViewAdapter(getActivity(), data
					.get(i)));
		}
		return list;
	}

	/**
	 * 顶部广告
	 */
	private void setTopBanner() {
		// 广告标题
		tvRecommenditle = (TextView) mainView.findViewById(R.id.tvRecommenditle);
		headViewPager = (HeadViewPager) mainView
				.findViewById(R.id.bannerViewpager);
		// The banner spans the full screen width and 34.5% of its height, e.g. 0.345 × 1920 = 662
		// px on a 1920-px-tall screen.
		int width = ScreenSizeUtil.getMobileWidth(context);
		int height = ScreenSizeUtil.getMobileHeight(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int) (height * 0.345));
		headViewPager.setLayoutParams(params);
		linePageIndicator = (LinePageIndicator) mainView
				.findViewById(R.id.indicator);
		mRecommendationList = new ArrayList<SubjectRecommendationModel>();
		final MainTopBannerAdatper mainTopBannerAdatper = new MainTopBannerAdatper(
				context, mRecommendationList);
		headViewPager.setAdapter(mainTopBannerAdatper);
		headViewPager.run();
		// 轮播图指示器
		linePageIndicator.setViewPager(headViewPager);
		// The selected segment is transparent (colour 0) and the others are blue, so the current
		// page shows as a gap in the line.
		linePageIndicator.setSelectedColor(0);
		linePageIndicator.setUnselectedColor(0xff4285f4);
		linePageIndicator.setStyle(true);
		linePageIndicator.setGapWidth(0);
		// Keeps the caption under the banner in step with the page shown; the size check avoids
		// reading from the list before any recommendations arrive.
		linePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int postion) {
				if (mRecommendationList.size() > 0) {
					SubjectRecommendationModel recomModel = mRecommendationList
							.get(postion);
					tvRecommenditle
							.setText(recomModel.getTitle() + " ");
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Both the section title and its More view open the full open-course list.
	 */
	private void setOpenSubject() {
		openSubjectGirdView = (ListView) mainView
				.findViewById(R.id.openSubjectGirdView);
		View moreView = (View) mainView.findViewById(R.id.openMoreView);
		openTitleView = (TextView) mainView.findViewById(R.id.openTitleView);
		openTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OpenSubjectListActivity.class);
				startActivity(intent);
				XSBaseActivity.startActivityAnimat(context);
			}
		});

		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OpenSubjectListActivity.class);
				startActivity(intent);
				XSBaseActivity.startActivityAnimat(context);
			}
		});
		mOpenList = new ArrayList<OpenSubjectModel>();
		mOpenSubjectItemAdatper = new SubjectItemAdatper<OpenSubjectModel>(
				context, mOpenList);
		openSubjectGirdView.setAdapter(mOpenSubjectItemAdatper);
	}

	/**
	 * Mirrors setOpenSubject for VIP courses, opening the VIP list activity instead.
	 */
	private void setVIPSubject() {
		vipSubjectGirdView = (ListView) mainView
				.findViewById(R.id.vipSubjectGirdView);
		View moreView = (View) mainView.findViewById(R.id.vipMoreView);
		vipTitleView = (TextView) mainView.findViewById(R.id.vipTitleView);
		vipTitleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						VipSubjectListActivity.class);
				startActivity(intent);
				XSBaseActivity.startActivityAnimat(context);
			}
		});

		moreView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						VipSubjectListActivity.class);
				startActivity(intent);
				XSBaseActivity.startActivityAnimat(context);
			}
		});
		mVipList = new ArrayList<VipSubjectModel>();
		mVipSubjectItemAdatper = new SubjectItemAdatper<VipSubjectModel>(
				context, mVipList);
		vipSubjectGirdView.setAdapter(mVipSubjectItemAdatper);
	}

	/**
	 * 获取顶部广告
	 * 
	 * @param isRefresh
	 */
	private void getRecommended(final boolean isRefresh) {
		// The full-screen progress bar is shown only on the first load; on refresh the pull
		// indicator is already visible, and both are cleared at the end of getVipList.
		if (!isRefresh) {
			showProgressBar();
		} 
		SubjectAPI api = new SubjectAPI(context) {
			// Continuing the chain from onFinish makes the banner, open-course and VIP requests
			// run one after another rather than in parallel.
			@Override
			protected void onFinish() {
				getCategories();
				getOpenList(isRefresh);
			}

			@Override
			protected void onFailure(int statusCode, String errorMsg) {
				ToastUtil.showLoadError(context, statusCode, errorMsg);
			}

			@Override
			public void onRecommendedSuccess(
					List<SubjectRecommendationModel> recommendation) {
				super.onRecommendedSuccess(recommendation);

				// A null or empty reply leaves the current banner items in place, even on refresh.
				if (recommendation != null && recommendation.size() > 0) {
					try {
						if (isRefresh) {
							// Clears the list and notifies the adapter before adding, so the pager
							// drops the old pages first.
							mRecommendationList.clear();
							headViewPager.getMyPagerAdapter()
									.notifyDataSetChanged();
						}

						mRecommendationList.addAll(recommendation);
						// 必须给宽度，不然自动适应。由size个数据决定宽高
						linePageIndicator.setLineWidth(getActivity()
								.getResources().getDisplayMetrics().widthPixels
								/ mRecommendationList.size());
						headViewPager.getMyPagerAdapter()
								.notifyDataSetChanged();
						// Always true after a non-empty addAll; it resets to the first banner and
						// sets its caption, since onPageSelected may not fire for page 0.
						if (mRecommendationList.size() > 0) {
							headViewPager.setCurrentItem(0);
							SubjectRecommendationModel recomModel = mRecommendationList
									.get(0);
							tvRecommenditle.setText(recomModel
									.getTitle() + " ");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		api.getSubjecttRecommendation();
	}

	private void getOpenList(final boolean isRefresh) {
		SubjectAPI api = new SubjectAPI(context) {
			@Override
			protected void onFinish() {
				getVipList(isRefresh);
			}

			@Override
			protected void onFailure(int statusCode, String errorMsg) {
				ToastUtil.showLoadError(context, statusCode, errorMsg);
			}

			@Override
			public void onOpenSuccess(
					BaseResponse<OpenSubjectModel, Link, MetaModel> baseResponse) {
				super.onOpenSuccess(baseResponse);
				if (baseResponse != null) {
					if (isRefresh) {
						mOpenList.clear();
					}
					// On the first load the list is still empty, so appending just fills it.
					mOpenList.addAll(baseResponse.get_items());
					mOpenSubjectItemAdatper.notifyDataSetChanged();
				}

			}
		};
		// Requests six open courses; the other arguments are left null.
		api.getOpenSubject(null, 6, null);
	}

	private void getVipList(final boolean isRefresh) {
		SubjectAPI api = new SubjectAPI(context) {
			@Override
			protected void onFinish() {
				// Ends the chain: hides the progress bar and stops the pull-to-refresh animation.
				hideProgressBar();
				stopRefresh();
			}

			@Override
			protected void onFailure(int statusCode, String errorMsg) {
				ToastUtil.showLoadError(context, statusCode, errorMsg);
			}

			@Override
			public void onVipSuccess(
					BaseResponse<VipSubjectModel, Link, MetaModel> baseResponse) {
				super.onVipSuccess(baseResponse);
				if (baseResponse != null) {
					if (isRefresh) {
						mVipList.clear();
					}

					mVipList.addAll(baseResponse.get_items());
					mVipSubjectItemAdatper.notifyDataSetChanged();
				}
			}
		};
		// Requests six VIP courses, with the remaining filters null.
		api.getVipSubject(null, 6, null, null, null);
	}

	@Override
	public void onPullUpToRefresh() {

	}

	@Override
	public void onPullDownToRefresh() {
		// Reruns the whole chain with isRefresh true, so the banner, open and VIP lists are
		// cleared and refilled, while categories are not reloaded.
		getRecommended(true);
	};

	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		VersionAPI versionAPI = new VersionAPI(context) {
			@Override
			protected void onFailure(int statusCode, String errorMsg) {
				super.onFailure(statusCode, errorMsg);
				LogUtil.i(TAG, "checkUpdate:" + statusCode + "  " + errorMsg);
			}

			@Override
			protected void onSuccess(VersionModel version) {
				super.onSuccess(version);
				// Trimmed once and held final so the dialog's confirm handler can pass it to the
				// service.
				final String updateUrl = version.getUrl() == null ? null : version.getUrl().trim();
				int versionCodeLocal = PackageUtil
						.getAppVersionCode(SubjectFragment.this.context);
				// A remote version code equal to or below the installed one counts as no update;
				// the result is stored under "setIsNewVersion" for other screens to read.
				if (version.getVersionCode() <= versionCodeLocal) {
					PreferencesUtil.getInstance(context).setValue(
							"setIsNewVersion", false);// 无新版本
				} else {
					PreferencesUtil.getInstance(context).setValue(
							"setIsNewVersion", true);// 有新版本

					// Checks the untrimmed URL; when it is null or empty, a failure toast is shown
					// and no dialog appears.
					if (TextUtils.isEmpty(version.getUrl())) {
						LogUtil.w(TAG, "更新地址为null");
						SubjectFragment.this
								.displayToast(R.string.common_update_fail);
						return;
					}
					String msg = version.getUpdateCon();
					// The last argument is the negation of the force flag, passed along with the
					// update notes and the button handlers.
					SubjectFragment.this.showUpdateDialog(msg,
							new CommonDialogListener() {
								@Override
								public void setOnClickYes(View view) {
									SubjectFragment.this.hideDialogFragment();
									// The download is handed to UpdateService, which receives the
									// URL as the "updateUrl" extra.
									Intent intent = new Intent(context,
											UpdateService.class);
									intent.putExtra("updateUrl", updateUrl);
									context.startService(intent);

									try {
										// Reports the confirm choice to the statistics agent; any
										// exception is only logged, so the update already started
										// is unaffected.
										StatUpdateAgent
												.postUserChoice(
														mContext,
														KirinConfig.CONFIRM_UPDATE,
														new PostChoiceListener() {

															@Override
															public void PostUpdateChoiceResponse(
																	JSONObject json) {
															}
														});
									} catch (Exception e) {
										LogUtil.e(TAG, "百度统计更新异常");
										e.printStackTrace();
									}
								}

								@Override
								public void setOnClickCancel(View view) {
									// For a forced update, cancelling ends the process at once, so
									// the code below runs only for optional updates.
									if (version.getForce_update()) { // 强制更新
										System.exit(0);
									}
									SubjectFragment.this.hideDialogFragment();
									try {
										// Reports the "later" choice, with the same log-only
										// handling of failures.
										StatUpdateAgent.postUserChoice(mContext,
												KirinConfig.LATER_UPDATE,
												new PostChoiceListener() {

													@Override
													public void PostUpdateChoiceResponse(JSONObject arg0) {
														
													}
												});
									} catch (Exception e) {
										LogUtil.e(TAG, "百度统计更新异常");
										e.printStackTrace();
									}
								}
							}, !version.getForce_update());
				}
			}
		};
		versionAPI.checkUpdate();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An item id of 1 opens the open-course list with category type 1; any other id opens the
		// VIP list, filtered by that id and by the name read from the tapped cell's ViewHolder
		// text.
		if (id == 1L) {
			Intent intent = new Intent(getActivity(),
					OpenSubjectListActivity.class);
			intent.putExtra("key_category_type_id", 1);
			startActivity(intent);
			XSBaseActivity.startActivityAnimat(context);
		} else {
			CategorGridViewAdapter.ViewHolder holder = (CategorGridViewAdapter.ViewHolder) view
					.getTag();
			Intent intent = new Intent(getActivity(),
					VipSubjectListActivity.class);
			intent.putExtra("key_category_type_name", holder.textView.getText());
			intent.putExtra("key_category_type_id", (int) id);
			startActivity(intent);
			XSBaseActivity.startActivityAnimat(context);
		}

	}
}
