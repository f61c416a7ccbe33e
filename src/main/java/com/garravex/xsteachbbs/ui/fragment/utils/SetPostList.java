/*
 * Pages through the replies of one thread and merges each server page into a list owned by the
 * caller. Each public request method sets the mode flags justRefresh, isPrevious, locate and
 * isLandlord, then calls PostControlAPI. The anonymous callback built in the constructor reads
 * those flags to decide whether the response replaces the list, is appended or is prepended. It
 * then updates the page counters and links and calls set, onLoadFinish and, from onFinish, stop.
 * setPostList must run before any request, because the callback writes into mPostList. An empty
 * result is shown as one null placeholder row.
 */
package com.garravex.xsteachbbs.ui.fragment.utils;

import android.content.Context;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.PostControlAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.PostItemModel;
import com.garravex.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import com.garravex.xsteachbbs.utils.Constants;

public abstract class SetPostList {

	private static final String TAG = "SetPostList";

	/**
	 * Receives the page counters after each successful response; on an upward (previous) load the
	 * values passed are the ones kept from the last downward load, since that branch does not
	 * update them.
	 */
	public abstract void set(int currentPage, int totalCount, int totalPage);

	public abstract void onLoadFinish();

	/**
	 * Called from onFinish with justRefresh, and directly by previous() and next() when there is
	 * no link to follow.
	 */
	public abstract void stop(boolean isRefresh);

	/**
	 * Holds the rows that locate cut off above the target post; the next previous() load puts them
	 * back between the new page and the current rows.
	 */
	private List<PostItemModel> excessList = new ArrayList<PostItemModel>();

	/**
	 * Number of rows inserted above the old first row by the last previous() load, e.g. 20 new
	 * items plus 3 excess rows gives 23.
	 */
	private int previousPlusCount = 0;

	public int getPreviousPlusCount() {
		return previousPlusCount;
	}

	public List<PostItemModel> getExcessList() {
		return excessList;
	}

	/**
	 * The list is shared with the caller and changed in place by the callback, getPostListSize and
	 * the canLoad checks.
	 */
	public void setPostList(List<PostItemModel> mPostList) {
		this.mPostList = mPostList;
	}

	public interface OnJumpByLastPageListener {
		void success();
	}

	private Context mContext;
	private PostControlAPI postControlAPI;
	private int currentPage, totalCount, totalPage;// 当前页数，项总数，页总数

	/**
	 * Expansion fields sent with every read request.
	 */
	private String expand = "manyComment,previewImages,thumbPreviewImages,placeholder,role,user,_links,supportType";

	private int post_id;
	private List<PostItemModel> mPostList;
	private int tid;// 帖子id
	protected final static String ORDER_DESC = "-id";// 倒序
	protected final static String ORDER_ASC = "id";// 正序

	private boolean isAsc = true;// 正序或倒序

	protected boolean justRefresh = false;// 分清做哪些刷新操作,true刷新，false往下加载更多
	protected boolean locate = false;// 是否只做定位操作
	protected boolean isPrevious = false;// 是否是向上刷新的分页
	/**
	 * The first downward response, kept so that the first next() can take its links as the
	 * starting point for upward paging.
	 */
	private BaseResponse<PostItemModel, Link, MetaModel> fristResponse;
	protected boolean isLandlord = false;// 是否是楼主
	private Link link;// 上下Link
	/**
	 * Links of the page currently at the top of the list; previous() follows its prev href, while
	 * link tracks the bottom page.
	 */
	private Link previousLink;// 添加previous专用

	public int previousPage;

	public SetPostList(Context ctx) {
		this.mContext = ctx;
		this.postControlAPI = new PostControlAPI(mContext) {

			@Override
			protected void onFailure(int statusCode, String message) {
				mOnJumpByLastPageListener = null;// 不把它置null，会影响下次请求
				if (mPostList.size() == 0) {
					mPostList.add(null);// 有可能获取数据为null，故返回数追加一条假数据不占界面，让list刷新
				}
			}

			@Override
			public void onSuccess(
					BaseResponse<PostItemModel, Link, MetaModel> baseResponse) {
				if (baseResponse != null) {
					fristResponse = baseResponse;
					// An upward load only records the new top page's links and number; the
					// counters and link keep describing the bottom page, and fristResponse is
					// cleared so next() cannot overwrite previousLink.
					if (isPrevious) {
						previousLink = baseResponse.get_links();// 保留首个Previous
																// link
						previousPage = baseResponse.get_meta().getCurrentPage();
						fristResponse = null;
					} else {
						totalCount = baseResponse.get_meta().getTotalCount();
						currentPage = baseResponse.get_meta().getCurrentPage();
						totalPage = baseResponse.get_meta().getPageCount();
						link = baseResponse.get_links();
					}
					set(currentPage, totalCount, totalPage);
					// Page 1 or a refresh replaces the rows instead of appending to them.
					if (currentPage == 1) {
						mPostList.clear();
					}
					if (justRefresh) {
						mPostList.clear();
					}
					// Removes the placeholder before real items are merged.
					if (mPostList.size() == 1 && mPostList.get(0) == null) {
						mPostList.clear();// 去掉占位的空item
					}
					// Prepends in the order new page, then excess rows, then existing rows; e.g.
					// 20 new, 3 excess and 10 existing give 33 rows and previousPlusCount 23.
					if (isPrevious) {
						LinkedList<PostItemModel> temp = new LinkedList<PostItemModel>();
						temp.addAll(baseResponse.get_items());
						if (excessList.size() > 0) {// 定位时移出的条目
							temp.addAll(excessList);
						}
						temp.addAll(mPostList);
						previousPlusCount = baseResponse.get_items().size()
								+ excessList.size();
						excessList.clear();
						mPostList.clear();
						mPostList.addAll(temp);

					} else {
						mPostList.addAll(baseResponse.get_items());
					}

					// Finds the row whose id equals post_id; if none matches, postIndex stays 0
					// and nothing is moved.
					if (locate) {
						int postIndex = 0;
						for (int i = 0; i < mPostList.size(); i++) {
							PostItemModel pm = mPostList.get(i);
							LogUtil.i(TAG, "POSTINDEX postd:" + pm.getId()
									+ "            post_id:" + post_id);
							if (post_id == pm.getId()) {
								postIndex = i;
								break;
							}
						}
						// Iterates over a copy, because removing from mPostList would shift the
						// indexes; afterwards the list starts at the target post.
						List<PostItemModel> temp = new ArrayList<PostItemModel>();
						temp.addAll(mPostList);

						// 定位帖之前的条目移到excessList
						for (int i = 0; i < postIndex; i++) {
							PostItemModel pm = temp.get(i);
							excessList.add(pm);
							mPostList.remove(pm);
						}
						temp.clear();
					}
					if (mPostList.size() == 0) {
						mPostList.add(null);// 有可能获取数据为null，故返回数追加一条假数据不占界面，让list刷新
					}
					// The label shows the opposite of the current order, the one the next order()
					// call would switch to.
					if (orderView != null) {
						if (isAsc()) {
							orderView.setText(mContext.getResources().getString(R.string.post_menu_order_desc));
						} else {
							orderView.setText(mContext.getResources().getString(R.string.post_menu_order_asc));
						}
					}
					onLoadFinish();
					LogUtil.i(TAG, "mPostList_size(包含一个空item):"
							+ mPostList.size());
				}
			}

			@Override
			protected void onFinish() {
				// The jump listener fires once and is then cleared.
				stop(justRefresh);
				if (mOnJumpByLastPageListener != null) {
					mOnJumpByLastPageListener.success();
					mOnJumpByLastPageListener = null;
				}
			}
		};
	}

	/**
	 * Loads page 1 with no explicit order and without the original-poster filter; the list is
	 * cleared by the currentPage == 1 check, since justRefresh is not set here.
	 */
	public void read(int id) {
		this.tid = id;
		LogUtil.i(TAG, "获取跟帖信息 id:" + id);
		postControlAPI.read(tid, null, 1, Constants.COMMON_PAGE_COUNT, expand,
				"commentUser", false);
	}

	/**
	 * A lone placeholder counts as 0.
	 */
	public int getPostListSize() {
		if (mPostList == null || mPostList.size() == 0) {
			return 0;
		}
		if (mPostList.size() == 1 && mPostList.get(0) == null) {
			return 0;
		}
		return mPostList.size();
	}

	public boolean isLast() {
		// True before any page is known (totalPage 0) or when the bottom page is the last;
		// previous loads do not change currentPage.
		return totalPage == 0 || currentPage == totalPage;
	}

	/**
	 * 总项数
	 * 
	 * @return
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 总页数
	 * 
	 * @return
	 */
	public int getTotalPage() {
		return totalPage;
	}

	/**
	 * 上拉刷新上一页数据
	 */
	public void previous() {
		justRefresh = false;
		isPrevious = true;
		Href herf = null;
		// Uses the top page's links while that page is above page 1; the fallback dereferences
		// link, so a downward response must have arrived first.
		if (previousLink != null && previousPage > 1) {
			herf = previousLink.getPrev();

		} else {
			herf = link.getPrev();
			LogUtil.i(TAG, "=========================fdfsfs");
		}
		if (herf != null) {
			postControlAPI.loadLinks(herf);
		} else {
			stop(justRefresh);
		}

	}

	/**
	 * 下一页数据
	 */
	public void next() {
		// The first call moves the first response's links into previousLink, so upward paging
		// starts from the first loaded page.
		if (fristResponse != null) {
			// 首次加载的Link留作向上分页用
			previousLink = fristResponse.get_links();
			previousPage = fristResponse.get_meta().getCurrentPage();
			fristResponse = null;
		}
		justRefresh = false;
		isPrevious = false;
		Href herf = link.getNext();
		if (herf != null) {
			postControlAPI.loadLinks(herf);
		} else {
			stop(justRefresh);
		}
	}

	/**
	 * 是否是楼主
	 * 
	 * @return
	 */
	public boolean isLandlord() {
		return isLandlord;
	}

	/**
	 * 看楼主
	 * 
	 * @param isLandlord
	 */
	public void readLandlord(boolean isLandlord) {
		// Resets to ascending order, a full refresh and no locating; a request is sent only when
		// isLandlord is true, so turning the filter off sends nothing here.
		this.isLandlord = isLandlord;
		isPrevious = false;
		justRefresh = true;
		locate = false;
		setAsc(true);
		if (isLandlord) {
			postControlAPI.read(tid, null, 1, Constants.COMMON_PAGE_COUNT, expand,
					"commentUser", isLandlord);
		}
	}

	/**
	 * 是否是正序
	 * 
	 * @return
	 */
	public boolean isAsc() {
		return isAsc;
	}

	private void setAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}

	private TextView orderView;

	/**
	 * Toggles the order: ascending requests ORDER_DESC and marks descending, and the reverse; the
	 * saved TextView is relabelled in onSuccess.
	 */
	public synchronized void order(TextView v) {
		justRefresh = true;
		isPrevious = false;
		String currentOrder;
		if (isAsc()) {
			currentOrder = ORDER_DESC;
			setAsc(false);
		} else {
			currentOrder = ORDER_ASC;
			setAsc(true);
		}
		orderView = v;
		postControlAPI.read(tid, currentOrder, 1, Constants.COMMON_PAGE_COUNT, expand,
				"commentUser", isLandlord);

	}

	/**
	 * 找到page数对应的帖子
	 * 
	 * @param page
	 *            页数
	 */
	public synchronized void jumpBy(int page) {
		justRefresh = true;
		isPrevious = false;
		String currentOrder;
		if (isAsc()) {
			currentOrder = ORDER_ASC;
		} else {
			currentOrder = ORDER_DESC;
		}
		postControlAPI.read(tid, currentOrder, page, Constants.COMMON_PAGE_COUNT,
				expand, "commentUser", isLandlord);
	}

	private OnJumpByLastPageListener mOnJumpByLastPageListener;

	/**
	 * Forces ascending order and drops the filter, then picks the page; with a page size of 20,
	 * totalCount 40 and totalPage 2 request page 3, while totalCount 45 and totalPage 3 request
	 * page 3.
	 */
	public synchronized void JumpByLastPage(
			OnJumpByLastPageListener onJumpByLastPageListener) {
		mOnJumpByLastPageListener = onJumpByLastPageListener;
		setAsc(true);
		int lastCount = totalCount % Constants.COMMON_PAGE_COUNT;
		int page;
		if (lastCount == 0) {
			page = totalPage + 1;
		} else {
			page = totalPage;
		}
		isPrevious = false;
		isLandlord = false;
		justRefresh = true;

		postControlAPI.read(tid, ORDER_ASC, page, Constants.COMMON_PAGE_COUNT, expand,
				"commentUser", false);

	}

	/**
	 * 是否可以加载上一页(正序条件下，不能反序)
	 * 
	 * @return
	 */
	public boolean canLoadPreviouList() {
		// Compares the row count with the count expected if pages 1 to currentPage were all
		// loaded: with size 20, currentPage 3 and 25 rows, t = 5 and actualCount = 45, so 25 < 45
		// returns true; 45 rows return false.
		int listsize = mPostList.size();
		int t = listsize % Constants.COMMON_PAGE_COUNT;
		if (t == 0) {
			t = Constants.COMMON_PAGE_COUNT;
		}
		int actualCount = (currentPage - 1) * Constants.COMMON_PAGE_COUNT + t;
		if (listsize >= actualCount) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean canLoadPreviouListExcess() {
		// Same check, counting the rows held in excessList as loaded.
		int listsize =mPostList.size()+ excessList.size();
		int t = listsize % Constants.COMMON_PAGE_COUNT;
		if (t == 0) {
			t = Constants.COMMON_PAGE_COUNT;
		}
		int actualCount = (currentPage - 1) * Constants.COMMON_PAGE_COUNT + t;
		if (listsize >= actualCount) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 定位
	 */
	public void locate(int tid, int post_id, int messagePage) {
		// Loads messagePage in ascending order and trims the list to start at post_id; locate
		// stays true until readLandlord clears it, so later responses are trimmed as well.
		this.tid = tid;
		this.post_id = post_id;
		justRefresh = true;
		locate = true;
		isLandlord = false;
		postControlAPI.read(tid, ORDER_ASC, messagePage, Constants.COMMON_PAGE_COUNT,
				expand, "commentUser", false);
	}

	/**
	 * Reloads page 1 with no explicit order, keeping the current filter.
	 */
	public void refresh() {
		isPrevious = false;
		justRefresh = true;
		postControlAPI.read(tid, null, 1, Constants.COMMON_PAGE_COUNT, expand,
				"commentUser", isLandlord);
	}
}
