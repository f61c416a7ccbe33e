/*
 * Lists like messages. The service owns the message list that the adapter is built on.
 * onActivityCreated wires a row click that opens the liked thread, then shows a busy state and
 * starts the first load. Pull-to-refresh reloads from the start and load-more asks the service for
 * the next page; both callbacks go through processData.
 */
package com.garravex.components.ui.fragment.message;

import android.os.Bundle;
import android.view.View;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.ThreadItemModel;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.components.ui.fragment.message.adapter.SupportDetailItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.MessageSupportServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * 赞
 */
public class SupportDetailItemFragment extends BaseSuperRefreshFragment {
	private SuperRecyclerView superRecyclerView;
	private MessageSupportServiceImpl messageSupportService;
	private SupportDetailItemAdapter supportDetailItemAdapter;

	@Override
	protected boolean onViewCreated(View convertView) {
		superRecyclerView = (SuperRecyclerView) convertView.findViewById(R.id.recyclerView);
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
		messageSupportService = new MessageSupportServiceImpl();
		// The adapter gets the service's list once. Later loads never hand it a new list and only
		// call notifyDataSetChanged.
		supportDetailItemAdapter = new SupportDetailItemAdapter(getContext(), messageSupportService.getMsgList());
		supportDetailItemAdapter.setOnMessageItemClickListener(new OnMessageItemClickListener() {
			@Override
			public void onItemClick(ThreadItemModel threadItemModel, int position, View view) {
				// A master status of 99 stops with a toast. Any other status opens the thread
				// detail with the thread's id and subject and the item's page.
				if (threadItemModel.getMaster().getStatus() == 99) {
					ToastUtil.show("该贴子已被删除");
					return;
				} else {
					Bundle extra = new Bundle();
					extra.putInt("threadId", threadItemModel.getThread().getId());
					extra.putString("title", threadItemModel.getThread().getSubject());
					extra.putInt("page", threadItemModel.getPage());
					gotoCommonActivity(PostsDetailFragment.class, extra);
				}
			}
		});
		// The busy state shown here is cleared in processData whether the load succeeds or fails.
		showBusyStatus("");
		loadData();
	}

	private void loadData() {
		messageSupportService.loadMessage(getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				processData(r);
			}
		});
	}

	private void processData(Result r) {
		// A null Result is success: the adapter is notified and the service's loadComplete() flag
		// is passed to the list. Any other Result is shown as a toast.
		if (r == null) {
			supportDetailItemAdapter.notifyDataSetChanged();
			superRecyclerView.setLoadComplete(messageSupportService.loadComplete());
		} else {
			ToastUtil.show(r.getContent());
		}
		cancelBusyStatus();
	}

	@Override
	public Object getAdapter() {
		return supportDetailItemAdapter;
	}

	@Override
	public ISuperRefreshView getRefreshView() {
		return superRecyclerView;
	}

	@Override
	public void onMoreAsked(int pageNum, int pageSize, int totalCount) {
		messageSupportService.loadMessageNextPage(getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				processData(r);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.fragment_message_common;
	}

	@Override
	public void onEvent(MessageEvent messageEvent) {
	}
}
