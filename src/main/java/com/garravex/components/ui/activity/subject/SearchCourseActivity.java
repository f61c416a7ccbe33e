/*
 * Runs a course search screen that switches between three view sets: the saved search records with
 * hot tags, the hot tags alone, and a results list. These sit in two content containers, and only
 * one container is visible at a time. Typing runs a live keyword search and shows its results in a
 * dynamic list. Enter, the right title button, a record click or a tag click each run a full
 * search through NewSearchResultView and save the key to the records. baseOnKeyToAddView and
 * addViewOperation are the only code that swaps the views, and they track the current set in
 * mClass.
 */
package com.garravex.components.ui.activity.subject;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.bean.HotSearchTagModel;
import com.garravex.components.presenter.SearchCoursePresenter;
import com.garravex.service.impl.SearchServiceImpl;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.searchsubjectview.DynamicSearchResultAdapter;
import com.garravex.widget.searchsubjectview.HotSearchTagView;
import com.garravex.widget.searchsubjectview.NewSearchResultView;
import com.garravex.widget.searchsubjectview.SearchRecordView;
import com.garravex.widget.searchsubjectview.SearchTagAdapter;
import com.garravex.widget.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SearchCourseActivity extends XSBaseActivity {

    @ViewInject(id = R.id.title_right)
    LinearLayout ivSearch;

    @ViewInject(id = R.id.tv_Text)
    TextView mSearchTv;
    @ViewInject(id = R.id.title_back)
    LinearLayout mTitleBackLL;
    @ViewInject(id = R.id.editText)
    EditText mSearchEt;
    @ViewInject(id = R.id.content_rl)
    LinearLayout mContentRl;
    @ViewInject(id = R.id.content_rl2)
    LinearLayout mContentRl2;
    @ViewInject(id = R.id.nestedScrollView)
    NestedScrollView mNestedScrollView;
    @ViewInject(id = R.id.layout_del)
    LinearLayout mDelLl;
    private HotSearchTagView mHotSearchTagView;
    private RecyclerView mRecyclerView;
    private SearchTagAdapter mSearchTagAdapter;
    private View mRootView;
    private SearchRecordView mSearchRecordView;
    private List<String> mSearchHistoryList;
    /**
     * These four constants pick the view set that baseOnKeyToAddView places into mContentRl or
     * mContentRl2.
     */
    private final int SEARCH_HISTORY_RECORD_AND_TAG = 0;
    private final int SEARCH_RESULT = 1;
    private final int SEARCH_TAG = 2;
    private final int SEARCH_RESULT_DYNAMIC = 3;
    private NewSearchResultView mNewSearchResultView;
    /**
     * This holds the class key of the view set now shown, which addViewOperation compares against.
     * It is null until the first switch, so the first switch always rebuilds.
     */
    private Class mClass;
    /**
     * This flag and mHotTagClick are set just before a programmatic setText, so the text watcher
     * skips the live search for that one change. The watcher clears both flags again.
     */
    private boolean mSearchRecordClick;
    private SearchCoursePresenter mSearchCoursePresenter;
    private boolean mHotTagClick;
    private DynamicSearchResultAdapter mDynamicSearchResultAdapter;
    private SearchServiceImpl mSearchService;
    private XRecyclerView mDynamicRvView;
    /**
     * This numbers the latest live search. A response whose captured number no longer matches is
     * dropped.
     */
    private int mDynamicSearchSeq;

    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        // initHotSearchTagView must run before initSearchRecordView, because it creates
        // mSearchRecordView and already shows the first view set.
        initSearchBar();
        initHotSearchTagView();
        initSearchResultView();
        initSearchRecordView();
        initOnClickListener();
        mSearchCoursePresenter = new SearchCoursePresenter(this);
        // The same path string is matched in onDataSuccess and onDataFailed, so all three must
        // stay equal.
        mSearchCoursePresenter.getHotSearchTag("v3/search/default/hot-list");
        mContentRl2.setVisibility(View.GONE);
        mContentRl.setVisibility(View.VISIBLE);
        showDynamicSearchView();
    }

    /**
     * 初始化搜索课程动态view
     */
    private void showDynamicSearchView() {
        // The list is built here but not attached. Only the SEARCH_RESULT_DYNAMIC case adds it to
        // mContentRl2, once a live result arrives.
        mSearchService = new SearchServiceImpl();
        mDynamicRvView = new XRecyclerView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mDynamicRvView.setLayoutParams(layoutParams);
        mDynamicRvView.setLayoutManager(new LinearLayoutManager(this));
        List<BaseMainSubjectModel.MainVipSubjectModel> dynamicResultList = new ArrayList<>();
        mDynamicSearchResultAdapter = new DynamicSearchResultAdapter(dynamicResultList);
        mDynamicRvView.setAdapter(mDynamicSearchResultAdapter);
        mDynamicRvView.setNestedScrollingEnabled(true);
        // Loading more and pull to refresh are off, so the list shows only what each live search
        // returns.
        mDynamicRvView.setLoadingMoreEnabled(false);
        mDynamicRvView.setPullRefreshEnabled(false);
        mDynamicRvView.setLoading(false);
    }

    private void initSearchBar() {
        mSearchTv.setText(R.string.cancel);
        mSearchEt.setHint(" 搜索课程");
        //监听输入完毕
        mSearchEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key down of enter is handled. The listener returns false so the
                // EditText still handles the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSearchInput();
                    mSearchTv.setText(R.string.cancel);
                    // With an empty key the keyboard is still hidden and the label reset, but no
                    // search runs.
                    if (TextUtils.isEmpty(getSearchKey())) {
                        ToastUtil.show("请输入要搜索的内容");
                        return false;
                    }
                    searchCourse();
                }
                return false;
            }
        });

        mSearchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtil.e("focus===" + hasFocus);
                if (mNewSearchResultView != null) {
                    mNewSearchResultView.onDestroy();
                }
                // Gaining focus with saved records shows records plus tags. Losing focus, or
                // having no records, shows tags only.
                if (hasFocus && mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
                    baseOnKeyToAddView(SEARCH_HISTORY_RECORD_AND_TAG);
                } else {
                    baseOnKeyToAddView(SEARCH_TAG);
                }
            }
        });

        //监听输入的文字
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.e("beforeTextChanged=====");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.e("onTextChanged=====");
                // Only user typing of non-empty text starts a live search. Text set from a record
                // or tag click, and cleared text, take the else branch.
                if (!TextUtils.isEmpty(s) && !mSearchRecordClick && !mHotTagClick) {
                    // Each keystroke takes a new number. For example, typing "a" then "ab" gives 1
                    // and 2, so a late reply for "a" sees 1 != 2 and is ignored.
                    final int seq = ++mDynamicSearchSeq;
                    mSearchService.searchCourseByKeywords2(SearchCourseActivity.this, s.toString(), new XSCallBack() {
                        @Override
                        public void onCall(Result r) {
                            // Only a null Result is acted on, and only for the newest request.
                            if (r == null && seq == mDynamicSearchSeq) {
                                List<BaseMainSubjectModel.MainVipSubjectModel> searchResultModels = mSearchService.getSearchResultModels();
                                mDynamicSearchResultAdapter.setNewData(searchResultModels);
                                if (mNewSearchResultView != null) {
                                    mNewSearchResultView.onDestroy();
                                }
                                baseOnKeyToAddView(SEARCH_RESULT_DYNAMIC);
                            }
                        }
                    },true,20);

                } else {
                    LogUtil.e("onTextChanged=====ma== " + mSearchRecordClick + "====" + mHotTagClick);
                    // Bumping the number here drops any live reply still pending, so it cannot
                    // cover the result view opened by the click.
                    mDynamicSearchSeq++;
                    mSearchRecordClick = false;
                    mHotTagClick = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.e("afterTextChanged====" + mSearchRecordClick + "====" + mHotTagClick);
                // These are cleared once more, so each flag covers only a single text change.
                mSearchRecordClick = false;
                mHotTagClick = false;
                if (!TextUtils.isEmpty(s.toString())) {
                    mDelLl.setVisibility(View.VISIBLE);
                    mSearchTv.setText(R.string.search);

                } else {
                    // Emptying the box returns to records plus tags, or to tags alone when there
                    // are no records.
                    mDelLl.setVisibility(View.GONE);
                    mSearchTv.setText(R.string.cancel);
                    if (mNewSearchResultView != null) {
                        mNewSearchResultView.onDestroy();
                    }
                    if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
                        baseOnKeyToAddView(SEARCH_HISTORY_RECORD_AND_TAG);
                    } else {
                        baseOnKeyToAddView(SEARCH_TAG);
                    }
                }
            }
        });
    }

    /**
     * 搜索记录view
     */
    private void initSearchRecordView() {
        mSearchRecordView.setSearchItemClickListener(new SearchRecordView.onSearchItemClickListener() {
            @Override
            public void onSearch(String key) {
                mSearchRecordClick = true;
                // clearFocus fires the focus listener, which shows the tag view first. The
                // SEARCH_RESULT switch below then replaces it.
                mSearchEt.clearFocus();
                // setText runs the text watcher at once, which reads the flag set above and skips
                // the live search.
                mSearchEt.setText(key);
                mSearchEt.setSelection(key.length());
                hideSearchInput();
                baseOnKeyToAddView(SEARCH_RESULT);
                mNewSearchResultView.searchByKey(key);
            }
        });
        mSearchRecordView.setOnDeleteClickListener(new SearchRecordView.OnDeleteClickListener() {
            @Override
            public void onDelete() {
                // The record view is removed directly, so mClass stays unchanged.
                mContentRl.removeView(mSearchRecordView.getView());
                if (mSearchHistoryList != null) {
                    mSearchHistoryList.clear();
                    // Nulling the list makes later focus, clear and blank-area clicks show tags
                    // only.
                    mSearchHistoryList = null;
                }
            }
        });
    }

    /**
     * 搜索结果view
     */
    private void initSearchResultView() {
        mNewSearchResultView = new NewSearchResultView(this);
        mNewSearchResultView.setSearchResultCallBack(new NewSearchResultView.SearchResultCallBack() {
            @Override
            public void searchResultFail(String key) {
                LogUtil.e("setSearchResultCallBack: " + key);
                // When a search fails, the label goes back to cancel.
                mSearchTv.setText(R.string.cancel);
            }
        });
    }

    /**
     * 热搜tagview
     */
    private void initHotSearchTagView() {
        mHotSearchTagView = new HotSearchTagView(this);
        mSearchRecordView = new SearchRecordView(this);
        // Saved records from the local cache decide whether the first screen shows records plus
        // tags or tags alone.
        mSearchHistoryList = mSearchRecordView.readLocalFileCacheToList2();
        if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
            //有历史搜索记录
            LogUtil.e("mSearchHistoryList: " + mSearchHistoryList.size());
            baseOnKeyToAddView(SEARCH_HISTORY_RECORD_AND_TAG);
        } else {
            LogUtil.e("只有tag view: ");
            baseOnKeyToAddView(SEARCH_TAG);
        }
        //展示tag
        mRecyclerView = mHotSearchTagView.getRecyclerView();
        mRootView = mHotSearchTagView.getRootView();

        //取消焦点
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        //关闭嵌套滑动
        mRecyclerView.setNestedScrollingEnabled(false);
        // The tags are laid out in three staggered vertical columns.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        List<HotSearchTagModel> tagList = new ArrayList<>();
        mSearchTagAdapter = new SearchTagAdapter(tagList);
        mRecyclerView.setAdapter(mSearchTagAdapter);
        mSearchTagAdapter.setOnItemClickListener(new SearchTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                LogUtil.e("点击了条目====" + key);
                mHotTagClick = true;
                // The key is saved before the records are read back, so mSearchHistoryList
                // includes it.
                mSearchRecordView.add(key);
                mSearchEt.clearFocus();
                mSearchEt.setText(key);
                mSearchEt.setSelection(key.length());
                hideSearchInput();
                mSearchHistoryList = mSearchRecordView.readLocalFileCacheToList2();
                baseOnKeyToAddView(SEARCH_RESULT);
                mNewSearchResultView.searchByKey(key);
            }
        });

    }

    @Override
    public void onDataSuccess(String url, Object data) {
        super.onDataSuccess(url, data);
        switch (url) {
            case "v3/search/default/hot-list":
                List<HotSearchTagModel> tagList = (List<HotSearchTagModel>) data;
                // A null list hides the whole tag section rather than showing it empty.
                if (tagList == null) {
                    if (mRootView != null) {
                        mRootView.setVisibility(View.GONE);
                    }
                    return;
                }
                // A non-null list replaces the adapter's data.
                mSearchTagAdapter.setNewData(tagList);
                break;
        }
    }

    @Override
    public void onDataFailed(String url, String msg) {
        super.onDataFailed(url, msg);
        switch (url) {
            case "v3/search/default/hot-list":
                if (mRootView != null) {
                    mRootView.setVisibility(View.GONE);
                }
                break;
        }
    }


    private void initOnClickListener() {
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's action is read back from its label. If the label matches neither
                // literal, the click does nothing.
                if (TextUtils.equals(mSearchTv.getText().toString(), "取消")) {
                    hideSearchInput();
                    finish();
                } else if (TextUtils.equals(mSearchTv.getText().toString(), "搜索")) {
                    mSearchTv.setText(R.string.cancel);
                    searchCourse();
                }
            }
        });

        mDelLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text already triggers the watcher's empty branch. The view switch
                // below repeats that choice after the old results are released.
                mSearchEt.setText("");
                mSearchEt.clearFocus();
                // Focus is cleared but the keyboard is shown again on the box, ready for a new
                // key.
                SoftInputUtil.showSoftInputAt(mSearchEt);
                if (mNewSearchResultView != null) {
                    mNewSearchResultView.onDestroy();
                }
                if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
                    baseOnKeyToAddView(SEARCH_HISTORY_RECORD_AND_TAG);
                } else {
                    baseOnKeyToAddView(SEARCH_TAG);
                }
            }
        });
        mContentRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the blank content area drops focus and the keyboard and returns to the
                // start views.
                mSearchEt.clearFocus();
                hideSearchInput();
                mSearchTv.setText(R.string.cancel);
                if (mSearchHistoryList != null && mSearchHistoryList.size() > 0) {
                    baseOnKeyToAddView(SEARCH_HISTORY_RECORD_AND_TAG);
                } else {
                    baseOnKeyToAddView(SEARCH_TAG);
                }
            }
        });
    }

    private void hideSearchInput() {
        hideSoftInputAt(mSearchEt);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_search_course;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger lift anywhere on the screen hides the keyboard. The event is still passed
        // on unchanged.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                hideSearchInput();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 搜索课程
     */
    private void searchCourse() {
        // Bumping the number drops any pending live result, so it cannot replace the full results.
        mDynamicSearchSeq++;
        mSearchEt.clearFocus();
        hideSearchInput();
        baseOnKeyToAddView(SEARCH_RESULT);
        mSearchRecordView.add(getSearchKey());
        mNewSearchResultView.searchByKey(getSearchKey());
        // The records are re-read after add, so later checks on mSearchHistoryList see the new
        // key.
        mSearchHistoryList = mSearchRecordView.readLocalFileCacheToList2();
    }

    @NonNull
    private String getSearchKey() {
        return mSearchEt.getText().toString();
    }

    private void baseOnKeyToAddView(int type) {
        switch (type) {
            case SEARCH_HISTORY_RECORD_AND_TAG:
                // Each addViewOperation call here clears both containers whenever the class
                // differs, and it sets mClass. The log line is therefore part of the switch, not
                // only output.
                LogUtil.e("添加tag view + result view " + addViewOperation(HotSearchTagView.class) + "---" + addViewOperation(SearchRecordView.class));
                // mClass can match only one of the two classes, so this condition always holds.
                // The case always rebuilds, and mClass ends as HotSearchTagView.class, so a
                // following SEARCH_TAG switch is skipped.
                if (addViewOperation(HotSearchTagView.class) || addViewOperation(SearchRecordView.class)) {
                    mContentRl2.setVisibility(View.GONE);
                    mContentRl.setVisibility(View.VISIBLE);
                    // The record view is added ahead of the tag view.
                    mContentRl.addView(mSearchRecordView.getView());
                    mContentRl.addView(mHotSearchTagView);
                }
                break;
            case SEARCH_RESULT:
                if (addViewOperation(NewSearchResultView.class)) {
                    LogUtil.e("添加 搜索结果 view");
                    mContentRl.setVisibility(View.GONE);
                    mContentRl2.setVisibility(View.VISIBLE);
                    mContentRl2.addView(mNewSearchResultView.getRecyclerView());
                }
                break;
            case SEARCH_TAG:
                if (addViewOperation(HotSearchTagView.class)) {
                    LogUtil.e("添加 tag view");
                    mContentRl2.setVisibility(View.GONE);
                    mContentRl.setVisibility(View.VISIBLE);
                    mContentRl.addView(mHotSearchTagView);
                }
                break;
            case SEARCH_RESULT_DYNAMIC:
                // XRecyclerView.class serves as the key for the live result list.
                if (addViewOperation(XRecyclerView.class)) {
                    LogUtil.e("添加 动态 搜索结果 view");
                    mContentRl.setVisibility(View.GONE);
                    mContentRl2.setVisibility(View.VISIBLE);
                    mContentRl2.addView(mDynamicRvView);
                }
                break;
        }

    }

    private boolean addViewOperation(Class aClass) {
        // A repeat of the current set returns false and leaves the containers untouched.
        if (mClass == aClass) {
            return false;
        } else {
            // Both containers are emptied before each switch, so views never pile up across sets.
            mContentRl.removeAllViews();
            mContentRl2.removeAllViews();
            mClass = aClass;
            return true;
        }
    }
}
