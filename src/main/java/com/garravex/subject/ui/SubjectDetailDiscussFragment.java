/*
 * Shows and posts the discussion comments for the video now playing in the host
 * SubjectDetailActivity, inside a pull-to-refresh list with a header that holds the title and
 * count. EventBus events for video load and video change, plus pull and scroll gestures, go
 * through checkPermission or loadNextPageData to two SubjectAPI instances: one loads pages and one
 * sends new comments. Both share the isBusy flag, and a load that arrives while busy is parked in
 * isReloadPending until the running call finishes. The comment box belongs to the activity and is
 * wired here, and showing or hiding the keyboard pauses or resumes the player through
 * PlayerStatusListener.
 */
package com.garravex.subject.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.bvideoview.view.XSVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.garravex.appedu.R;
import com.garravex.core.SubjectDetailModel;
import com.garravex.sdk.api.SubjectAPI;
import com.garravex.sdk.api.models.BaseResponse;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.SubjectDiscussModel;
import com.garravex.subject.adapter.SubjectDiscussAdapter;
import com.garravex.subject.event.VideoLoadCompleteEvent;
import com.garravex.subject.event.VideoPlayChangeEvent;
import com.garravex.xsteachbbs.impl.OnScrollDirecationListener;
import com.garravex.xsteachbbs.ui.fragment.BaseRefreshListViewFragment;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.KeyboardLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SubjectDetailDiscussFragment extends BaseRefreshListViewFragment implements View.OnClickListener {
    private final static String TAG = SubjectDetailDiscussFragment.class.getSimpleName();
    private KeyboardLayout mainView = null;// 最外层布局
    private SubjectDiscussAdapter subjectDiscussAdapter = null;
    private List<SubjectDiscussModel> subjectDiscussModels = null;
    private OnScrollDirecationListener onScrollDirecationListener = null;
    private int touchSlop;// 触发上滑回调的最小滑动距离
    private XSVideoView currentPlayVideo = null;

    private View commentlayout = null;

    private TextView tv_prompt;

    private View prompt;
    private View postButton = null;
    private EditText commentEdit = null;
    private boolean isRefreshSelf = false;// 是不是用户刷新数据
    /**
     * Link to the next page from the last list response; null means there is nothing more to page
     * through.
     */
    private Href nextHerf = null;
    /**
     * Server-side comment total from the last list response, raised by one for each comment posted
     * here; compared with the list size to decide whether paging is finished.
     */
    private int totalCount = 0;
    /**
     * Set while a list or send request is in flight and cleared by stopBusy; a new load or post is
     * refused or deferred while it is set.
     */
    private boolean isBusy = false;

    /**
     * Gate for checkPermission, which does nothing unless this is true; it also makes the next
     * successful load replace the list instead of appending.
     */
    private boolean isFrist = true;

    private SubjectAPI subjectAPI = null;
    private SubjectAPI sendMsgAPI = null;

    /**
     * Starts true so the first keyboard-show stops the player only once per show; the hide branch
     * sets it back to true.
     */
    private boolean isCallStop = true;
    private View headView = null;

    private LinearLayout rootHead = null;
    private TextView titleText = null;
    private TextView countText = null;

    private SubjectDetailActivity activity = null;

    private PlayerStatusListener mPlayerStatusListener = null;

    /**
     * Time in milliseconds of the last loadNextPageData call, used to throttle paging to one
     * request per second.
     */
    long time = 0;
    /**
     * Stays false until the first SubjectDetailModel or VideoLoadCompleteEvent arrives, so the
     * first of those two events only arms it and later ones act.
     */
    boolean wait = false;

    /**
     * Tells the next successful list response to clear the old video's comments before adding the
     * new ones.
     */
    private boolean isVideoChange = false;

    /**
     * Set when checkPermission wanted to load while a request was running; reloadIfPending picks
     * it up in onFinish.
     */
    private boolean isReloadPending = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once and reused when the view is recreated, so the
        // KeyboardLayout, prompt and tv_prompt survive a detach.
        if (mainView == null) {
            mainView = (KeyboardLayout) inflater.inflate(R.layout.subject_detail_discuss, container, false);
        }
        // mPlayerStatusListener is called without a null check, so setPlayerStatusListener must
        // run before the keyboard can open over commentEdit.
        mainView.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                switch (state) {
                    case KeyboardLayout.KEYBOARD_STATE_SHOW:
                        // 软键盘弹出
                        if (commentEdit.isFocused() && isCallStop) {
                            isCallStop = false;
                            mPlayerStatusListener.onStop();
                        }
                        break;
                    case KeyboardLayout.KEYBOARD_STATE_HIDE:
                        // 软键盘收起
                        isCallStop = true;
                        // Clearing focus here means the next keyboard-show starts from an
                        // unfocused box, and only a tap on commentEdit, which requests focus,
                        // stops playback again.
                        if (commentEdit.isFocused()) {
                            mPlayerStatusListener.onStart();
                            commentEdit.clearFocus();
                            System.out.println("KEYBOARD_STATE_HIDE");
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        if (tv_prompt == null) {
            tv_prompt = (TextView) mainView.findViewById(R.id.tv_prompt);
        }

        if (prompt == null) {
            prompt = mainView.findViewById(R.id.prompt);
        }

        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to SubjectDetailActivity; initListView and initPostLayout
        // read the current video and comment layout from it.
        activity = (SubjectDetailActivity) getActivity();
        // The registration check keeps a second onActivityCreated from registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The order matters: initListView needs the refresh list view from initRefreshListView, and
     * clearSendText needs commentEdit and postButton from initPostLayout.
     */
    private void init() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        initRefreshListView();
        initProgressBar();
        initAPI();
        initListView();
        initPostLayout();
        // The spinner appears only before the first load; checkPermission or a
        // VideoPlayChangeEvent then starts the actual request.
        if (isFrist) {
            showProgressBar();
        }
        clearSendText();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化网络请求
     */
    private void initAPI() {
        if (subjectAPI == null) {
            // Created once and kept, so the anonymous callbacks keep working against this
            // fragment's fields across view recreation.
            subjectAPI = new SubjectAPI(context) {

                @Override
                protected void onFinish() {
                    // onFinish runs for success and failure alike, so isBusy is always released
                    // and any load deferred during the call is started.
                    stopBusy();
                    reloadIfPending();
                }

                @Override
                public void onSubjectDiscussSuccess(BaseResponse<SubjectDiscussModel, Link, MetaModel> listModels) {

                    totalCount = listModels.get_meta().getTotalCount();

                    // Hidden here and shown again by setTitleInfomation in both branches, so the
                    // header text updates at once with the new count.
                    headView.setVisibility(View.GONE);

                    // An empty discussion clears whatever a previous video left in the list and
                    // shows the no-data footer instead of rows.
                    if (totalCount <= 0) {
                        subjectDiscussModels.clear();
                        subjectDiscussAdapter.notifyDataSetChanged();
                        subjectDiscussAdapter.setTotalCount(totalCount);
                        nextHerf = listModels.get_links().getNext();
                        showComponentNoData(5);
                        setTitleInfomation(currentPlayVideo.getVideoNameById(currentPlayVideo.getVideoPlayCurrentMsg()
                                .getXsVideoId()), totalCount);
                    } else {
                        // The list is replaced only for a user refresh, a video change or a first
                        // load; paging responses fall through and are appended. For example, a
                        // first page of 12 out of 30 gives 12 rows, and the next page adds 12 more
                        // for 24.
                        if (isRefreshSelf || isVideoChange || isFrist) {
                            subjectDiscussModels.clear();
                            isRefreshSelf = false;
                            isVideoChange = false;
                            isFrist = false;
                        }
                        if (pullRefreshListView.getVisibility() == View.GONE) {
                            pullRefreshListView.setVisibility(View.VISIBLE);
                        }
                        subjectDiscussModels.addAll(listModels.get_items());
                        nextHerf = listModels.get_links().getNext();
                        subjectDiscussAdapter.setTotalCount(totalCount);
                        setTitleInfomation(currentPlayVideo.getVideoNameById(currentPlayVideo.getVideoPlayCurrentMsg()
                                .getXsVideoId()), totalCount);
                        subjectDiscussAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected void onFailure(int statusCode, String message) {
                    LogUtil.w(TAG, message);

                    // On failure the header is rebuilt with the last known count, and the footer
                    // switches back to the load-more state so paging can be tried again.
                    setTitleInfomation(currentPlayVideo.getVideoNameById(currentPlayVideo.getVideoPlayCurrentMsg()
                            .getXsVideoId()), totalCount);

                    showComponentMore();
                }
            };
        }

        if (sendMsgAPI == null) {
            sendMsgAPI = new SubjectAPI(context) {

                @Override
                protected void onSubjectDiscussSendMsgSuccess(SubjectDiscussModel model) {
                    if (model != null) {

                        // A new comment goes at index 0 so it appears at the top, ahead of the
                        // rows already loaded.
                        subjectDiscussModels.add(0, model);

                        totalCount = totalCount + 1;

                        subjectDiscussAdapter.setTotalCount(totalCount);

                        setTitleInfomation(currentPlayVideo.getVideoNameById(currentPlayVideo.getVideoPlayCurrentMsg()
                                .getXsVideoId()), totalCount);

                        subjectDiscussAdapter.notifyDataSetChanged();

                        ToastUtil.show(getActivity(), "跟帖成功");

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);

                        clearSendText();

                        // Covers the first comment on an empty discussion: the no-comments prompt
                        // is hidden and the list that was hidden for it is shown again.
                        if (totalCount > 0) {
                            if (prompt.getVisibility() == View.VISIBLE) {
                                prompt.setVisibility(View.GONE);
                            }
                            if (pullRefreshListView.getVisibility() == View.GONE) {
                                pullRefreshListView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtil.show(getActivity(), "发送评论失败");
                    }
                }

                @Override
                protected void onFinish() {
                    stopBusy();
                    reloadIfPending();
                }

                @Override
                protected void onFailure(int statusCode, String message) {
                    LogUtil.w(TAG, message);
                }

            };
        }
    }

    /**
     * Shared by both APIs, the scroll listener and the permission checks; it ends the pull
     * animation, hides the spinner and frees isBusy.
     */
    private void stopBusy() {
        stopRefresh();
        hideProgressBar();
        isBusy = false;
    }

    /**
     * Re-runs checkPermission as a fresh load with isFrist and isVideoChange set, so a video
     * switch that came during a request still fetches that video's comments and replaces the list.
     */
    private void reloadIfPending() {
        if (isReloadPending) {
            isReloadPending = false;
            isVideoChange = true;
            isFrist = true;
            showProgressBar();
            checkPermission();
        }
    }

    public void setPlayerStatusListener(PlayerStatusListener listener) {
        this.mPlayerStatusListener = listener;
    }

    /**
     * 检测是否登录
     */
    private boolean checkGotoLogin() {
        boolean isLogin = true;
        if (!checkIsLogin()) {
            isLogin = false;
            ToastUtil.show(getActivity(), "登录后可进行跟贴");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("key_login_after_finish", true);
                    gotoCommonActivity(context, bundle, "loginFragment");
                }
            }, 1000);
        }
        return isLogin;
    }

    private void initPostLayout() {
        // The input row lives in the activity layout, not in this fragment's view, so it is looked
        // up through the host each time init runs.
        commentlayout = ((SubjectDetailActivity) getActivity()).getCommentLayout();
        postButton = commentlayout.findViewById(R.id.postButton);
        postButton.setOnClickListener(this);
        commentEdit = (EditText) commentlayout.findViewById(R.id.commentEdit);
        commentEdit.setMaxEms(50);
        commentEdit.clearFocus();
        commentEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentEdit.requestFocus();
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button follows the raw text length, so whitespace-only input still enables
                // it; postComment rejects that after trimming. The 50-character toast here is only
                // a warning, and the text is not cut.
                if (s.length() > 0) {
                    postButton.setEnabled(true);
                    if (s.length() > 50) {
                        ToastUtil.show(activity, "跟贴最多50个字");
                    }
                } else {
                    postButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initHeadView();
        // The header container is added to the list once, and its child is swapped on each init,
        // so repeated initialisation never stacks a second header.
        if (rootHead == null) {
            rootHead = new LinearLayout(getActivity());
            refreshListView.addHeaderView(rootHead);
        }
        rootHead.removeAllViews();
        rootHead.addView(headView);
        refreshListView.setFooterDividersEnabled(true);
        initComponentLoad();
        // The list and adapter are created only once, so loaded comments survive when the view is
        // rebuilt.
        if (subjectDiscussModels == null) {
            subjectDiscussModels = new ArrayList<SubjectDiscussModel>();
        }
        if (subjectDiscussAdapter == null) {
            subjectDiscussAdapter = new SubjectDiscussAdapter(subjectDiscussModels, getActivity());
        }
        currentPlayVideo = activity.getCurrentXSVideo();
        refreshListView.setAdapter(subjectDiscussAdapter);
        pullRefreshListView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                    PullToRefreshBase.Mode direction) {
                // A pull from the top reports a downward scroll to the owner, for example to
                // restore any UI that an upward swipe collapsed.
                if (direction.name().equals("PULL_FROM_START") && onScrollDirecationListener != null) {
                    onScrollDirecationListener.onDown();
                }
            }
        });
        // PauseOnScrollListener with true, false pauses image loading while the list is dragged
        // but not while it flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, false) {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // getCount includes the header and footer rows, so this fires when the last
                    // row, the footer, is visible and no request is running.
                    if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1 && !isBusy) {
                        // With every comment loaded the footer shows the no-data state instead of
                        // requesting another page.
                        if (subjectDiscussModels.size() >= totalCount) {
                            stopBusy();
                            showComponentNoData(5);
                        } else {
                            loadNextPage();
                        }
                    }
                }
            }
        });
        refreshListView.setOnTouchListener(new View.OnTouchListener() {

            int oldX = 0;
            int newX = 0;

            int oldY = 0;
            int newY = 0;

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    oldX = (int) event.getX();
                    oldY = (int) event.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    newX = (int) event.getX();
                    newY = (int) event.getY();
                    // Only an upward swipe longer than the system touch slop counts. For example,
                    // with touchSlop 16, a press at y=400 released at y=370 gives -30 < -16, so
                    // onUP fires.
                    if (newY - oldY < -touchSlop) {
                        if (onScrollDirecationListener != null) {
                            onScrollDirecationListener.onUP();
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // clicks normally.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initHeadView() {
        // Inflated fresh on every call; the old header is dropped by rootHead.removeAllViews in
        // initListView.
        headView = getActivity().getLayoutInflater().inflate(R.layout.subject_discuss_headview, null);
        titleText = (TextView) headView.findViewById(R.id.tvTitle);
        countText = (TextView) headView.findViewById(R.id.tvCount);
    }

    private void setTitleInfomation(String name, int count) {
        if (headView.getVisibility() == View.GONE) {
            headView.setVisibility(View.VISIBLE);
        }
        titleText.setText(name);
        // With count 3 the label reads 评论(3).
        countText.setText("评论(" + count + ")");
    }

    /**
     * Acts only when isFrist is set and clears it at once, so repeated events cannot start
     * duplicate loads. Type 1 courses load without any checks; other courses need login and a
     * purchase, and otherwise show a prompt in place of the list.
     */
    private void checkPermission() {
        if (isFrist) {
            isFrist = false;
            // 判断是否为免费课程
            if (currentPlayVideo.getVideoPlayCurrentMsg().getCourseType() == 1) {
                if (!isBusy) {
                    // Requests page 1 with 12 items. In this branch the course type is 1, so the
                    // tag passed is always "gkk".
                    subjectAPI.getDiscussList(currentPlayVideo.getVideoPlayCurrentMsg().getXsVideoId(),
                            currentPlayVideo.getVideoPlayCurrentMsg().getCourseType() == 1 ? "gkk" : "vip", 1, 12);
                    isBusy = true;
                } else {
                    // A request is already running, so the load is deferred until onFinish runs
                    // reloadIfPending.
                    isReloadPending = true;
                }

                prompt.setVisibility(View.GONE);
            } else {
                // 判断是否为登陆状态
                if (checkIsLogin()) {
                    // 判断是否是报名状态
                    if (SubjectDetailActivity.isBuySubject) {
                        if (!isBusy) {
                            // The type is not 1 here, so the tag passed is always "vip".
                            subjectAPI.getDiscussList(currentPlayVideo.getVideoPlayCurrentMsg().getXsVideoId(),
                                    currentPlayVideo.getVideoPlayCurrentMsg().getCourseType() == 1 ? "gkk" : "vip", 1,
                                    12);
                            isBusy = true;
                        } else {
                            isReloadPending = true;
                        }

                        prompt.setVisibility(View.GONE);
                    } else {
                        stopBusy();
                        tv_prompt.setText("只有报名了该课程才可查看该讨论区");
                        prompt.setVisibility(View.VISIBLE);
                        pullRefreshListView.setVisibility(View.GONE);
                    }
                } else {
                    stopBusy();
                    tv_prompt.setText("登录后您可查看该课时的评论");
                    prompt.setVisibility(View.VISIBLE);
                    pullRefreshListView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 检测网络状态，无网络时给出提示
     * 
     * @return 无网络时返回true
     */
    private boolean checkAndShowNetError() {
        // This local isBusy shadows the field and only carries the offline result; the
        // request-busy flag is not changed.
        boolean isBusy = false;
        // 网络异常
        if (!NetworkUtil.isNetworkConnected(context)) {
            isBusy = true;
            ToastUtil.show(context, R.string.common_net_off);
        }
        return isBusy;
    }

    @Override
    public void onPullUpToRefresh() {

    }

    @Override
    public void onPullDownToRefresh() {
        // Pull-to-refresh loads nothing unless the course is type 1 or bought.
        if (currentPlayVideo.getVideoPlayCurrentMsg().getCourseType() == 1 || SubjectDetailActivity.isBuySubject) {
            // Makes the success callback replace the list with page 1 instead of appending to it.
            isRefreshSelf = true;

            // A video id of zero or less means the current video is not ready yet, so the pull is
            // ended with an error toast.
            if (currentPlayVideo.getVideoPlayCurrentMsg().getXsVideoId() > 0) {
                subjectAPI.getDiscussList(currentPlayVideo.getVideoPlayCurrentMsg().getXsVideoId(), currentPlayVideo
                        .getVideoPlayCurrentMsg().getCourseType() == 1 ? "gkk" : "vip", 1, 12);
            } else {
                stopRefresh();
                ToastUtil.show(getActivity(), "获取数据失败");
            }
        } else {
            // Without access the pull animation is just stopped, and the prompt set by
            // checkPermission stays in place.
            stopRefresh();
        }
    }

    @Override
    public void loadNextPageData() {

        if (checkAndShowNetError()) {
            stopBusy();
        } else if (System.currentTimeMillis() - time < 1000) {
            time = System.currentTimeMillis();
        } else {

            time = System.currentTimeMillis();

            // A null next link or a list that already matches totalCount ends paging with the
            // no-data footer.
            if (nextHerf == null || totalCount == subjectDiscussModels.size()) {
                showComponentNoData(5);
                stopBusy();
            } else {
                isBusy = true;
                // Type 16 is set before loadLinks, and the page it returns reaches
                // onSubjectDiscussSuccess, where it is appended because none of the replace flags
                // are set.
                subjectAPI.setType(16);
                subjectAPI.loadLinks(nextHerf);
                System.out.println(nextHerf.toString());
                showComponentLoad();
            }
        }
    }

    public void setOnScrollDircatIon(OnScrollDirecationListener onScrollDirecationListener) {
        this.onScrollDirecationListener = onScrollDirecationListener;
    }

    private void clearSendText() {
        commentEdit.setText("");
        // The button is disabled here directly, as well as by the text watcher, so the state is
        // right even if the text was already empty.
        postButton.setEnabled(false);
    }

    private String getSendText() {
        // Trimmed, so both the empty check and the 50-character limit in postComment apply to the
        // text without leading or trailing spaces.
        return commentEdit.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.postButton:
                postComment();
                break;
            default:
                break;
        }
    }

    /**
     * 发送评论
     */
    private void postComment() {
        if (checkGotoLogin()) {
            if (!checkAndShowNetError()) {
                if (TextUtils.isEmpty(getSendText())) {
                    ToastUtil.show(getActivity(), "请输入内容");
                } else if (getSendText().length() > 50) {
                    ToastUtil.show(getActivity(), "跟贴最多50个字");
                } else if (currentPlayVideo.getVideoPlayCurrentMsg().getCourseType() == 2) {
                    ToastUtil.show(getActivity(), "课程回放暂时不支持评论");
                } else if (currentPlayVideo.getVideoPlayCurrentMsg().getCourseType() == 1
                        || (SubjectDetailActivity.isBuySubject)) {
                    if (!isBusy) {
                        isBusy = true;
                        showProgressBar();
                        // Sends the video id, the trimmed text, the vid and the tag; the success
                        // callback puts the new comment first and updates the count.
                        sendMsgAPI.sendDiscussMsg(currentPlayVideo.getVideoPlayCurrentMsg().getXsVideoId(),
                                getSendText(), currentPlayVideo.getVideoPlayCurrentMsg().getVid(), null, currentPlayVideo
                                        .getVideoPlayCurrentMsg().getCourseType() == 1 ? "gkk" : "vip");
                    }
                } else {
                    ToastUtil.show(getActivity(), "报名此课程才可评论");
                }
            }
        }
    }

    /**
     * Any String posted on the bus ends the busy state and is shown as a toast.
     */
    public void onEventMainThread(String msg) {
        stopBusy();
        ToastUtil.show(getActivity(), msg);
    }

    /**
     * The first of this event and VideoLoadCompleteEvent only sets wait; after that, each model
     * event forces a fresh load by resetting isFrist and isVideoChange.
     */
    public void onEventMainThread(SubjectDetailModel model) {
        if (wait) {
            isVideoChange = true;
            isFrist = true;
            checkPermission();
        }
        wait = true;
    }

    /**
     * Unlike the model event, this leaves isFrist as it is, so it loads only if no load has
     * happened yet, and only when the current video id is positive.
     */
    public void onEventMainThread(VideoLoadCompleteEvent event) {
        if (wait) {
            if (currentPlayVideo.getVideoPlayCurrentMsg().getXsVideoId() > 0) {
                checkPermission();
            } else {
                stopBusy();
                ToastUtil.show(getActivity(), "获取数据失败");
            }
        }
        wait = true;
    }

    /**
     * A video switch always reloads: the list is replaced, the spinner is shown, and a load that
     * finds a request running is deferred through isReloadPending.
     */
    public void onEventMainThread(VideoPlayChangeEvent event) {
        isVideoChange = true;
        isFrist = true;
        showProgressBar();
        checkPermission();
    }

    /**
     * Implemented by the host to pause playback while the keyboard is open for a comment and to
     * resume it when the keyboard closes.
     */
    public interface PlayerStatusListener {

        void onStop();

        void onStart();
    }

}
