/*
 * Lists system messages. The adapter is built on the service's message models. The first load
 * shows a busy state, refresh reloads, and load-more asks for the next page. Each callback goes
 * through processData, which refreshes the adapter and the list's load-complete state.
 */
package com.garravex.components.ui.fragment.message;

import android.os.Bundle;
import android.view.View;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.components.ui.fragment.message.adapter.SystemMessageItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SystemMessageServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

/**
 * 系统消息页
 */
public class SystemMessageItemFragment extends BaseSuperRefreshFragment {
	private SuperRecyclerView superRecyclerView;
	private SystemMessageServiceImpl systemMessageService;
	private SystemMessageItemAdapter systemMessageItemAdapter;

	@Override
	protected boolean onViewCreated(View convertView) {
		superRecyclerView = (SuperRecyclerView) convertView.findViewById(R.id.recyclerView);
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
		systemMessageService = new SystemMessageServiceImpl();
		// Built on the service's model list; the adapter is only notified after loads and is never
		// given a new list.
		systemMessageItemAdapter = new SystemMessageItemAdapter(systemMessageService.getMessageSystemModels(),activity);

		initData();
	}

	/**
	 * The busy state is shown only for this first load, not for refreshes or later pages, but
	 * processData cancels it after every callback.
	 */
	private void initData() {
		showBusyStatus("");
		loadData();
	}

	private void loadData() {
		systemMessageService.loadSystemMessages(getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				processData(r);
			}
		});
	}

	@Override
	public Object getAdapter() {
		return systemMessageItemAdapter;
	}

	@Override
	public ISuperRefreshView getRefreshView() {
		return superRecyclerView;
	}

	@Override
	public void onMoreAsked(int pageNum, int pageSize, int totalCount) {
		systemMessageService.loadSystemMessagesNextPage(getContext(), new XSCallBack() {
			@Override
			public void onCall(Result r) {
				processData(r);
			}
		});
	}

	private void processData(Result r) {
		// Null means success. The flag passed on here comes from isMessageLoadComplete(), not
		// loadComplete() as in the other message tabs. Any other Result is shown as a toast.
		if (r == null) {
			systemMessageItemAdapter.notifyDataSetChanged();
			superRecyclerView.setLoadComplete(systemMessageService.isMessageLoadComplete());
		} else {
			ToastUtil.show(r.getContent());
		}
		cancelBusyStatus();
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
