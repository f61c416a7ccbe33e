/*
 * Shows the forum menu as a sectioned list grouped by layer, loading it from the forum API and
 * falling back to a locally cached copy of the last good response. onCreateView wires the views
 * and starts the load; onActivityCreated builds the adapters over the shared mItemModels list,
 * whose contents setMenuLayerContent replaces in place. Tapping a forum row marks it checked,
 * remembers its index and id, opens ForumActivity and posts "close" on the EventBus. The chosen
 * index and forum id survive recreation through the saved instance state and are reused by
 * switchMenuForumItem.
 */
package com.garravex.xsteachbbs.ui.menu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ForumAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.ForumItemCustomModel;
import com.garravex.sdk.api.models.ForumItemModel;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.adapter.MenuAdatper;
import com.garravex.xsteachbbs.impl.OnMainListener;
import com.garravex.xsteachbbs.ui.activity.ForumActivity;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.widget.astickyheader.PinnedSectionListView;
import com.garravex.xsteachbbs.widget.astickyheader.SectionedListAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

@SuppressLint("InflateParams")
public class MenuFragment extends BaseFragment {

	private static final String TAG = MenuFragment.class.getSimpleName();
	
	@ViewInject(id = R.id.refreshView)
	TextView refreshView;

	@ViewInject(id = R.id.searchEdit)
	EditText searchEdit;
	@ViewInject(id = R.id.searchButton)
	ImageButton searchButton;
	@ViewInject(id = R.id.menuListView)
	PinnedSectionListView menuListView;
	@ViewInject(id = R.id.searchShowLayout)
	View searchShowLayout;

	/**
	 * Backing list handed to MenuAdatper; it is only cleared and refilled, never reassigned, so
	 * the adapter always sees the current items.
	 */
	private List<ForumItemModel> mItemModels = new ArrayList<ForumItemModel>();
	private MenuAdatper menuAdatper;
	private MainActivity mainActivity;

	/**
	 * Adapter index of the last chosen forum row, or -1 when none has been chosen; forumId holds
	 * that row's id.
	 */
	private int index = -1;
	private int forumId;

	public MenuFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_fragment, container, false);
		FinalActivity.initInjectedView(this, view);

		// The host must be a MainActivity or this cast throws; the fragment installs itself as its
		// main listener so the activity can ask it to hide the keyboard.
		mainActivity = (MainActivity) context;
		mainActivity.setOnMainListener(new OnMainListener() {

			@Override
			public void onHideSoftInput() {
				try {
					if (searchEdit != null) {
						hideSoftInputAt(searchEdit);
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				return false;
			}
		});

		// The underlined text acts as a retry link; it is hidden again once a response arrives.
		refreshView.setVisibility(View.VISIBLE);
		refreshView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		refreshView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// While a load runs the link is disabled and loses its underline so it cannot
				// start a second request; setMenuLayerContent restores it if no data can be shown.
				refreshView.setVisibility(View.VISIBLE);
				refreshView.setEnabled(false);
				refreshView.getPaint().setFlags(0);
				refreshView.setText(getResources().getString(
						R.string.menu_refresh_load));
				setMenuLayer();

			}
		});
		// setMenuLayerContent writes through menuAdatper, which is created in onActivityCreated,
		// so results must only be delivered after that callback.
		setMenuLayer();

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onActivityCreated.
		outState.putInt("chooseForumItemPosition", index);
		outState.putInt("forumId", forumId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setSearchView(searchEdit, searchButton);

		menuAdatper = new MenuAdatper(getActivity(), mItemModels);

		// The sectioned adapter wraps the forum adapter and supplies its own search layout; its
		// hook hands over that layout's search views so they get the same clearing and button
		// handling.
		SectionedListAdapter sectionedGridAdapter = new SectionedListAdapter(
				getActivity(), R.layout.menu_fragment_search, menuAdatper) {

			@Override
			public void getSearchView(EditText searchEdit,
					ImageButton searchButton) {
				setSearchView(searchEdit, searchButton);
			}
		};

		menuListView.setAdapter(sectionedGridAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int positon, long arg3) {
				LogUtil.i(TAG, "positon:" + positon);

				// Only rows that carry a ForumItemModel under this tag are forums; taps on other
				// rows are ignored.
				Object o = view.getTag(R.string.key_tag);
				if (null != o) {

					// The list position runs one ahead of the forum adapter's index, so a tap at
					// position 4 checks index 3.
					index = positon - 1;
					// All checks are cleared first so only the tapped row ends up checked.
					switchMenu(null, new Bundle());

					ForumItemModel itemModel = (ForumItemModel) o;
					forumId = itemModel.getId();

					menuAdatper.setChecked(index);
					goForumFragment(forumId, false);
					
					// Subscribers listening for the string "close" are told the menu choice is
					// made.
					EventBus.getDefault().post("close");
					LogUtil.i(TAG, itemModel.toString());
				}

			}
		});
		menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				// Any scroll state change hides the keyboard from the search field.
				hideSoftInputAt(searchEdit);
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});
		menuListView
				.setonShowHeaderViewListener(new PinnedSectionListView.onShowHeaderViewListener() {

					@Override
					public void show() {
					}

					@Override
					public void hide() {
					}
				});
		
		// Restores the selection after recreation; without saved state index stays -1.
		if (null != savedInstanceState) {
			index = savedInstanceState.getInt("chooseForumItemPosition");
			forumId = savedInstanceState.getInt("forumId");

		}
	}

	/**
	 * 默认切换到最后一次点击
	 */
	public void switchMenuForumItem() {
		// Clears all checks, then re-checks the remembered row and reopens its forum; with index
		// -1 the menu is only reset.
		switchMenu(null, new Bundle());
		if (index != -1) {
			menuAdatper.setChecked(index);
			goForumFragment(forumId, false);
		}
	}

	/**
	 * 个人消息
	 * 
	 * @param bundle
	 */
	public void switchMenuMsg(Bundle bundle) {
	}

	/***
	 * 重置菜单选中状态
	 * 
	 * @param button
	 * @param bundle
	 */
	private void switchMenu(CompoundButton button, Bundle bundle) {
		// Resets the check state before notifying, so the list redraws with no row checked; button
		// and bundle are not used.
		menuAdatper.initChecked();
		menuAdatper.notifyDataSetChanged();
	}

	private void goForumFragment(int id, boolean isAdvice) {
		// ForumActivity receives the forum id and the advice flag through these extras.
		Intent intent = new Intent(context, ForumActivity.class);
		intent.putExtra("forumId", id);
		intent.putExtra("isAdvice", isAdvice);
		startActivity(intent);
		startActivityAnimat(context);
	}

	private void setSearchView(final EditText searchEdit,
			final ImageButton searchButton) {
		// Both the fragment's own field and the passed field are cleared, since the sectioned
		// adapter can hand over a second search field.
		this.searchEdit.setText("");
		searchEdit.setText("");

		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String searchString = searchEdit.getText().toString();
				// Empty text is ignored; non-empty text is only logged.
				if (!TextUtils.isEmpty(searchString)) {
					LogUtil.i(TAG, "searchString:" + searchString);
				}
			}
		});
	}

	private void setMenuLayer() {
		// Success renders and caches the response; failure renders the cached copy instead.
		final ForumAPI getForumAPI = new ForumAPI(getActivity()) {

			@Override
			public void onSuccess(
					BaseResponse<ForumItemModel, Link, MetaModel> baseResponse) {
				setMenuLayerContent(baseResponse);

				// The JSON is cached under the API's cache name so a later failed load can rebuild
				// the same menu.
				acache.put(getCacheFileName(), gson.toJson(baseResponse));
				refreshView.setVisibility(View.GONE);
			}

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.i(TAG, "onFailure");
				// With nothing usable in the cache the parsed response can be null, which makes
				// setMenuLayerContent show the retry link again.
				String json = acache.getAsString(getCacheFileName());
				BaseResponse<ForumItemModel, Link, MetaModel> baseResponse = gson
						.fromJson(
								json,
								new TypeToken<BaseResponse<ForumItemModel, Link, MetaModel>>() {
								}.getType());
				setMenuLayerContent(baseResponse);
			}
		};
		getForumAPI.get2(null, null, null);
	}

	private void setMenuLayerContent(
			BaseResponse<ForumItemModel, Link, MetaModel> baseResponse) {
		if (null != baseResponse) {
			refreshView.setVisibility(View.GONE);
			List<ForumItemModel> itemModels = baseResponse.get_items();
			ForumItemModel itemModelLayer;

			// Collects each distinct layer value, so duplicate layers among the items count once.
			HashSet<Integer> layers = new HashSet<Integer>();
			for (int i = 0; i < itemModels.size(); i++) {
				itemModelLayer = itemModels.get(i);
				ForumItemCustomModel customModel = itemModelLayer.get_custom();
				int layer = customModel.getLayer();
				layers.add(layer);
			}
			List<Integer> layerList = new ArrayList<Integer>();
			for (int layer : layers) {
				layerList.add(layer);
			}
			// Sorts layers ascending: a comparison returns 1 when the first value is larger, so
			// {3, 1, 2} becomes [1, 2, 3].
			Collections.sort(layerList, new Comparator<Integer>() {

				@Override
				public int compare(Integer arg0, Integer arg1) {
					return arg1 < arg0 ? 1 : (arg1 == arg0 ? 0 : -1);
				}
			});

			// For each layer a header item named "layer-flag" is emitted, followed by that layer's
			// items in their original order; items A(2), B(1), C(2) give [header 1, B, header 2,
			// A, C].
			List<ForumItemModel> layerModels = new ArrayList<ForumItemModel>();
			for (int la : layerList) {
				LogUtil.i(TAG, "layer:" + la);
				List<ForumItemModel> tempList = new ArrayList<ForumItemModel>();
				ForumItemModel layerM = new ForumItemModel();
				for (ForumItemModel model : itemModels) {
					ForumItemCustomModel customModel = model.get_custom();
					int layer = customModel.getLayer();

					if (layer == la) {
						tempList.add(model);
						// The header takes the custom model of the last matching item, which
						// carries that layer value.
						layerM.set_custom(customModel);
					}
				}

				layerM.setName("layer-flag");
				layerModels.add(layerM);
				layerModels.addAll(tempList);
			}

			// Replaced in place to keep the adapter's list reference; an empty item list leaves
			// the menu empty.
			mItemModels.clear();
			mItemModels.addAll(layerModels);
			menuAdatper.notifyDataSetChanged();
			menuAdatper.initChecked();
			if (-1 != index) {
				return;
			}

		} else {
			// No response to show: the retry link is re-enabled, underlined and made visible so
			// the user can load again.
			refreshView.setEnabled(true);
			refreshView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			refreshView.setText(context.getResources().getString(
					R.string.menu_refresh));
			refreshView.setVisibility(View.VISIBLE);
		}
	}

}
