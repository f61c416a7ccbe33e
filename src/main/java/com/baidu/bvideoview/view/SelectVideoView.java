/*
 * Drives a right-side panel listing the periods of one course, inside the RelativeLayout
 * rlytSelectVideo. At construction, courseType picks either an open-course list or a VIP list with
 * a SelectVideoAdapter bound to it. Loading goes through requestData, which creates a SubjectAPI
 * subclass whose success callback fills the shared lists. Its onFinish callback then applies the
 * first selection, shows or hides the load-failed view, and passes the lists to
 * UpdateCategoryDataListener. Later reloads reuse the most recent SubjectAPI through refresh or
 * refreshTaped. The panel is hidden with VideoAnimatUtil.
 */
package com.baidu.bvideoview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.bvideoview.adapter.SelectVideoAdapter;
import com.baidu.bvideoview.util.VideoAnimatUtil;
import com.garravex.appedu.R;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.sdk.api.models.OpenPeriodModel;
import com.garravex.sdk.api.models.SubjectTapedModel;
import com.garravex.bean.VipPeriodModel;
import com.garravex.subject.ui.ChooseCourseCacheActivity;
import com.garravex.subject.utils.LoadFailedUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class SelectVideoView {
	private static final String TAG = SelectVideoView.class.getSimpleName();
	private ViewGroup rootView;
	private Context context;
	private SelectVideoAdapter adapter;
	private List<OpenPeriodModel> listOpenCourse;
	private List<VipPeriodModel> listVipCourse;
	private RelativeLayout rlytSelectVideo;
	private ListView refreshListView;
	private LoadFailedUtil loadFailedUtil;
	/**
	 * Raw taped items. deallist converts each one into listVipCourse, which is the list the
	 * adapter actually shows.
	 */
	private List<SubjectTapedModel> list;
	
	private static final int REQUEST_TYPE_GET_CATOGORY = 0;
	private static final int REQUEST_TYPE_LOAD_NEXT_PAGE = 1;
	private static final int REQUEST_TYPE_REFRESH_POST = 2;
	private static final int REQUEST_TYPE_GET_CATOGORY_TAPED = 3;
	
	/**
	 * Set by each refresh call and consumed by deallist, which clears the old items once before
	 * adding the response.
	 */
	private boolean isRefrshPost = false;
	private SubjectAPI subjectAPI;
	private Link link;
	private UpdateCategoryDataListener updateCategoryDataListener;
	/**
	 * Row to select after the next load. onFinish applies it once and then sets it to -1, so later
	 * reloads keep the user's choice.
	 */
	private int defaultPosition = 0;
	private boolean isFree = false;
	private int courseId = -1;
	/**
	 * 0:vip自选课 1:公开课 2:vip预科课
	 */
	private int courseType = -1;

	/**
	 * The fields must be assigned before init, because initListView reads courseType to choose the
	 * list and adapter.
	 */
	public SelectVideoView(Context context, ViewGroup rootView, List<VipPeriodModel> mVipList, boolean isFree, int courseId, int courseType) {
		this.context = context;
		this.rootView = rootView;
		this.isFree = isFree;
		this.courseId = courseId;
		this.courseType = courseType;
		init();
	}

	private void init() {
		rlytSelectVideo = (RelativeLayout) rootView.findViewById(R.id.rlytSelectVideo);
		initListView();
		
		
		// Reload is offered only to non-free courses. It reuses the SubjectAPI created by an
		// earlier getCategory or getTaped call.
		loadFailedUtil = new LoadFailedUtil(context, rlytSelectVideo) {
			@Override
			public void reload() {
				if (!isFree) {
					requestData(REQUEST_TYPE_REFRESH_POST);
				}
			}
		};
		loadFailedUtil.setBackgroundColor(context.getResources().getColor(R.color.transparency));
	}
	
	/**
	 * 检查类目是否有值  0vip不空 1公开课不空 -1都空  2,预科课
	 */
	public int getSelectCategoryStatus() {
		int status = -1;
		// Example: courseType 2 with three VIP items gives 2, and with none it gives -1.
		if (courseType == 1) {
			if (listOpenCourse == null || listOpenCourse.isEmpty()) {
				status = -1;
			} else {
				status = 1;
			}
		} else {
			if (listVipCourse == null || listVipCourse.isEmpty()) {
				status = -1;
			} else {
				if (courseType == 2) {
					status = 2;
				} else {
					status = 0;
				}
			}
		}
		return status;
	}
	
	public void getOpenSelectCategory() {
		requestData(REQUEST_TYPE_GET_CATOGORY);
	}
	
	public void getSelectCategory(List<VipPeriodModel> freeList, boolean isFree, int courseType) {
		this.isFree = isFree;
		this.courseType = courseType;
		// A free course with a list supplied by the caller skips the network and copies that list
		// in. A null list falls back to fetching.
		if (isFree){
			if (freeList == null) {
				LogUtil.i(TAG, "selectCategory again get fail");
				if (courseType == 2) {
					requestData(REQUEST_TYPE_GET_CATOGORY_TAPED);
				} else {
					requestData(REQUEST_TYPE_GET_CATOGORY);
				}
			} else {
				// listVipCourse exists only if the view was built with courseType 0 or 2. Changing
				// courseType here does not rebuild the lists or the adapter.
				listVipCourse.clear();
				listVipCourse.addAll(freeList);
				adapter.notifyDataSetChanged();
				sendUpdateCategoryMsg();
			}
		} else {
			if (courseType == 2) {
				requestData(REQUEST_TYPE_GET_CATOGORY_TAPED);
			} else {
				requestData(REQUEST_TYPE_GET_CATOGORY);
			}
		}
	}
	
	private void sendUpdateCategoryMsg() {
		if (updateCategoryDataListener != null) {
			updateCategoryDataListener.onUpdateCategoryData(listOpenCourse, listVipCourse, courseType);
		}
	}
	
	/**
	 * Only scrolls the list and does not change the highlight. For example, with 5 rows, position
	 * 9 scrolls to 4.
	 */
	public void setSelection(int position) {
		try {
			if (adapter != null && refreshListView != null) {
				if (position >= adapter.getCount()) {
					position =  adapter.getCount() - 1;
				}
				if (position <= 0) {
					position = 0;
				}
				refreshListView.setSelection(position);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes effect only in the onFinish of a load that runs after this call.
	 */
	public void setFirstPosition(int position) {
		defaultPosition = position;
	}
	
	public void setOnUpdateCategoryDataListener(UpdateCategoryDataListener updateCategoryDataListener) {
		this.updateCategoryDataListener = updateCategoryDataListener;
	}
	
	public View getRightLayout() {
		return rlytSelectVideo;
	}
	
	public boolean isShown() {
		return rlytSelectVideo.isShown();
	}
	
	public void hide() {
		// Animating only a visible panel avoids replaying the slide on one that is already hidden.
		if (rlytSelectVideo.isShown()) {
			VideoAnimatUtil.hideRightLayout(rlytSelectVideo);
		}
	}
	
	/**
	 * Exceptions from the adapter, such as a cast mismatch, are printed and not rethrown.
	 */
	public void setSelectStatus(int position) {
		try {
			adapter.setSelectStatus(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setOnItemOnClick(AdapterView.OnItemClickListener onItemClickListener) {
		refreshListView.setOnItemClickListener(onItemClickListener);
	}

	@SuppressWarnings("unchecked")
	private void initListView() {
		refreshListView = (ListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		refreshListView.setFooterDividersEnabled(true);
		
		// Any type other than 0 or 2 gets the open-course list, and its adapter is fixed to type 1
		// so that setSelectStatus casts to OpenPeriodModel.
		if (courseType != 0 && courseType != 2) {
			listOpenCourse = new ArrayList<OpenPeriodModel>();
			adapter = new SelectVideoAdapter<OpenPeriodModel>(context,
					listOpenCourse, 1);
		} else {
			list = new ArrayList<SubjectTapedModel>();
			listVipCourse = new ArrayList<VipPeriodModel>();
			adapter = new SelectVideoAdapter<VipPeriodModel>(context,
					listVipCourse, courseType);
		}
		refreshListView.setAdapter(adapter);
	}

	private void requestData(int requestType) {
		switch (requestType) {
		case REQUEST_TYPE_GET_CATOGORY:
			getCategory();
			break;

		case REQUEST_TYPE_REFRESH_POST:
			// A refresh replaces items instead of adding to them. Type 2 goes through the taped
			// endpoint and every other type through the category endpoint.
			isRefrshPost = true;
			if (courseType == 2) {
				refreshTaped();
			} else {
				refresh();
			}
			break;
			
		case REQUEST_TYPE_GET_CATOGORY_TAPED:
			getTaped();
			break;
		}
	}
	
	private void getCategory() {
		// Each call builds a new SubjectAPI and replaces the field, so the callbacks of the latest
		// request are the ones refresh and reload reach.
		subjectAPI = new SubjectAPI(context) {
			@Override
			protected void onFinish() {
				// The stored first position is marked after the data arrives, because
				// setSelectStatus needs the items to be present.
				if (defaultPosition != -1) {
					adapter.setSelectStatus(defaultPosition);
					defaultPosition = -1;
				}
				
			    // Only type 0 checks the VIP list here. Every other type checks the open list.
			    if (courseType == 0) {
					if (listVipCourse.isEmpty()) {
						loadFailedUtil.showLoadFailedView();
					} else {
						loadFailedUtil.hideLoadFailedView();
					}
				} else {
					if (listOpenCourse.isEmpty()) {
						loadFailedUtil.showLoadFailedView();
					} else {
						loadFailedUtil.hideLoadFailedView();
					}
				}
				sendUpdateCategoryMsg();
			}
			
			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.show(context, new StringBuilder().append(statusCode).append(" ").append(message).toString());
			}
			
			@Override
			public void onSubjectDetailCategorySuccess(
					BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods,
					BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods) {
				super.onSubjectDetailCategorySuccess(openPeriods, vipPeriods);
				deallist(openPeriods, vipPeriods);
			}
		};
		// refresh sets isRefrshPost, so this first load also starts from an empty list.
		refresh();
	}

	private void refresh() {
		isRefrshPost = true;
		subjectAPI.getSubjectDetailCategory(courseType, courseId, 1, 10000);
	}

	@SuppressWarnings("unchecked")
	private void deallist(
			BaseResponse<OpenPeriodModel, Link, MetaModel> openPeriods,
			BaseResponse<VipPeriodModel, Link, MetaModel> vipPeriods) {
		// Only type 0 reads the VIP half of the response. Any other type uses the open-course
		// half.
		if (courseType == 0) {
			link = vipPeriods.get_links();
			if (isRefrshPost) {
				isRefrshPost = false;
				listVipCourse.clear();
			}

			List<VipPeriodModel> tem = vipPeriods.get_items();
			// An empty or null item list leaves the list as it was, or empty if the refresh flag
			// cleared it just before.
			if (tem != null && !tem.isEmpty()) {
				listVipCourse.clear();
				listVipCourse.addAll(tem);
				LogUtil.i(TAG, "目录总数：" + listVipCourse.size());
			}
		} else {
			link = openPeriods.get_links();
			if (isRefrshPost) {
				isRefrshPost = false;
				listOpenCourse.clear();
			}

			List<OpenPeriodModel> tem = openPeriods.get_items();
			if (tem != null && !tem.isEmpty()) {
				listOpenCourse.clear();
				listOpenCourse.addAll(tem);
				LogUtil.i(TAG, "目录总数：" + listOpenCourse.size());
			}
		}
		// Must run after the list has been mutated, because the adapter shares this list object.
		adapter.notifyDataSetChanged();
	}
	
	private void getTaped() {
		subjectAPI = new SubjectAPI(context) {
			@Override
			protected void onFinish() {
				if (defaultPosition != -1) {
					adapter.setSelectStatus(defaultPosition);
					defaultPosition = -1;
				}
				if (courseType == 2) {
					if (list.isEmpty()) {
						loadFailedUtil.showLoadFailedView();
					} else {
						loadFailedUtil.hideLoadFailedView();
					}
				}
				sendUpdateCategoryMsg();
			}
			
			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.show(context, new StringBuilder().append(statusCode).append(" ").append(message).toString());
			}
			
			@Override
			public void onSubjectTapedListSuccess(BaseResponse<SubjectTapedModel, Link, MetaModel> subjectTapedRespone) {
				super.onSubjectTapedListSuccess(subjectTapedRespone);
				// Keeps the response's links for this view, in the same field the category path
				// fills.
				link = subjectTapedRespone.get_links();
				deallist(subjectTapedRespone);
			}
		};
		refreshTaped();
	}

	/**
	 * Rebuilds listVipCourse from the taped items, so the VIP adapter can show type 2 courses.
	 */
	private void deallist(BaseResponse<SubjectTapedModel, Link, MetaModel> baseResponse) {
		List<SubjectTapedModel> tem = baseResponse.get_items();
		if (isRefrshPost) {
			isRefrshPost = false;
			list.clear();
			listVipCourse.clear();
		}

		if (tem != null && !tem.isEmpty()) {
			list.clear();
			listVipCourse.clear();
			list.addAll(tem);
			LogUtil.i(TAG, "目录总数：" + list.size());
		}
		
		// Every taped item goes through ChooseCourseCacheActivity's converter. For example, 3
		// taped items produce 3 VIP rows.
		int length = list.size();
		for (int i = 0; i < length; i++) {
			SubjectTapedModel subjectTapedModel = list.get(i);
			VipPeriodModel vipPeriodModel = ChooseCourseCacheActivity.subjectTapedModel2VipPeriodModel(subjectTapedModel);
			listVipCourse.add(vipPeriodModel);
		}
		adapter.notifyDataSetChanged();
	}
	
	private void refreshTaped() {
		isRefrshPost = true;
		// The taped endpoint takes the course id as a string, so -1 is sent as "-1".
		subjectAPI.getSubjectTapedList(new StringBuilder().append(courseId).toString());
	}
	
	/**
	 * Receives both lists and the current type. The list that was not created at construction is
	 * null.
	 */
	public interface UpdateCategoryDataListener{
		public void onUpdateCategoryData(List<OpenPeriodModel> listOpenCourse2, List<VipPeriodModel> listVipCourse2, int courseType);
	}
}
