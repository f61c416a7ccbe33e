/*
 * Shows one forum's page. It checks the network, fetches the forum's info through ForumAPI, fills
 * the header views, and builds five parallel per-tab arrays: slot 0 holds all sub-forums combined,
 * slot 1 the forum itself, and slots 2 and up its sub-forums. Those arrays feed a ForumAdapter
 * behind a ViewPager with a tab indicator, created once after a 200 ms delay. Scroll callbacks
 * from the pages slide the info panel out and back in, and page changes swap the write-post icon
 * between its enabled and disabled images. The write button opens the write-post fragment in
 * CommonActivity, and destroying the activity removes the per-tab cache entries.
 */
package com.garravex.xsteachbbs.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.PersistentCookieStore;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ForumAPI;
import com.garravex.sdk.api.models.ForumItemModel;
import com.garravex.bean.Link;
import com.garravex.sdk.api.models.forum.ForumMsgModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.CommonActivity;
import com.garravex.xsteachbbs.adapter.ForumAdapter;
import com.garravex.xsteachbbs.impl.OnLoadListener;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.ForumItemFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.xsteachbbs.widget.ControllerViewImpl;

import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ForumActivity extends XSBaseActivity {

	/**
	 * These view fields are filled by FinalActivity.initInjectedView in onCreate and stay null
	 * until that call has run.
	 */
	@ViewInject(id = R.id.ivForumImage)
	ImageView ivForumImage;
	@ViewInject(id = R.id.tvForumName)
	TextView tvForumName;
	@ViewInject(id = R.id.tvNewPostCount)
	TextView tvNewPostCount;
	@ViewInject(id = R.id.tvTotalPostCount)
	TextView tvTotalPostCount;
	@ViewInject(id = R.id.rlForumMsg)
	RelativeLayout rlForumMsg;
	@ViewInject(id = R.id.titleFrame)
	RelativeLayout titleFrame;
	@ViewInject(id = R.id.vpPostFrame)
	ViewPager vpPostFrame;
	@ViewInject(id = R.id.rlPostList)
	RelativeLayout rlPostList;

	/**
	 * Created only inside the delayed runnable of initForumMenu. If onResume runs before then, its
	 * cast throws, and the try block there catches it.
	 */
	private ForumAdapter forumAdapter;

	/**
	 * The only request type that requestData's switch handles.
	 */
	private final int REQUEST_TYPE_GET_FORUM_MSG = 0;

	/**
	 * Cache key under which setForumMsg stores the last ForumMsgModel as JSON and hasAllPostCache
	 * reads it back.
	 */
	private final String ACACHE_FORUM_MSG = "forumMsgAcache";
	/**
	 * getForumMsg reads the extra with the literal "forumId", which equals this key.
	 */
	public static final String KEY_FORUM_ID = "forumId";
	/**
	 * When this extra is true, initForumMenu moves the pager to the tab whose title equals a fixed
	 * literal.
	 */
	public static final String KEY_ISADVICE = "isAdvice";

	/**
	 * These five arrays share one length, the sub-forum count plus 2, and are indexed by pager
	 * position. With 3 sub-forums the length is 5, and sub-forum i sits at i + 2.
	 */
	private String[] titleArray;
	private String[] titleIdArray;
	private Link[] postUrlArray;
	private String[] cacheNameArray;
	private String[] writePostUrlArray;

	private TabPageIndicator forumMenuIndicator;

	/**
	 * Cleared by the first onLoadComplete, so the list is revealed and slid into place only once.
	 */
	private boolean isFirstLoad = true;
	/**
	 * hideForumMsg and showForumMsg test and flip this before animating, so repeated scroll
	 * callbacks don't restart the same slide.
	 */
	private boolean isForumMsgStatus = true;// 标记讨论区信息展开状态
	/**
	 * It is set before the delayed post, so a second setForumMsg inside the 200 ms window doesn't
	 * schedule another adapter.
	 */
	private boolean isInitForumMenu = false;// 标记讨论区模块是否被初始化，防止多这初始化

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before view injection, because injection looks the ids up in the
		// inflated layout.
		setContentView(R.layout.forum_fragment);
		FinalActivity.initInjectedView(this);
		initHeader();
		initProgressBar();
		// The progress bar stays up until the first page load completes or the request fails.
		showProgressBar();
		requestData(REQUEST_TYPE_GET_FORUM_MSG);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A preference flag asks for one automatic refresh. The current page's fragment shows its
		// header refresh, then the flag is cleared so the refresh happens once.
		try {
			// 判断是否刷新
			boolean isRefresh = PreferencesUtil.getInstance(this).getValue(
					"key_forum_is_auto_refresh", false);
			if (vpPostFrame != null && isRefresh) {
				int index = vpPostFrame.getCurrentItem();
				ForumItemFragment forumItemFragment = (ForumItemFragment) forumAdapter
						.instantiateItem(vpPostFrame, index);
				forumItemFragment.showHeaderRefresh();
				PreferencesUtil.getInstance(this).setValue(
						"key_forum_is_auto_refresh", false);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// 写帖子
		findViewById(R.id.iv_write_form).setOnClickListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ControllerViewImpl.getInstance(this).removeControllerView();
	}

	// 隐藏讨论区信息
	private void hideForumMsg() {
		// The panel slides from 0 to minus its height while the list moves from that height to 0.
		// With a 180 px panel: panel 0 to -180 and list 180 to 0, both over 300 ms.
		if (isForumMsgStatus) {
			isForumMsgStatus = false;
			int height = rlForumMsg.getHeight();
			rlPostList.setVisibility(View.VISIBLE);
			rlForumMsg.setVisibility(View.VISIBLE);
			ObjectAnimator mover = ObjectAnimator.ofFloat(rlForumMsg,
					"translationY", new float[] { 0, -height });
			mover.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					// INVISIBLE keeps the panel in the layout, so showForumMsg can still read its
					// height.
					rlForumMsg.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
					rlForumMsg.setVisibility(View.VISIBLE);
				}
			});
			mover.setDuration(300).start();
			ObjectAnimator mover2 = ObjectAnimator.ofFloat(rlPostList,
					"translationY", new float[] { height, 0 }).setDuration(300);
			mover2.start();
		}
	}

	// 显示讨论区信息
	private void showForumMsg() {
		// Reverse of hideForumMsg: the panel returns from -height to 0 and the list moves down to
		// height, over 400 ms.
		if (!isForumMsgStatus) {
			isForumMsgStatus = true;
			int height = rlForumMsg.getHeight();
			rlPostList.setVisibility(View.VISIBLE);
			rlForumMsg.setVisibility(View.VISIBLE);
			ObjectAnimator mover = ObjectAnimator.ofFloat(rlForumMsg,
					"translationY", new float[] { -height, 0 });
			mover.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {

				}

				@Override
				public void onAnimationRepeat(Animator arg0) {

				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					rlForumMsg.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
					rlForumMsg.setVisibility(View.VISIBLE);
				}
			});
			mover.setDuration(400).start();
			ObjectAnimator.ofFloat(rlPostList, "translationY",
					new float[] { 0, height }).setDuration(400).start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the per-tab cache entries that setForumMsg named.
		clearForumPostAcache();
	}

	@Override
	public void initHeader() {
		super.initHeader();
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Back uses the base class's finish(true) overload.
				ForumActivity.this.finish(true);
			}
		});
	}

	/**
	 * 验证是否可以写帖子
	 * 
	 * @return
	 */
	private boolean isWritePost() {
		if (vpPostFrame != null && vpPostFrame.getAdapter() != null
				&& vpPostFrame.getAdapter().getCount() > 0) {
			// Tab 0 has a null write URL, so for position 0 the check uses slot 1, the forum
			// itself. Other tabs need their own title and write URL, and a toast is shown when
			// writing isn't allowed.
			if (vpPostFrame.getCurrentItem() != 0) {
				if (titleArray != null
						&& writePostUrlArray != null
						&& !TextUtils
								.isEmpty(writePostUrlArray[vpPostFrame
										.getCurrentItem()])
						&& !TextUtils.isEmpty(titleArray[vpPostFrame
								.getCurrentItem()])) {
					return true;
				} else {
					ToastUtil.show(getApplicationContext(),
							R.string.forum_no_permission_write);
					return false;
				}
			} else {
				if (titleArray != null && writePostUrlArray != null
						&& !TextUtils.isEmpty(writePostUrlArray[1])
						&& !TextUtils.isEmpty(titleArray[1])) {
					return true;
				} else {
					ToastUtil.show(getApplicationContext(),
							R.string.forum_no_permission_write);
					return false;
				}
			}

		} else {
			ToastUtil.show(getApplicationContext(),
					R.string.forum_no_permission_write);
			return false;
		}
	}

	/**
	 * 判断是否有缓存 还有公开区 订阅区 是否存在缓存
	 */
	private void hasAllPostCache() {// 做缓存时使用
		// Parse failures of the cached JSON are printed and swallowed, and the request below runs
		// in every case.
		try {
			String forumCache = acache.getAsString(ACACHE_FORUM_MSG);
			if (!TextUtils.isEmpty(forumCache)) {
				Gson gson = new Gson();
				ForumMsgModel forumMsg = gson.fromJson(forumCache,
						new TypeToken<ForumMsgModel>() {
						}.getType());
				getIntent().getIntExtra("forumId", -1);
				forumMsg.getId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		requestData(REQUEST_TYPE_GET_FORUM_MSG);
	}

	/**
	 * 清除讨论区帖子缓存
	 */
	private void clearForumPostAcache() {
		// Null until setForumMsg has run once; until then, nothing is removed.
		if (cacheNameArray != null) {
			for (int i = 0; i < cacheNameArray.length; i++) {
				acache.remove(cacheNameArray[i]);
			}
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData(int requestType) {
		// 先判断网络是否可用
		if (!NetworkUtil.isNetworkConnected(ForumActivity.this)) {
			// With no connection, the progress bar is hidden and nothing is retried.
			ToastUtil.show(getApplicationContext(), R.string.common_net_off);
			hideProgressBar();
			return;
		}

		// 判断是请求哪个数据
		switch (requestType) {
		case REQUEST_TYPE_GET_FORUM_MSG:
			getForumMsg(true);
			break;
		}
	}

	/**
	 * 获取讨论区信息
	 * 
	 * @param isInitForum
	 *            是否初始化讨论区
	 */
	private void getForumMsg(final boolean isInitForum) {
		// onSuccess fills the header. Only when isInitForum is true does it rebuild the tab data,
		// so refreshForumMsg updates names and counts while the tabs stay as they are.
		ForumAPI forumApi = new ForumAPI(this) {

			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String responseString) {
				// Hides the progress bar and shows the load error with its status code.
				ForumActivity.this.hideProgressBar();
				ToastUtil.showLoadError(ForumActivity.this.getApplicationContext(), statusCode,
						responseString);
			}

			@Override
			public void onSuccess(ForumMsgModel forumMsg) {
				super.onSuccess(forumMsg);
				ImageLoaderUtil.displayImage(ForumActivity.this,
						forumMsg.getIcon(), ivForumImage);
				tvTitle.setText(forumMsg.getName());
				tvForumName.setText(forumMsg.getName());
				// Appending "" turns the counts into text; an int passed directly would reach the
				// resource-id overload of setText.
				tvNewPostCount.setText(forumMsg.getToday_posts_count() + "");
				tvTotalPostCount.setText(forumMsg.getPosts_count() + "");
				if (isInitForum) {
					setForumMsg(forumMsg);
				}
			}

		};

		// The check runs after the API object is built but before the request, so without a stored
		// cookie store no request is sent.
		PersistentCookieStore cookieStore = CommonUtil
				.getPersistentCookieStore(ForumActivity.this);
		if (null == cookieStore) {
			hideProgressBar();
			ToastUtil.show(getApplicationContext(), R.string.common_load_fail);
			return;
		}

		// A missing extra becomes the id "-1".
		String id = getIntent().getIntExtra("forumId", -1) + "";

		// The requested parts match what setForumMsg reads: subForums, allForum and _links.
		forumApi.getForumMsg(id, "_links",
				"subForums,allForum,_links");

	}

	/**
	 * 设置论坛信息
	 * 
	 * @param forumMsg
	 */
	private void setForumMsg(ForumMsgModel forumMsg) {
		// 拼接订阅区id
		List<ForumItemModel> forumMsgList = forumMsg.getSubForums().get_items();
		String allPostId = "";
		// With no sub-forums, only the two fixed slots exist. The list itself must be non-null, or
		// isEmpty throws.
		if (forumMsgList.isEmpty()) {
			titleArray = new String[2];
			titleIdArray = new String[2];
			postUrlArray = new Link[2];
			cacheNameArray = new String[2];
			writePostUrlArray = new String[2];
		} else {
			titleArray = new String[forumMsgList.size() + 2];
			titleIdArray = new String[forumMsgList.size() + 2];
			postUrlArray = new Link[forumMsgList.size() + 2];
			cacheNameArray = new String[forumMsgList.size() + 2];
			writePostUrlArray = new String[forumMsgList.size() + 2];
			// A sub-forum gets a write URL only when both its links and their create link are
			// present. Otherwise its slot stays null, which disables writing on that tab.
			for (int i = 0; i < forumMsgList.size(); i++) {
				titleArray[i + 2] = forumMsgList.get(i).getAlias_name();
				titleIdArray[i + 2] = forumMsgList.get(i).getId() + "";
				postUrlArray[i + 2] = forumMsgList.get(i).get_links();
				if (forumMsgList.get(i).get_links() == null) {
					writePostUrlArray[i + 2] = null;
				} else if (forumMsgList.get(i).get_links().getCreate() == null) {
					writePostUrlArray[i + 2] = null;
				} else {
					writePostUrlArray[i + 2] = forumMsgList.get(i).get_links()
							.getCreate().getHref();
				}
				// Each id gets a comma in front: ids 7 and 9 give ",7,9", which the step below
				// trims to "7,9".
				allPostId = allPostId + "," + forumMsgList.get(i).getId();
			}
		}
		// Names depend only on the index ("0Acache", "1Acache" …), so they are the same for every
		// forum. onDestroy removes them.
		for (int i = 0; i < cacheNameArray.length; i++) {
			cacheNameArray[i] = i + "Acache";
		}
		// 去掉开头的逗号，没有子版块时为 -1
		if (allPostId.indexOf(",") != -1) {
			allPostId = allPostId.substring(1);
		} else {
			allPostId = "-1";
		}
		// Slot 0's write URL stays null; isWritePost and onPageSelected fall back to slot 1 for
		// position 0.
		titleArray[0] = getString(R.string.forum_total_post);// 对最新发布标题进行赋值
		titleIdArray[0] = allPostId;
		postUrlArray[0] = forumMsg.getAllForum().get_links();
		writePostUrlArray[0] = null;
		titleArray[1] = forumMsg.getAlias_name();
		titleIdArray[1] = forumMsg.getId() + "";
		postUrlArray[1] = forumMsg.get_links();
		if (forumMsg.get_links() == null) {
			writePostUrlArray[1] = null;
		} else if (forumMsg.get_links().getCreate() == null) {
			writePostUrlArray[1] = null;
		} else {
			writePostUrlArray[1] = forumMsg.get_links().getCreate()
					.getHref();
		}

		// The arrays must be filled before this call, since the delayed runnable hands them to the
		// adapter.
		initForumMenu();
		try {
			// The icon reflects slot 1 because the pager starts at position 0, which uses slot 1's
			// write data.
			if (titleArray != null && writePostUrlArray != null
					&& !TextUtils.isEmpty(writePostUrlArray[1])
					&& !TextUtils.isEmpty(titleArray[1])) {
				ivRightMenu.setImageResource(R.drawable.forum_write_post);
			} else {
				ivRightMenu
						.setImageResource(R.drawable.forum_write_post_disable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Gson gson = new Gson();
		acache.put(ACACHE_FORUM_MSG, gson.toJson(forumMsg));
	}

	/**
	 * 初始化讨论区
	 */
	private void initForumMenu() {// 遍历所以版块
		if (!isInitForumMenu) {
			isInitForumMenu = true;
			// The Handler is created on the main thread and posts there. After the 200 ms delay,
			// tvTitle already holds the name set in onSuccess.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					String forumName = tvTitle.getText().toString();
					try {
						forumAdapter = new ForumAdapter(
								getSupportFragmentManager(),
								ForumActivity.this, titleArray, titleIdArray,
								postUrlArray, cacheNameArray, forumName);
					} catch (Exception e) {
						ToastUtil.show(getApplicationContext(),
								R.string.common_load_fail);
						e.printStackTrace();
						return;
					}

					// On the first completed load this enables the right menu, reveals the list,
					// hides the progress bar, and slides the list from 0 down to the panel's
					// height over 500 ms, placing it under the info panel.
					forumAdapter.setOnLoadListener(new OnLoadListener() {
						@Override
						public void onLoadComplete() {
							if (isFirstLoad) {
								isFirstLoad = false;
								ivRightMenu.setEnabled(true);
								rlPostList.setVisibility(View.VISIBLE);
								hideProgressBar();
								int height = rlForumMsg.getHeight();
								ObjectAnimator.ofFloat(rlPostList,
										"translationY",
										new float[] { 0, height })
										.setDuration(500).start();
							}
						}
					});
					// Scrolling up hides the info panel, and reaching the top shows it; the other
					// directions are ignored.
					forumAdapter
							.setOnScrollDircatIon(new OnScrollDirecationListener() {

								@Override
								public void onUP() {
									hideForumMsg();
								}

								@Override
								public void onRight() {

								}

								@Override
								public void onRefresh() {

								}

								@Override
								public void onLeft() {
								}

								@Override
								public void onDown() {

								}

								@Override
								public void isToTop() {
									showForumMsg();
								}
							});
					try {
						vpPostFrame.setAdapter(forumAdapter);
						// Keeps up to three pages on each side of the current one alive.
						vpPostFrame.setOffscreenPageLimit(3);
					} catch (Exception e) {
						ToastUtil.show(getApplicationContext(),
								R.string.common_load_fail);
						e.printStackTrace();
						return;
					}

					// The indicator is built in code to fill titleFrame. setViewPager comes after
					// setAdapter, because the indicator reads its tab titles from the pager's
					// adapter.
					forumMenuIndicator = new TabPageIndicator(ForumActivity.this);
					RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					forumMenuIndicator.setLayoutParams(lParams);
					titleFrame.addView(forumMenuIndicator);

					forumMenuIndicator.setViewPager(vpPostFrame);

					// The indicator forwards page changes here; the icon is set with the same
					// rules as isWritePost, without a toast.
					forumMenuIndicator
							.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								@Override
								public void onPageSelected(int position) {
									if (position != 0) {
										if (titleArray != null
												&& writePostUrlArray != null
												&& !TextUtils
														.isEmpty(writePostUrlArray[vpPostFrame
																.getCurrentItem()])
												&& !TextUtils
														.isEmpty(titleArray[vpPostFrame
																.getCurrentItem()])) {
											ivRightMenu
													.setImageResource(R.drawable.forum_write_post);
										} else {
											ivRightMenu
													.setImageResource(R.drawable.forum_write_post_disable);
										}
									} else {
										if (titleArray != null
												&& writePostUrlArray != null
												&& !TextUtils
														.isEmpty(writePostUrlArray[1])
												&& !TextUtils
														.isEmpty(titleArray[1])) {
											ivRightMenu
													.setImageResource(R.drawable.forum_write_post);
										} else {
											ivRightMenu
													.setImageResource(R.drawable.forum_write_post_disable);
										}
									}
								}

								@Override
								public void onPageScrolled(int arg0, float arg1,
										int arg2) {
								}

								@Override
								public void onPageScrollStateChanged(int arg0) {
								}
							});

					// 是否是建议区帖子
					boolean isAdvice = getIntent().getBooleanExtra(KEY_ISADVICE,
							false);
					// The first tab whose title matches is selected. With no match, the pager
					// stays at position 0.
					if (isAdvice) {
						int length = titleArray.length;
						for (int i = 0; i < length; i++) {
							if ("建议区".equals(titleArray[i])) {
								vpPostFrame.setCurrentItem(i);
								break;
							}
						}
					}
				}

			}, 200);
		}
	}

	// 点击进入写帖子界面
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Passes the current position along with the full title, id and write-URL arrays, so
			// the write screen can resolve the target section itself.
			if (isWritePost()) {
				Bundle bundle = new Bundle();
				bundle.putInt("position", vpPostFrame.getCurrentItem());
				bundle.putStringArray("writePostUrl", writePostUrlArray);
				bundle.putStringArray("writePostName", titleArray);
				bundle.putStringArray("titleIdArray", titleIdArray);
				Intent intent = new Intent(getApplicationContext(),
						CommonActivity.class);
				intent.putExtra("FragmentName",
						FragmentFactoryUtil.FRAGMENT_WRITE_POST);
				intent.putExtra("FragmentBundle", bundle);
				startActivityForResult(intent, WRITE_POST_CODE);
				overridePendingTransition(R.anim.common_slide_in_right,
						R.anim.common_slide_out_left);
			}

		}
	};

	/**
	 * Request code for the write-post screen.
	 */
	public static final int WRITE_POST_CODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class; WRITE_POST_CODE gets no handling here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Goes straight to getForumMsg, without requestData's network check, and passes false so the
	 * tabs stay as they are.
	 */
	public void refreshForumMsg() {
		getForumMsg(false);

	}

}
