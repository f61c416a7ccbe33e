/*
 * Shows one forum thread: a header with the master post's author, subject, time, read and reply
 * counts and supporter avatars, above a paged list of reply floors, with a bottom bar for new
 * posts and comments. onCreateView inflates and injects the views, and onCreateAnimation runs
 * init() when the enter animation starts and readThread() when it ends, or runs both at once if no
 * animation loads. readThread fetches the thread, DealPostData renders the master content into the
 * header, and its loadFinish starts the floor list through SetPostList. SetPostList's set and stop
 * callbacks then update the menu, the adapter, the list position and the "earlier floors" control.
 * mPostList is one list instance shared by the adapter, SetPostList and PostDetailMoreView, so it
 * is always changed in place.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.sdk.api.PostControlAPI;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.sdk.api.models.MetaSupportModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.SupportModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.CommonActivity;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.adapter.PostDetailAdatper;
import com.garravex.xsteachbbs.impl.CommonDialogListener;
import com.garravex.xsteachbbs.impl.OnMainListener;
import com.garravex.xsteachbbs.ui.fragment.utils.PostDetailEncryView;
import com.garravex.xsteachbbs.ui.fragment.utils.PostDetailMoreView;
import com.garravex.xsteachbbs.ui.fragment.utils.SetPostBottom;
import com.garravex.xsteachbbs.ui.fragment.utils.SetPostCommentList;
import com.garravex.xsteachbbs.ui.fragment.utils.SetPostList;
import com.garravex.xsteachbbs.ui.menu.PostDetailMenu;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.DealPostData;
import com.garravex.xsteachbbs.utils.FilterHtml;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PostUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.xsteachbbs.utils.UploadPictureUtil;
import com.garravex.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 帖子详情
 */
public class PostDetailFragment extends BaseRefreshListViewFragment {

	private static final String TAG = "PostDetailFragment";
	private View mCreateView;
	private SetPostList mSetPostList;
	/**
	 * Static, so it outlives this instance; onResume reloads the thread when it is true and a
	 * login cookie exists, and always clears it afterwards.
	 */
	public static boolean isGoLogin = false;//是否是去登录页面
	private LinearLayout contentFrame;
	private PostDetailAdatper mPostDetailAdatper;
	/**
	 * Filled by SetPostList after setPostList(mPostList) and read by the adapter and
	 * PostDetailMoreView, so code here replaces its contents with clear/addAll instead of
	 * assigning a new list.
	 */
	private List<PostItemModel> mPostList = new ArrayList<PostItemModel>();
	private SetPostCommentList mSetPostCommentList;
	private PostDetailMoreView postDetailMoreView;
	private SetPostBottom mSetPostBottom;
	private ImageView userAvatarView;
	private TextView postInfoView;
	private TextView userNameView;
	private ImageView ivUserRole;
	private TextView subjectView;
	private ThreadItemModel mThreadModel;
	private PostDetailMenu detailMenu;
	private View readPrvPageView;
	private TextView totalScoreView;
	private CircleImageView ivAvtar1, ivAvtar2, ivAvtar3;
	private ImageView ivRole1, ivRole2, ivRole3;
	private View scoreFrame;
	/**
	 * The thread's create link from the last successful read; while it is null, setPost refuses to
	 * post and shows a no-permission toast.
	 */
	private Href createHerf = null;
	/**
	 * Its tag always holds a Boolean, which the checked-change listener casts when the box is
	 * unchecked, so cancelOwner sets it in onCreateView before any listener can run.
	 */
	@ViewInject(id = R.id.landlordView)
	CheckBox landlordButton;
	private View postHeaderView;
	@ViewInject(id = R.id.permissionHint)
	RelativeLayout permissionHint;
	@ViewInject(id = R.id.tvHint1)
	TextView tvHint1;
	@ViewInject(id = R.id.tvHint2)
	TextView tvHint2;
	private View headDividerView;
	private PostDetailEncryView postDetailEncryView;
	private GestureDetector mGestureDetector;
	private View readprvProgressBar;
	private TextView pbtextView;
	private OnReplyFinishListener mOnReplyFinishListener;
	private MainActivity mainActivity;//主页面
	/**
	 * Request code for the edit screen; onActivityResult reloads the thread only for this code
	 * with RESULT_OK.
	 */
	public static final int EDIT_POST_CODE = 2000;//编辑贴子的请求
	private ViewGroup mViewGroupContainer;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mViewGroupContainer = container;
		LogUtil.i(TAG,"postDetailFragment onCreateView");
		mCreateView = inflater.inflate(R.layout.post_detail_fragment, container, false);
		// Fills the @ViewInject fields from mCreateView, which must happen before cancelOwner
		// below touches landlordButton.
		FinalActivity.initInjectedView(this, mCreateView);
		//初始化作者清空
		cancelOwner(false);
		return mCreateView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from login reloads both the floor list and the thread, because edit/delete
		// links and the create link depend on the logged-in user.
		if (isGoLogin && CommonUtil.isExistGarravexCookie(context)) {//从登录页面返回
			mSetPostList.refresh();
			readThread();
		}
		isGoLogin = false;
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		LogUtil.i(TAG, "onLowMemory");
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		LogUtil.i(TAG, "onCreateAnimation");
		// Copied into a final local so the anonymous listener can read it; exit animations (enter
		// false) only play and do no setup.
		final boolean isEnter = enter;
		Animation anim = null;
		try {
			// loadAnimation throws when nextAnim is not a valid animation resource, for example 0,
			// so the catch leaves anim null and the fallback below does the setup.
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			anim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
					LogUtil.i(TAG,"onAnimationStart");
					// Views and lists are built when the animation starts so the screen has
					// content while sliding in, while the network read waits for onAnimationEnd.
					if (isEnter) {
						init();
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}
				
				@Override
				public void onAnimationEnd(Animation arg0) {
					LogUtil.i(TAG,"onAnimationEnd");
					if (isEnter) {
						readThread();
						setScoreView();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without an animation the whole setup and the thread read run synchronously here, then
		// the superclass supplies the return value.
		if (anim == null) {
			init();
			initHeader();
			readThread();
			setScoreView();
			LogUtil.i(TAG,"onCreateAnimation:anim == null");
			anim = super.onCreateAnimation(transit, enter, nextAnim);
		}
		return anim;
	}

	/**
	 * Order matters here: initHeader creates detailMenu, which SetPostList.set uses;
	 * mSetPostBottom must exist before SetPostCommentList and the setPost/setReply listeners; and
	 * the adapter is built after mSetPostList because it takes its excess list.
	 */
	public void init() {
		LogUtil.i(TAG,"init");
		initHeader();
		initRefreshListView();
		initProgressBar();
		initComponentLoad();
		initReplyTipDialog();//初始化回复提示对话框
		// Static flag that onDestroyView sets to true; it is reset here so a new instance can
		// render post content again.
		DealPostData.isExit = false;
		tvHintComponentLoad.setVisibility(View.GONE);
		pbComponentLoad.setVisibility(View.GONE);
		// Requires arguments with a "threadId" int; getArguments() returning null would throw
		// here.
		int tid = getArguments().getInt("threadId");
		String title = getArguments().getString("title");
		// An empty title falls back to the generic encrypted-post string shown on the password
		// layout.
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.common_encrypt_post);
		}
		// After the password is accepted, the callback hides the encrypt layout and calls
		// readThread again, which is how an encrypted thread loads after the first 403.
		postDetailEncryView = new PostDetailEncryView(getFragmentManager(),context, mCreateView, tid);
		postDetailEncryView.setPostTitle(title);
		postDetailEncryView.setOnEncryListener(new PostDetailEncryView.EncryListener() {

			@Override
			public void deCodeFinish(String next) {
				postDetailEncryView.hideEncryptLayout();
				LogUtil.i(TAG, "解密成功");
				readThread();
			}
		});
		mSetPostBottom = new SetPostBottom(this, mCreateView);
		// Starts disabled; deleteReplyText enables it once the user types beyond the reply prefix.
		mSetPostBottom.postButtonEnabled(false);
		mSetPostCommentList = new SetPostCommentList(mCreateView, mSetPostBottom) {
			@Override
			public void stop() {
			}
		};
		mSetPostList = new SetPostList(context) {
			@Override
			public void set(int currentPage, int totalCount, int totalPage) {
				detailMenu.setCurrentPage(currentPage);
				detailMenu.setTotalPage(totalPage);
				mPostDetailAdatper.setCurrentPage(currentPage);
				mPostDetailAdatper.setTotalCount(totalCount);
				if (justRefresh) {
					refreshListView.setAdapter(mPostDetailAdatper);
				}
			}

			@Override
			public void stop(boolean jRefresh) {
				// Runs once a page load ends. The adapter cache is dropped when the list contents
				// were replaced (fresh load, previous page, or a one-item list), so cached row
				// views do not show stale floors.
				hideProgressBar();
				stopRefresh();
				if (justRefresh || isPrevious || mSetPostList.getPostListSize() == 1) {
					mPostDetailAdatper.clearCache(false);
				}
				mPostDetailAdatper.notifyDataSetChanged();
				if (justRefresh) {
					// getCount() includes the header rows added to the ListView, so selection
					// positions here and below count those rows too.
					if (refreshListView.getCount()>=2) {
						pullRefreshListView.getRefreshableView().setSelection(2);
					}
					
					justRefresh = false;
				}
				// Keeps the reader on the floor they were viewing after earlier floors are
				// prepended; for example 20 prepended items give selection 21.
				if (isPrevious && refreshListView.getCount() >= getPreviousPlusCount() + 1) {
					pullRefreshListView.getRefreshableView().setSelection(getPreviousPlusCount() + 1);
				}
				pbComponentLoad.setVisibility(View.GONE);
				//判断是否加载完
				if (mSetPostList.isLast()) {
					showComponentNoData(0);
				}
				if (getPostListSize() == 0) {
					headDividerView.setVisibility(View.GONE);
				}else {
					headDividerView.setVisibility(View.VISIBLE);
				}
				// In author-only mode the buffered excess floors are dropped so the "earlier
				// floors" control cannot offer floors from the unfiltered list.
				if (isLandlord) {
					mSetPostList.getExcessList().clear();
				}
				// locate is set when the list was opened at a specific post; the control stays
				// visible if there are buffered or earlier floors, and the list is scrolled to
				// position 2 once.
				if (locate) {
					if (mSetPostList.getExcessList().size() <= 0 && !mSetPostList.canLoadPreviouList()) {
						readPrvPageView.setVisibility(View.GONE);
					}else {
						readPrvPageView.setVisibility(View.VISIBLE);
					}
					locate = false;
					pullRefreshListView.getRefreshableView().setSelection(2);
				}
				// This check runs after the locate branch and sets the final state: hidden and
				// disabled when there is no excess page and no buffered floor, otherwise reset to
				// its idle text and enabled.
				if (!mSetPostList.canLoadPreviouListExcess() && mSetPostList.getExcessList().size() <= 0) {
					readPrvPageView.setEnabled(false);
					readPrvPageView.setVisibility(View.GONE);
				}else {
					readPrvPageView.setVisibility(View.VISIBLE);
					pbtextView.setText("查看之前的楼层");
					readprvProgressBar.setVisibility(View.INVISIBLE);
					readPrvPageView.setEnabled(true);
				}
			}
			
			@Override
			public void onLoadFinish() {
				// Resets the adapter's expanded "more" markers after each load; the null check
				// covers a load that finishes before the adapter exists.
				if (mPostDetailAdatper != null) {
					mPostDetailAdatper.initMoreMsgOpenFlag();
				}
			}
		};
		setPost();
		setReply();
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		postHeaderView = LayoutInflater.from(context).inflate(R.layout.post_detail_head, null,false);
		contentFrame = (LinearLayout)postHeaderView.findViewById(R.id.contentFrame);
		postInfoView = (TextView)postHeaderView.findViewById(R.id.postInfoView);
		userAvatarView = (ImageView) postHeaderView.findViewById(R.id.userAvatarView);
		ivUserRole = (ImageView)postHeaderView.findViewById(R.id.ivUserRole);
		userNameView = (TextView) postHeaderView.findViewById(R.id.userNameView);
		subjectView = (TextView) postHeaderView.findViewById(R.id.titleView);
		readPrvPageView = postHeaderView.findViewById(R.id.readPrvPageView);
		pbtextView = (TextView)postHeaderView.findViewById(R.id.pbtextView);
		readprvProgressBar = postHeaderView.findViewById(R.id.readprvProgressBar);
		headDividerView = postHeaderView.findViewById(R.id.headDividerView);
		readPrvPageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The control disables itself while loading to block repeated taps; when
				// previous() is used, SetPostList's stop() later restores the text, progress bar
				// and enabled state.
				pbtextView.setText("努力加载中");
				readprvProgressBar.setVisibility(View.VISIBLE);
				readPrvPageView.setEnabled(false);
				//点击查看前一页
				final int index;
				final List<PostItemModel> list = mSetPostList.getExcessList();
				if (mSetPostList.canLoadPreviouListExcess()) {
					mSetPostList.previous();
				}else if (list.size()>0) {
					mPostDetailAdatper.clearCache(false);
					index = list.size();
					List<PostItemModel> mPostListTemp = new ArrayList<PostItemModel>();
					// Rebuilt through a temporary list so mPostList keeps its identity, which the
					// adapter, SetPostList and PostDetailMoreView share.
					mPostListTemp.addAll(list);
					mPostListTemp.addAll(mPostList);
					mPostList.clear();
					mPostList.addAll(mPostListTemp);
					mPostListTemp.clear();
					// list is the same object as the excess list the adapter received, so clearing
					// it here empties the buffer for both.
					list.clear();
					// The 100 ms delay lets the data change settle before notifying the adapter
					// and restoring the selection and the control.
					readPrvPageView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mPostDetailAdatper.notifyDataSetChanged();
							pullRefreshListView.getRefreshableView().setSelection(index);
							if (mSetPostList.canLoadPreviouList()) {
								readPrvPageView.setVisibility(View.VISIBLE);
							}else {
								readPrvPageView.setVisibility(View.GONE);
							}
							pbtextView.setText("查看之前的楼层");
							readprvProgressBar.setVisibility(View.INVISIBLE);
							readPrvPageView.setEnabled(true);
						}
					},100);
				}
			}
		});
		userAvatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The catch also covers taps made before the thread has loaded, when mThreadModel
				// is still null, and shows a load-failure toast instead.
				try {
					int uid = mThreadModel.getUser().getId();
					XSBaseActivity.gotoHomepage(context, uid);
				} catch (Exception e) {
					ToastUtil.show(context, R.string.common_load_fail);
					e.printStackTrace();
				}
			}
		});
		scoreFrame = postHeaderView.findViewById(R.id.scoreFrame);
		totalScoreView = (TextView) postHeaderView.findViewById(R.id.totalScoreView);
		ivAvtar1 = (CircleImageView) postHeaderView.findViewById(R.id.ivAvtar1);
		ivAvtar2 = (CircleImageView) postHeaderView.findViewById(R.id.ivAvtar2);
		ivAvtar3 = (CircleImageView) postHeaderView.findViewById(R.id.ivAvtar3);
		ivRole1 = (ImageView) postHeaderView.findViewById(R.id.ivRole1);
		ivRole2 = (ImageView) postHeaderView.findViewById(R.id.ivRole2);
		ivRole3 = (ImageView) postHeaderView.findViewById(R.id.ivRole3);
		
		// mainActivity stays null in any other host, and the code then casts the context to
		// CommonActivity, which throws for any other activity type.
		if (getActivity() instanceof MainActivity) {
			mainActivity = (MainActivity) getActivity();
		}
		if (mainActivity == null) {//如果activity是CommonActivity
			((CommonActivity)context).setOnMainListener(new OnMainListener() {
				
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// Back is consumed in steps: first the open comment list closes, then the
					// comment input hides, and only then does the screen close.
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						handled = true;
						if (mSetPostCommentList.dismiss()) {
							handled = true;
						}else if (mSetPostBottom.hideCommentContentView()) {
							handled = true;
						}else {
							finish();
						}
					}
					return handled;
				}
				
				@Override
				public void onHideSoftInput() {
					mSetPostBottom.hideCommentContentView();
				}
			});
		}else {//如果activity是MainActivity
			mainActivity.setOnMainListener(new OnMainListener() {
				
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean handled = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						handled = true;
						if (mSetPostCommentList.dismiss()) {
							handled = true;
						}else if (mSetPostBottom.hideCommentContentView()) {
							handled = true;
						}else {
							// Inside MainActivity, back reports handled only if popBackStack()
							// actually removed this fragment.
							handled = mainActivity.popBackStack();
						}
					}
					return handled;
				}
				
				@Override
				public void onHideSoftInput() {
					mSetPostBottom.hideCommentContentView();
				}
			});
		}
		
		mPostDetailAdatper = new PostDetailAdatper(context, mPostList,mSetPostList.getExcessList()) {

			@Override
			public void onReplyClick(int position, PostItemModel item,PostItemModel replyItem, String layerName) {
				if (postDetailMoreView != null) {
					postDetailMoreView.hideOpenMoreMsg();
				}
				mSetPostCommentList.show(position, item, replyItem, layerName);
				mSetPostBottom.hideCommentView();
				mSetPostBottom.hideKeyboardView();
			}

			@Override
			public void showMoreMsg(int position, PostItemModel postItemModel,int type, String layerName, int x, int y) {
				postDetailMoreView.showMoreMsg(x, y, type, position, postItemModel, layerName);
			}
		};
		// Receives the same adapter and mPostList, so its actions on a floor change the list that
		// is on screen.
		postDetailMoreView = new PostDetailMoreView(getFragmentManager(),context, mCreateView, mPostDetailAdatper, mPostList);
		postDetailMoreView.setOpenView(0);
		mSetPostCommentList.setPostDetailMoreView(postDetailMoreView);
		// Added before setAdapter because older Android versions reject addHeaderView after an
		// adapter is set.
		refreshListView.addHeaderView(postHeaderView);
		refreshListView.setAdapter(mPostDetailAdatper);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				LogUtil.i(TAG,"refreshListView");
			}
		});
		mSetPostList.setPostList(mPostList);
		mPostDetailAdatper.setFling(false);
		DealPostData.isExit = false;
		// onScrollStateChanged is overridden without calling super, so the library's own pause
		// handling is replaced: images pause only on fling and resume when scrolling goes idle.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false){
			int mScrollState = SCROLL_STATE_IDLE;
			boolean isFling = false;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				if (postDetailMoreView != null) {
					postDetailMoreView.hideOpenMoreMsg();
				}
				if (scrollState == SCROLL_STATE_IDLE) {
					// Endless scrolling: when the last row is visible at rest and no footer load
					// is running, either the no-more-data footer shows or the next page loads.
					if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1) {
						if (!pbComponentLoad.isShown()) {
							if (mSetPostList.isLast()) {
								showComponentNoData(0);
							} else {
								loadNextPage();
							}
						}
					}
				}
				int fvp = view.getFirstVisiblePosition();
				int lvp = view.getLastVisiblePosition();
				if (scrollState == SCROLL_STATE_FLING) {
		            ImageLoader.getInstance().pause();
		            // The adapter's fling flag lets rows bind lightly during a fling; it is
		            // cleared for any other state.
		            mPostDetailAdatper.setFling(true);
		         }else {
		        	mPostDetailAdatper.setFling(false);
				}
				mSetPostBottom.onScrollStateChanged(scrollState);
				// At idle, each visible row is bound again through getView with its existing child
				// view, so rows drawn during a fling get full content; for example fvp 4 and lvp 7
				// rebind positions 4 to 7 into children 0 to 3.
				if (mScrollState == SCROLL_STATE_IDLE) {
					ImageLoader.getInstance().resume();
					final ListAdapter la = view.getAdapter();
					if (la == null || la.getCount() < 1)
						return;
					if (fvp < 0 || fvp > lvp)
						return;
					for (int i = fvp; i <= lvp; i++) {
						try {
							int poistion = i - fvp;
							View v = view.getChildAt(poistion);
							if (v != null) {
								la.getView(i, v, view);
							}
						} catch (Exception e) {
							e.printStackTrace();
							break;
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		showProgressBar();
	}


	@Override
	public void initHeader() {
		super.initHeader();
		// onCreateAnimation can run this before context is set, so it falls back to the host
		// activity.
		if (context == null) {
			context = getActivity();
		}
		landlordButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				synchronized (PostDetailFragment.class) {
					// Checking switches SetPostList to author-only mode and reloads; unchecking
					// clears the filter only once a thread has loaded.
					if (isChecked) {
						showProgressBar();
						mSetPostList.readLandlord(true);
						detailMenu.landlordTextView.setText("取消只看楼主");
						displayToast("只看楼主");
					} else if (mThreadModel != null) {
						// A false tag marks an uncheck made by cancelOwner: the filter is turned
						// off and the tag reset to true without a reload, because the caller loads
						// the list itself.
						boolean isRefresh = (Boolean) landlordButton.getTag();
						mSetPostList.readLandlord(false);
						detailMenu.landlordTextView.setText("只看楼主");
						if (!isRefresh) {
							landlordButton.setTag(true);
							return;
						}
						showProgressBar();
						mSetPostList.read(mThreadModel.getId());
						displayToast("取消只看楼主");
					}
				}
			}

		});

		detailMenu = new PostDetailMenu(context) {

			@Override
			public void onLandlordClick() {
				// Toggling the checkbox fires its listener, which performs the filtered or
				// unfiltered reload; this method only refreshes the menu label and toast.
				landlordButton.setChecked(!landlordButton.isChecked());
				if (landlordButton.isChecked()) {
					landlordTextView.setText("取消只看楼主");
					displayToast("只看楼主");
				} else {
					landlordTextView.setText("只看楼主");
					displayToast("取消只看楼主");
				}
			}

			@Override
			public void onOrderClick(TextView v) {
				showProgressBar();
				mSetPostList.order(v);
				// The adapter reads its order from SetPostList after order(v) so floor labels
				// match the new direction.
				mPostDetailAdatper.setAsc(mSetPostList.isAsc());
			}

			@Override
			public void onShareClick() {
				if (mThreadModel != null) {
					Href herf = mThreadModel.get_links().getShare();
					// With no share link the URL stays an empty string and sharing still goes
					// ahead with the forum name and subject.
					String url = "";
					if (herf != null) {
						url = herf.getHref();
					}
					sharedSpeed(mThreadModel.getForum().getName(), mThreadModel.getSubject(), url, "");
				} else {
					displayToast("分享失败");
				}
			}

			@Override
			public void onJumpClick(int jumpPage) {
				showProgressBar();
				mSetPostList.jumpBy(jumpPage);
			}

			@Override
			public void onEdit() {
				// Reached only from the menu's edit entry, which readThread shows after a
				// successful load, so mThreadModel is set by then.
				Href editLink = mThreadModel.get_links().getEdit();
				if (editLink != null) {
					showDialog("在手机编辑后，文章可能丢失原有的格式和字体特性，确认编辑？", new CommonDialogListener() {

						@Override
						public void setOnClickCancel(View view) {
							hideDialogFragment();
						}

						@Override
						public void setOnClickYes(View view) {
							Bundle bundle = new Bundle();
							bundle.putInt("threadId", mThreadModel.getId());
							Intent intent = new Intent(PostDetailFragment.this.context, CommonActivity.class);
							intent.putExtra("FragmentName", FragmentFactoryUtil.FRAGMENT_EDIT_POST);
							intent.putExtra("FragmentBundle", bundle);
							// Edits run in a CommonActivity hosting the edit fragment; the result
							// comes back to onActivityResult with EDIT_POST_CODE.
							startActivityForResult(intent, EDIT_POST_CODE);
							PostDetailFragment.this.context.overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
							hideDialogFragment();
						}
					});
				} else {
					displayToast("您没有编辑权限");
				}
			}

			@Override
			public void onDel() {
				Href delLink = mThreadModel.get_links().getDelete();
				if (delLink != null) {
					showDialog("确定删除这个贴子吗 ？", new CommonDialogListener() {

						@Override
						public void setOnClickCancel(View view) {
							hideDialogFragment();
						}

						@Override
						public void setOnClickYes(View view) {
							showProgressBar();
							ThreadControlAPI api = new ThreadControlAPI(PostDetailFragment.this.context) {
								@Override
								protected void onFinish() {
									hideProgressBar();
								}

								@Override
								protected void onFailure(int statusCode, String message) {
									displayToast(statusCode + "删除失败");
								}

								// After deletion the screen closes, either by popping
								// MainActivity's back stack or by finishing the CommonActivity
								// host.
								@Override
								public void onSuccess() {
									super.onSuccess();
									displayToast("删除成功");
									//回到主页面
									if (mainActivity != null) {
										mainActivity.popBackStack();
									}else if (getActivity() instanceof CommonActivity) {
										getActivity().finish();
									}
								}
							};
							if (mThreadModel != null) {
								//实际删除执行
								api.delete(mThreadModel.getId());
							} else {
								displayToast("删除失败");
								hideProgressBar();
							}
							hideDialogFragment();
						}
					});
				} else {
					displayToast("您没有删除权限");
				}
			}
		};
		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Hides the keyboard and comment input before leaving so they do not stay on the
				// next screen.
				mSetPostBottom.hideSoftInput();
				mSetPostBottom.hideCommentContentView();
				if (mainActivity == null) {
					finish();
				}else {
					mainActivity.popBackStack();
				}
			}
		});
		ivRightMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				detailMenu.show();
				mSetPostBottom.hideCommentView();
				mSetPostBottom.hideCommentContentView();
			}
		});
	}

	private void readThread() {
		// Edit and delete entries are hidden before every read and shown again only if the
		// response carries the matching links.
		detailMenu.editView.setVisibility(View.GONE);
		detailMenu.delView.setVisibility(View.GONE);
		// Cast and unboxed from the arguments, so a missing "threadId" fails here.
		int threadId = (Integer) getArguments().get("threadId");

		new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
				stopRefresh();
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				// This overload only disables commenting; the three-argument overload below
				// chooses what the user sees.
				mSetPostBottom.commentViewEnabled(false);
			}

			@Override
			protected void onFailure(int code, int statusCode, String message) {
				super.onFailure(code, statusCode, message);
				hideProgressBar();
				// A 403 with code 1401 opens the password layout, a 403 with code 0 shows the
				// no-permission hint, and anything else shows the status and message as a toast.
				if (code == 1401 && statusCode == 403) {
					postDetailEncryView.showEncryptLayout();
				} else if (code == 0 && statusCode == 403) {
					showPermissonView();
				} else {
					displayToast(statusCode + " " + message);
				}
			}

			@Override
			public void onSuccess(ThreadItemModel itemModel) {
				super.onSuccess(itemModel);
				mThreadModel = itemModel;
				if (mThreadModel != null) {
					ivRightMenu.setVisibility(View.VISIBLE);
					mSetPostBottom.commentViewEnabled(true);
					// Called only after mThreadModel is set, because getSupportList reads the
					// master post id from it.
					getSupportList();
					final int tid = itemModel.getId();//thread ID
					int createTime = itemModel.getCreated_dt();
					int readTotal = itemModel.getView_count();
					int replyTotal = itemModel.getReply_count();
					final String author = itemModel.getAuthor();
					String subject = itemModel.getSubject();
					createHerf = itemModel.get_links().getCreate();
					String content = itemModel.getMaster().getContent();
					PlaceholderModel placeholderModel = itemModel.getPlaceholder();
					List<String> thumbPreviewImages = itemModel.getThumbPreviewImages();
					List<String> previewImages = itemModel.getPreviewImages();
					setPostHeaderInfo(String.valueOf(createTime), readTotal,replyTotal);
					Href editLink = itemModel.get_links().getEdit();
					Href delLink = itemModel.get_links().getDelete();
					LogUtil.i(TAG, "editLink:" + editLink);
					LogUtil.i(TAG, "delLink:" + delLink);
					if (editLink != null || delLink != null) {
						if (editLink != null) {
							detailMenu.editView.setVisibility(View.VISIBLE);
						}
						if (delLink != null) {
							detailMenu.delView.setVisibility(View.VISIBLE);
						}
					}

					String uriAvatar = itemModel.getUser().getAvatar();
					String role = itemModel.getRole();
					userNameView.setText(author + " ");
					subjectView.setText(subject + " ");
					ImageLoaderUtil.displayImageAvatar(PostDetailFragment.this.context, uriAvatar, userAvatarView);
					RoleUtil.setRolesImage(role, ivUserRole);
					content = FilterHtml.replaceP_br(content);
					DealPostData d = new DealPostData(PostDetailFragment.this.context) {
						@Override
						public void loadFinish() {
							// Floors load only on the first read; later reads, for example after
							// an edit or a pull-down, just hide the progress bar and keep the
							// current list.
							if (mPostList.size() == 0) {
								int messagePage = getArguments().getInt("page");
								int post_id =  getArguments().getInt("post_id");
								LogUtil.i(TAG,"messagePage:"+messagePage);
								LogUtil.i(TAG,"post_id:"+post_id);
								// A non-zero "post_id" argument opens the list at that post on the
								// given "page" and shows the earlier-floors control; otherwise
								// floors load from the start.
								if (post_id!=0) {
									readPrvPageView.setVisibility(View.VISIBLE);
									mSetPostList.locate(tid,post_id,messagePage);
								}else {
									mSetPostList.read(tid);
								}
							}else {
								hideProgressBar();
							}
							// The author name goes to the adapter, comment list and bottom bar so
							// each can mark the thread author's posts.
							mPostDetailAdatper.setLandlord(author);
							mSetPostCommentList.setLandlord(author);
							mSetPostBottom.setLandlord(author);
							mSetPostBottom.setPostBottomData(itemModel);
							LogUtil.i(TAG,"DealPostData:loadFinish");
						}
					};
					d.setView(contentFrame).setContent(11000, placeholderModel,content, thumbPreviewImages, previewImages);
				}
			}
		}.read(
				threadId,
				"user,forum,master,previewImages,thumbPreviewImages,placeholder,_links,supportType,role"
		);
	}

	private void setPostHeaderInfo(String time, int readTotal, int replyTotal) {
		// An empty time becomes a single space so the conversion below always gets a non-empty
		// string.
		if (TextUtils.isEmpty(time)) {
			time = " ";
		}
		time = TimeUtil.timeStampToDate(time);
		String[] timeResult = TimeUtil.getTimeInterval(time, TimeUtil.getDateTimeFromSystem());
		time = timeResult[1];
		String postInfo = getResources().getString(R.string.post_info);
		postInfo = String.format(postInfo, time, readTotal, replyTotal);
		// Spans rely on fixed gaps in the R.string.post_info format: the read number starts 4
		// chars after the time and covers its digits plus one, and the reply part starts 3 chars
		// later and runs to the end; for example a 4-char time at index 0 with readTotal 120
		// colors 0–4, 8–12 and 15 to the end.
		int index_time_start = postInfo.indexOf(time);
		int index_time_end = index_time_start + time.length();
		int index_read_start = index_time_end + 1 + 3;
		int index_read_end = index_read_start + String.valueOf(readTotal).length() + 1;
		int index_reply_start = index_read_end + 3;
		int index_reply_end = postInfo.length();
		SpannableString pInfoSp = new SpannableString(postInfo);
		int timeColor = R.color.common_today_time;
		// timeResult[0] equal to "0" keeps the today color; any other value uses the other-day
		// color.
		if (!timeResult[0].equals("0")) {
			timeColor = R.color.common_otherday_time;
		}
		pInfoSp.setSpan(new ForegroundColorSpan(getResources().getColor(timeColor)), index_time_start, index_time_end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pInfoSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.post_head_num)), index_read_start,
				index_read_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		pInfoSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.post_head_num)), index_reply_start,
				index_reply_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		postInfoView.setText(pInfoSp);
	}

	private void setScoreView() {
		// Opens the supporter list of the master post; a tap before the thread loads throws inside
		// the try and shows a load-failure toast.
		scoreFrame.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				try {
					Bundle bundle = new Bundle();
					bundle.putInt("id", mThreadModel.getMaster().getId());
					bundle.putString("title", mThreadModel.getSubject());
					if (mainActivity == null) {
						gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_SUPPORT);
					}else {
						SupportFragment supportFragment = new SupportFragment();
						supportFragment.setArguments(bundle);
						mainActivity.switchContentAddToBackStack(supportFragment, SupportFragment.class.getSimpleName());
					}
				}catch (Exception e) {
					displayToast(R.string.common_load_fail);
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	public void loadNextPageData() {
		super.loadNextPageData();
		// Reaching the last page shows the no-data footer instead of sending another request.
		if (mSetPostList.isLast()) {
			showComponentNoData(0);
		} else {
			mSetPostList.next();
		}
	}

	@Override
	public void onPullUpToRefresh() {
	}

	@Override
	public void onPullDownToRefresh() {
		// A pull-down loads the earlier page when one exists, otherwise it re-reads the thread,
		// whose loadFinish then leaves the already-loaded floors unchanged.
		if (mSetPostList.canLoadPreviouList()) {
			mSetPostList.previous();
		} else {
			readThread();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tells DealPostData to stop its work for this screen before the image caches and loader
		// are shut down.
		DealPostData.isExit = true;
		mPostDetailAdatper.clearCache(true);
		ImageScanSelector.getInstance().clear();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		System.gc();
		if (mSetPostBottom != null) {
			// The bottom bar's image receiver is unregistered here; the null check covers a view
			// destroyed before init ran.
			mSetPostBottom.unregisterAddImageReceiver();
		}
		getView().destroyDrawingCache();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// ImageLoader is a process-wide singleton that this screen may have left paused during a
		// fling, so it is resumed for other screens.
		ImageLoader.getInstance().resume();
		LogUtil.i(TAG,"postDetailFragment onDestroy");
	}
	
	// 取得投票列表
	public void getSupportList() {
		// Failures are only logged; the score frame keeps its current state.
		ThreadControlAPI threadControlAPI = new ThreadControlAPI(context) {

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG, "getSupport:" + statusCode + " " + message);
			}

			@Override
			public void onSuccessSupport(BaseResponse<SupportModel, Link, MetaSupportModel> baseResponseSupport) {
				super.onSuccessSupport(baseResponseSupport);
				dealSupportList(baseResponseSupport);
			}
		};
		// Requests supports for the master post sorted by id, with user and role data expanded for
		// the avatar row.
		int id = this.mThreadModel.getMaster().getId();
		LogUtil.i(TAG, "id:" + id);
		String sort = "id";
		String expand = "user,role";
		int supportType = 1;
		threadControlAPI.getSupport(id, supportType, sort, null, null, expand);
	}

	private void dealSupportList(BaseResponse<SupportModel, Link, MetaSupportModel> baseResponse) {
		LogUtil.i(TAG, "getsupport:" + baseResponse.toString());
		List<SupportModel> tem = baseResponse.get_items();
		int supportCount = baseResponse.get_meta().getSupportUpCount();
		// The total count is written even when the item list is empty, before the frame is hidden.
		this.totalScoreView.setText(supportCount + "");
		if (tem == null || tem.isEmpty()) {
			scoreFrame.setVisibility(View.GONE);
			return;
		}
		scoreFrame.setVisibility(View.VISIBLE);
		CircleImageView[] avtar = { ivAvtar1, ivAvtar2, ivAvtar3 };
		ImageView[] role = { ivRole1, ivRole2, ivRole3 };
		int i;
		// All three slots are hidden first so a shorter list leaves no old avatars; for example 5
		// supporters show 3, and 2 supporters leave the third slot hidden.
		for (i = 0; i < avtar.length; i++) {
			avtar[i].setVisibility(View.GONE);
			role[i].setVisibility(View.GONE);
		}
		int size = tem.size();
		if (size > 3) {
			size = 3;
		}
		for (i = 0; i < size; i++) {
			ImageLoaderUtil.displayImageAvatar(context, tem.get(i).getUser().getAvatar(), avtar[i]);
			RoleUtil.setRolesImage(tem.get(i).getRole(), role[i]);
			avtar[i].setVisibility(View.VISIBLE);
			role[i].setVisibility(View.VISIBLE);
		}
	}

	private void setPost() {
		mSetPostBottom.setOnPostListener(new SetPostBottom.OnPostListener() {
			
			public void post(String content) {
				// Posting requires the create link from the last thread read; without it nothing
				// is sent.
				if (createHerf == null) {
					displayToast(R.string.post_no_permission);
				} else {
					showReplyTipDialog();
					final PostControlAPI api = new PostControlAPI(context) {
						@Override
						protected void onFinish() {
						}

						@Override
						protected void onFailure(int statusCode, String message) {
							hideReplyTipDialog(message + " ", null);
						}

						@Override
						public void onSuccess(PostSuccessModel successModel) {
							super.onSuccess(successModel);
							if (successModel == null) {
								hideReplyTipDialog("跟贴失败", null);
							}
							else {
								hideReplyTipDialog("跟贴成功", null);
								mSetPostBottom.setPostSuccess();
								
								// Clears the author-only filter without a reload, so
								// JumpByLastPage below loads the full list and the new post is
								// visible.
								cancelOwner(false);
								
								mSetPostList.JumpByLastPage(new SetPostList.OnJumpByLastPageListener() {
									@Override
									public void success() {
										mSetPostBottom.hideCommentContentView();
										// Scrolls to the last row, where the new post appears
										// after the jump to the last page.
										refreshListView.setSelection(refreshListView.getCount() -1);
									}
								});
							}

						}
					};

					// Emotion markers are converted first, then local picture paths are found and
					// uploaded, and the post is sent only after the upload reports back.
					content = PostUtil.setEmotions(content);
					List<String> pathList = PostUtil.getPicturePaths(content);
					final String contentTemp = content;
					final UploadPictureUtil pictureUtil = new UploadPictureUtil(context) {
						@Override
						public void onFinish(List<HashMap<String, String>> successPaths,
								final List<String> failureList, int failureLength) {
							// Only a fully successful upload posts, with local paths swapped for
							// the uploaded ones; any failure asks the user whether to retry the
							// failed files.
							if (failureLength == 0) {
								String ct = PostUtil.setPictures(contentTemp, successPaths);
								api.post(createHerf.getHref(), ct);
							} else {
								String stringTip = getResources().getString(R.string.upload_failure);
								stringTip = String.format(stringTip, failureLength);
								showDialog(stringTip, new CommonDialogListener() {
									@Override
									public void setOnClickYes(View view) {
										showReplyTipDialog();
										LogUtil.i(TAG, "failureList:" + String.valueOf(failureList));
										uploadFailureListStart(failureList);
										hideDialogFragment();
									}

									@Override
									public void setOnClickCancel(View view) {
										hideDialogFragment();
									}
								});
							}
						}
					};
					pictureUtil.upload(pathList);
				}
			}
		});
	}

	public void setReply() {
		mSetPostBottom.setOnReplyListener(new SetPostBottom.OnReplyListener() {
			// Set through getReplyInfo when the comment target is chosen; reply() dereferences it,
			// so that call must come first.
			private PostItemModel itemModel;
			private String replyText = getResources().getString(R.string.reply_text);
			
			@Override
			public void reply(String content) {
				showReplyTipDialog();
				PostControlAPI api = new PostControlAPI(context) {
					@Override
					protected void onFinish() {
					}

					@Override
					protected void onFailure(int statusCode, String message) {
						hideReplyTipDialog(message + " ", null);
					}

					@Override
					public void onSuccess(PostSuccessModel successModel) {
						super.onSuccess(successModel);
						hideReplyTipDialog("回复成功", null);
						mSetPostCommentList.onReply();
						mSetPostBottom.setReplySuccess();
					}
				};

				int postId = itemModel.getPost_id();
				Integer commentId = itemModel.getId();
				String text = replyText + " " + itemModel.getAuthor() + "：";
				// The visible "reply author：" prefix is removed so only the user's text is sent.
				final String s = content.replace(text, "");
				// A source other than -10000 sends a comment with the floor's post_id and this
				// comment's id; a floor sends its own id with no parent comment.
				if (itemModel.getSource() != -10000) {//回复评论
					api.comment(s, postId, commentId);
				}else {//回复楼层
					api.comment(s, commentId, null);
				}
			}

			@Override
			public void getReplyInfo(PostItemModel itemModel) {
				this.itemModel = itemModel;
			}

			@Override
			public void deleteReplyText(Editable editable) {
				// Keeps the reply prefix intact: with an 8-char prefix, length 7 means a prefix
				// char was deleted, so the prefix is restored and posting disabled, length 8 stays
				// disabled, and 9 or more enables posting.
				if (itemModel != null && itemModel.getSource() != -10000) {
					String text = replyText + " " + itemModel.getAuthor() + "：";
					if ((editable.length() == text.length() -1)) {
						editable.clear();
						editable.insert(0, text);
						mSetPostBottom.postButtonEnabled(false);
					}else if (editable.length() == text.length()) {
						mSetPostBottom.postButtonEnabled(false);
					}else {
						mSetPostBottom.postButtonEnabled(true);
					}
				}
			}
		});
	}

	/**
	 * Only stores the listener in mOnReplyFinishListener.
	 */
	public void OnReplyFinishListener(OnReplyFinishListener onReplyFinishListener) {
		this.mOnReplyFinishListener = onReplyFinishListener;
	}
	public interface OnReplyFinishListener{
		public void finish();
	}

	private void showPermissonView() {
		// Shows only the first hint line and hides the author-only toggle, since the thread cannot
		// be read.
		permissionHint.setVisibility(View.VISIBLE);
		tvHint1.setVisibility(View.VISIBLE);
		tvHint2.setVisibility(View.GONE);
		tvHint1.setText(R.string.post_detail_no_permit_check_post);
		landlordButton.setVisibility(View.GONE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "requestCode:" + requestCode + "   resultCode:" + resultCode);
		// A saved edit shows progress and re-reads the thread; because mPostList is already
		// filled, the floors stay as they are and only the header content is refreshed. The
		// delayed runnable only logs.
		if (resultCode == Activity.RESULT_OK && requestCode == EDIT_POST_CODE) {
			showProgressBar();
			readThread();
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					LogUtil.i(TAG, "onActivityResult write_post_code");
				}
			}, 100);
		}
		
	}
	/**
	 * 取消作者
	 */
	private void cancelOwner(boolean flag) {
		// The tag must be set before setChecked, because unchecking fires the checked listener,
		// which reads this tag to decide whether to reload. setChecked only calls the listener
		// when the state actually changes, so the tag is set back to true afterwards in case
		// the listener did not run.
		landlordButton.setTag(flag);
		landlordButton.setChecked(flag);
		landlordButton.setTag(true);
	}
}
