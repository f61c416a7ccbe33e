/*
 * Shows one forum reply with its author, time, content and the comments under it, and lets the
 * user like the reply and post a comment. The reply arrives either as serialized models in the
 * arguments or as a bare post id, in which case the post is fetched first and then goes through
 * the same initData path. initData fills the header views built in initView, then loadData asks
 * PostsDetailServiceImpl for the first comment page, which the inner adapter reads from directly,
 * and scrolling to the end requests later pages. The replyItem field picks the target of the next
 * comment and changes when a comment row is tapped, while isChange and the initial like state
 * decide the result code sent back on leaving.
 */
package com.garravex.components.ui.fragment.forum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.GsonResponseHandler;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.CreateFormIModel;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.PostSuccessModel;
import com.garravex.bean.SupportModel;
import com.garravex.components.ui.adapter.PostsDetailAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.L;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;
import com.garravex.widget.recycler.LoadMoreListView;
import com.garravex.widget.recycler.OnMoreListener;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;

public class ReplyAllDetailFragment extends XSBaseFragment implements XSBaseActivity.TouchEventListener {

    @ViewInject(id = R.id.mRecyclerView)
    SuperRecyclerView mSuperRecyclerView;
    /**
     * Marker written into a comment's source when the user taps that row; the post button checks
     * for it to send the comment's id as comment_id.
     */
    public static final int REPLY_SOURCE = -10000;
    public LinearLayout contentFrame;
    private LoadMoreListView replyContent;
    public TextView timeView;
    public CircleImageView ivAvtar;
    public ImageView ivRole;
    public TextView nameView;
    private ReplyDetailAdapter adapter;
    private PostsDetailServiceImpl postsDetailService;
    private PostsDetailAdapter.PostsDataProcessUtil postsDataProcessUtil;
    private PostItemModel postItemModel;
    private EditText commentEdit;
    private ImageView postButton;
    private View readThread;
    public TextView layerNameView;
    private Drawable landlordIcon;
    private PostItemModel replyItem;
    private int replyTimeSize;
    private String layerName;
    /**
     * Set only after a comment is posted successfully; read by shouldRefresh.
     */
    private boolean isChange = false;
    /**
     * Like state seen when the view was filled; stays -1 until initSupportView runs, so it cannot
     * match a loaded value of 0 or 1 before then.
     */
    private int initSupportType = -1;
    /**
     * Mirrors the icon shown on supportView; changed only by setSupport and setDisSupport, and
     * read when a like response arrives.
     */
    private boolean support = false;
    private int position;

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View view, final XSBaseActivity activity) {
        replyContent = (LoadMoreListView) view.findViewById(R.id.replyContent);
        replyContent.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Fetches the next comment page; the list is redrawn only on a null result, which
                // every callback here treats as success.
                postsDetailService.loadPostDetailReviewNextPage(getContext(), new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result == null) {
                            adapter.notifyDataSetChanged();
                            replyContent.setLoadComplete(postsDetailService.isReviewLoadComplete());
                        }
                    }
                });
            }
        });
        // The service and processing util must exist before initView, because the adapter created
        // there reads rows through both.
        postsDetailService = new PostsDetailServiceImpl();
        postsDataProcessUtil = new PostsDetailAdapter.PostsDataProcessUtil(activity);
        // initView runs before the arguments are read so that the header views and adapter exist
        // when initData fills them.
        initView(activity);
        position = getArguments().getInt("position");
        layerName = getArguments().getString("layerName");
        postItemModel = (PostItemModel) getArguments().getSerializable("postItemModel");
        replyItem = (PostItemModel) getArguments().getSerializable("replyItem");
        // Both models absent means the post-id start was used; the read-thread link is shown only
        // in that case.
        if (postItemModel == null && replyItem == null) {
            readThread.setVisibility(View.VISIBLE);
            int postId = (int) getArguments().get("post_Id");

            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("page", "1");
            // Asks the server to embed the user, placeholder, _links and supportType data that
            // initData and the like button read.
            paramMap.put("expand", "manyComment,previewImages,thumbPreviewImages,placeholder,role,user,_links,supportType");
            paramMap.put("commentExpand", "commentUser");
            paramMap.put("placeholder", "1");
            OkHttpClient.getInstance(getContext())
                    .get(ApiConstants
                            .getReplyPost(String.valueOf(postId)), paramMap, new GsonResponseHandler<PostItemModel>() {
                        @Override
                        public void onFailure(int statusCode, int error_code, Headers headers, String rawJsonData, Throwable throwable) {
                            L.d("onFailure");
                            ToastUtil.show("加载失败");
                        }

                        @Override
                        public void onSuccess(int statusCode, Headers headers, PostItemModel data) {
                            L.d("onSuccess");
                            L.d(data.toString());
                            // The fetched post is both the shown post and the reply target, so a
                            // comment goes to this post's id with no comment_id until a comment
                            // row is tapped.
                            postItemModel = data;
                            replyItem = data;
                            initData();
                        }
                    });
        } else {
            initData();
        }

    }

    /**
     * Needs postItemModel and replyItem set; the time label's text and colour both come from one
     * getTimeResult call.
     */
    private void initData() {
        layerNameView.setText(layerName);

        String avatar = postItemModel.getUser().getAvatar();
        ImageLoaderUtil.displayImageAvatar(getContext(), avatar, ivAvtar);

        PostsDetailAdapter.PostsDataProcessUtil.TimeResult result = postsDataProcessUtil.getTimeResult(postItemModel
                .getCreated_dt());
        timeView.setText(result.text);
        timeView.setTextColor(result.color);
        String replyName = replyItem.getAuthor();
        nameView.setText("" + replyName);
        commentEdit.setHint("回复 ：" + replyName);
        // Records the initial like state and sets the icon; supportView was assigned in initView,
        // which ran before any call here.
        initSupportView(supportView);
        postsDataProcessUtil.processContentData(contentFrame, postItemModel.getContent(), postItemModel
                .getPlaceholder());

        // Comments are requested only after the header is filled, so the list shows under a
        // complete header.
        loadData();
    }

    private void loadData() {
        // Loads the first comment page for this post's id; the adapter reads its rows straight
        // from the service's list, so notifying it is enough to redraw.
        postsDetailService.loadPostDetailReview(postItemModel.getId(), getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    adapter.notifyDataSetChanged();
                    replyContent.setLoadComplete(postsDetailService.isReviewLoadComplete());
                }
            }
        });
    }


    /**
     * Opens the fragment for a result with both models already loaded; the callback receives 199
     * or 200 from the back button.
     */
    public static void start(XSBaseActivity activity, PostItemModel item, PostItemModel replyItem, int position, String
            layerName, ActivityResultCallback
                                     callback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("postItemModel", item);
        bundle.putSerializable("replyItem", replyItem);
        bundle.putString("layerName", layerName);
        bundle.putInt("position", position);
        activity.gotoFragmentForResult(ReplyAllDetailFragment.class, callback, bundle);
    }

    /**
     * Opens without a result callback and passes only the post id, so the fragment fetches the
     * post itself.
     */
    public static void start(XSBaseActivity activity, int post_id, String layerName) {
        Bundle bundle = new Bundle();
        bundle.putInt("post_Id", post_id);
        bundle.putString("layerName", layerName);
        activity.gotoCommonActivity(ReplyAllDetailFragment.class, bundle);

    }

    private void initView(final XSBaseActivity activity) {
        // Registers this fragment so that any touch on the host reaches onTouchEvent and hides the
        // keyboard.
        setTouchEventListener(this);
        readThread = getRootView().findViewById(R.id.readThread);
        readThread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the post is loaded; otherwise opens the full thread by its thread
                // id.
                if (postItemModel == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putInt("threadId", postItemModel.getThread_id());
                gotoCommonActivity(PostsDetailFragment.class, bundle);
            }
        });
        supportView = (ImageView) getRootView().findViewById(R.id.supportView);
        supportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postItemModel == null) {
                    return;
                }
                // Each link in the chain may be null, and a missing one at any step makes the tap
                // do nothing.
                Link link = postItemModel.get_links();
                if (link == null) {
                    return;
                }
                CreateFormIModel create_form = link.getCreate_form();
                if (create_form == null) {
                    return;
                }
                Href supportUp = create_form.getSupportUp();
                if (supportUp == null) {
                    return;
                }
                String url = supportUp.getHref();
                postsDetailService.support(url, activity, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        // The support flag is read when the response arrives; on success the
                        // model's value and the icon flip together, e.g. support true sets the
                        // value to 0 and shows the plain icon.
                        String failStr = support ? "取消点赞失败" : "点赞失败";
                        SupportModel supportType = postItemModel.getSupportType();
                        if (result == null) {
                            String resStr;
                            if (support) {
                                supportType.setSupport(0);
                                setDisSupport(supportView);
                                resStr = "取消点赞成功";
                            } else {
                                supportType.setSupport(1);
                                setSupport(supportView);
                                resStr = "点赞成功";
                            }
                            ToastUtil.show(resStr);
                        } else {
                            ToastUtil.show(failStr + result.getContent());
                        }
                    }
                });
            }
        });
        commentEdit = (EditText) getRootView().findViewById(R.id.commentEdit);
        postButton = (ImageView) getRootView().findViewById(R.id.postButton);
        // Stays disabled until the text watcher sees input.
        postButton.setEnabled(false);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no logged-in user the tap opens login and returns without sending; the
                // typed text stays for a later tap.
                if (XSApplication.getInstance().getAccount().getUserModel() == null) {
                    gotoLogin(new ActivityResultCallback() {
                        @Override
                        public void onActivityResultCall(int resultCode, Intent data) {
                            if (200 == resultCode) {
                                L.d("登录成功");
                            }
                        }

                        @Override
                        public int getRequestCode() {
                            return 8991;
                        }
                    }, null);
                    return;
                }
                String content = commentEdit.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                int thread_id = postItemModel.getId();
                Integer reply_id = replyItem.getId();
                // A tapped comment posts under postItemModel's id with the comment's id as
                // comment_id; otherwise the reply posts under replyItem's own id with no
                // comment_id.
                if (replyItem.getSource() == REPLY_SOURCE) {
                    //回复跟帖
                    reply(content, thread_id, reply_id);
                } else {
                    //回复评论
                    reply(content, reply_id, null);
                }
            }
        });
        // Inflated without a parent and added as the list's header, so it scrolls together with
        // the comments.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.reply_header, null, false);
        ivAvtar = (CircleImageView) header.findViewById(R.id.ivAvtar);
        ivRole = (ImageView) header.findViewById(R.id.ivRole);
        layerNameView = (TextView) header.findViewById(R.id.layerNameView);
        nameView = (TextView) header.findViewById(R.id.nameView);
        timeView = (TextView) header.findViewById(R.id.timeView);
        contentFrame = (LinearLayout) header.findViewById(R.id.contentFrame);
        adapter = new ReplyDetailAdapter();
        replyContent.setAdapter(adapter);
        replyContent.addHeaderView(header);
        landlordIcon = getContext().getResources().getDrawable(R.drawable.landlord);
        //将图片设置为宽高大小
        landlordIcon.setBounds(0, 0, landlordIcon.getIntrinsicWidth(), landlordIcon.getIntrinsicHeight());
        // Pixel size handed to the spannable builder for each row's time text.
        replyTimeSize = getContext().getResources().getDimensionPixelOffset(R.dimen.px24);
        getRootView().findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 199 tells the caller that the like state or comments changed, 200 that nothing
                // did.
                if (shouldRefresh()) {
                    setResult(199);
                } else {
                    setResult(200);
                }
                finish(true);
            }
        });
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                L.d("onTextChangedstart " + start + "before  " + before + "end  " + count);
                // The icon and the enabled state change together, so the button is usable exactly
                // when the editor has text.
                if (s.length() > 0) {
                    postButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hastest));
                    postButton.setEnabled(true);
                } else if (s.length() == 0) {
                    postButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_notext));
                    postButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    /**
     * postId goes into the URL path and commentId becomes the optional comment_id; the busy status
     * shown here is cleared in both callbacks.
     */
    private void reply(String content, int postId, Integer commentId) {
        showBusyStatus("正在发表回复");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("source", "1");
        if (content == null) {
            throw new NullPointerException("content不能为空");
        }
        paramMap.put("content", content);
        if (commentId != null) {
            paramMap.put("comment_id", "" + commentId);
        }
        OkHttpClient.getInstance(getContext())
                .post(ApiConstants.HOST + "/post/" + postId + "/comment", paramMap, new
                        GsonResponseHandler<PostSuccessModel>() {
                            @Override
                            public void onFailure(int statusCode, int error_code, Headers headers, String rawJsonData, Throwable throwable) {
                                cancelBusyStatus();
                                ToastUtil.show("回复失败   " + rawJsonData);
                            }

                            @Override
                            public void onSuccess(int statusCode, Headers headers, PostSuccessModel data) {
                                cancelBusyStatus();
                                ToastUtil.show("回复成功");
                                commentEdit.setText("");
                                // Marks the change so the back button returns 199, then reloads
                                // the first page so the new comment shows.
                                isChange = true;
                                loadData();
                            }
                        });
    }

    /**
     * Count and items are read from the service's review list on every call, so list changes
     * appear after notifyDataSetChanged.
     */
    private class ReplyDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return postsDetailService.getReviewPostItemModels().size();
        }

        @Override
        public Object getItem(int position) {
            return postsDetailService.getReviewPostItemModels().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh TextView on each call instead of reusing convertView; padding becomes
            // px120 on the left and px20 top and right, with the bottom kept.
            TextView textView = postsDataProcessUtil.replyTextView();
            int padding = (int) getContext().getResources().getDimension(R.dimen.px20);
            textView.setPadding((int) getContext().getResources().getDimension(R.dimen.px120), padding, padding,
                    textView.getPaddingBottom());
            textView.setText(postsDataProcessUtil.getSpannableStringBuilder(postsDetailService.getReviewPostItemModels
                    ().get
                            (position), layerName, landlordIcon, replyTimeSize));
            // Lets clickable spans inside the row text receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            final PostItemModel model = postsDetailService.getReviewPostItemModels().get(position);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped comment is marked and becomes the reply target, and the editor is
                    // cleared with a hint naming its author.
                    model.setSource(REPLY_SOURCE);
                    replyItem = model;
                    commentEdit.setText("");
                    commentEdit.setHint("回复 ：" + replyItem.getAuthor());
                }
            });
            return textView;
        }
    }

    ImageView supportView;

    /**
     * True when the like state differs from its initial value or a comment was posted; e.g.
     * initial 0 and liked now 1 gives true.
     */
    private boolean shouldRefresh() {
        // the post may not have been loaded yet
        if (postItemModel == null) {
            return isChange;
        }
        return postItemModel.getSupportType().getSupport() != initSupportType || isChange;
    }

    private void initSupportView(ImageView view) {
        if (postItemModel == null) {
            return;
        }
        SupportModel supportType = postItemModel.getSupportType();
        //没有点赞信息时视为未点赞
        if (supportType == null) {
            supportType = new SupportModel();
            supportType.setSupport(0);
            postItemModel.setSupportType(supportType);
        }
        initSupportType = supportType.getSupport();
        if (initSupportType == 1) {
            setSupport(view);
        } else {
            setDisSupport(view);
        }
    }

    private void setSupport(ImageView view) {
        view.setImageResource(R.drawable.post_input_up_p);
        support = true;
    }

    private void setDisSupport(ImageView view) {
        view.setImageResource(R.drawable.post_input_up);
        support = false;
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_replyall_detail;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }

    /**
     * Fires for touches on the host activity once initView has registered this listener.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        hideSoftInputAt(commentEdit);
    }
}
