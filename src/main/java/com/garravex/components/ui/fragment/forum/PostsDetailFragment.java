/*
 * Shows one forum thread as a header with the opening post, author, forum and like count, followed
 * by a paged list of reply floors and a bottom bar for replying and liking. onActivityCreated
 * reads the thread id and start page, builds the views, then getPostInfo loads the thread through
 * PostsDetailServiceImpl. On success it fills the header, builds the menu and calls loadPostsData,
 * whose callback processResponseData pushes the service's paging state into PostsDetailAdapter.
 * The service keeps the loaded posts and page metadata, which the adapter, the jump dialog and
 * gotoLastPage all read from it. Replying, liking and collecting first pass gotoLoginForReload,
 * and replying, liking, editing and deleting also check the thread's links for the needed action.
 */
package com.garravex.components.ui.fragment.forum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.entity.ApiConstants;
import com.garravex.appedu.R;
import com.garravex.bean.CreateFormIModel;
import com.garravex.bean.Href;
import com.garravex.bean.Link;
import com.garravex.bean.MetaModel;
import com.garravex.bean.PostItemModel;
import com.garravex.bean.SupportModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.bean.UploadModel;
import com.garravex.components.ui.activity.forum.ForumActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.adapter.PostsDetailAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.MyCacheEditListener;
import com.garravex.service.impl.PostsDetailServiceImpl;
import com.garravex.service.impl.ShareServiceImpl;
import com.garravex.service.impl.UploadPictureServiceImpl;
import com.garravex.xsteachbbs.utils.FilterHtml;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PostCommitWidget;
import com.garravex.utils.PostDetailEncryView;
import com.garravex.utils.PostDetailMoreView;
import com.garravex.utils.PostUtil;
import com.garravex.utils.PostsDetailMenuWindow;
import com.garravex.utils.RoleUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.TimeUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.KeyboardLayout;
import com.garravex.widget.photo.PhotoMedia;
import com.garravex.widget.photo.PhotoOptions;
import com.garravex.widget.photo.PhotoSelectorUtils;
import com.garravex.widget.recycler.DividerItemDecoration;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;
import com.garravex.widget.share.ShareModel;
import com.garravex.widget.share.ShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 帖子详情列表
public class PostsDetailFragment extends BaseSuperRefreshFragment implements XSBaseActivity.TouchEventListener {
    /**
     * Thread id, read from the "threadId" argument in onActivityCreated. It is used to load the
     * thread, to request the share data and to build the encryption view.
     */
    int id;//主题id
    @ViewInject(id = R.id.mRecyclerView)
    SuperRecyclerView mSuperRecyclerView;
    /**
     * Built in initData over the service's post list, so initData must run before any load result
     * is shown.
     */
    private PostsDetailAdapter mPostsDetailAdapter;
    @ViewInject(id = R.id.title_back)
    LinearLayout title_back;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.title_right)
    LinearLayout title_right;
    @ViewInject(id = R.id.img_right)
    ImageView img_right;
    @ViewInject(id = R.id.topTileLayout)
    View topTileLayout;
    /**
     * Bottom input bar taken from the root view in initViews; the keyboard listener set in
     * onViewCreated only reaches it later, when the keyboard state changes.
     */
    private PostCommitWidget postCommitWidget;
    private KeyboardLayout keyboardLayout;
    /**
     * Stays null until initMenus runs after the thread first loads, which is why reload checks it
     * before use.
     */
    private PostsDetailMenuWindow menuWindow;
    private boolean justLookLayer = false;      // 是否只看楼主标记位
    /**
     * Handed to the adapter through setAsc in loadPostsData, which numbers the floors by it, and
     * to the service request, which asks for the floors in that order.
     */
    private boolean asc = true;         // 是否正序
    /**
     * Page loaded once the thread arrives. It comes from the "page" argument and is clamped so it
     * is never below 1.
     */
    private int page = 1;
    /**
     * Current like state of the thread as last set by setSupport or setDisSupport. The like
     * handler reads it after a successful call to decide whether the tap liked or unliked, and
     * which icons and toast to show.
     */
    private boolean support = false;
    /**
     * Holder for the header views inflated in initViews; the same instance is given to the adapter
     * and filled by initPostsFrameContent.
     */
    private PostsHeaderViewHolder postsHeaderViewHolder;
    private PostsDetailServiceImpl postsDetailService;
    private ShareServiceImpl shareServiceImpl;

    /**
     * Keeps the root view as the KeyboardLayout and forwards its keyboard show and hide states to
     * the input bar, so the bar can react to the keyboard.
     */
    @Override
    protected boolean onViewCreated(View rootView) {
        keyboardLayout = (KeyboardLayout) rootView;
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {
                // -3: keyboard shown, -2: keyboard hidden
                if (state == -3) {
                    postCommitWidget.onKeyboardChange(true);
                } else if (state == -2) {
                    postCommitWidget.onKeyboardChange(false);
                }
            }
        });
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, XSBaseActivity activity) {
        tvTitle.setText("贴子详情");
        title_right.setVisibility(View.VISIBLE);
        img_right.setVisibility(View.VISIBLE);
        img_right.setImageResource(R.drawable.ic_top_share_bg);
        postsDetailService = new PostsDetailServiceImpl();
        shareServiceImpl = new ShareServiceImpl();
        // Bundle.getInt returns 0 for a missing key, so a missing "page" argument ends up as page
        // 1 after the clamp below; for example, 0 or -3 both become 1, while 4 stays 4.
        id = getArguments().getInt("threadId");
        int currentPage = getArguments().getInt("page");
        shareServiceImpl = new ShareServiceImpl();
        this.postsDataProcessUtil = new PostsDetailAdapter.PostsDataProcessUtil(getContext());
        page = currentPage <= 1 ? 1 : currentPage;
        initViews(activity);
        initData(activity);
        // Starts the share request now so shareUrl is likely filled by the time the user opens the
        // share panel.
        shareData();
        // Tapping the title bar jumps the list back to its first position, where the header sits.
        topTileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSuperRecyclerView.getRecyclerView().scrollToPosition(0);
            }
        });
    }

    private PostDetailEncryView postDetailEncryView;

    /**
     * While the encryption layout is up, the menu button is disabled so the menu cannot act on a
     * thread that has not loaded.
     */
    private void showPostDetailEncryView() {
        hideTopButton();
        postDetailEncryView.showEncryptLayout();
    }

    /**
     * Re-enables the menu button that showPostDetailEncryView disabled.
     */
    private void hidePostDetailEncryView() {
        showTopButton();
        postDetailEncryView.hideEncryptLayout();
    }

    private void hideTopButton() {
        title_right.setEnabled(false);
    }

    private void showTopButton() {
        title_right.setEnabled(true);
    }

    /**
     * 初始化界面
     */
    private void initViews(final XSBaseActivity activity) {
        // Registers this fragment for touch events relayed by the activity; onTouchEvent uses them
        // to hide the keyboard.
        setTouchEventListener(this);
        postDetailEncryView = new PostDetailEncryView(PostsDetailFragment.this, getContext(), getRootView(), id);
        // When the encryption view reports it has finished decoding, the layout is hidden and the
        // thread load is retried from the start through getPostInfo.
        postDetailEncryView.setOnEncryListener(new PostDetailEncryView.EncryListener() {
            @Override
            public void deCodeFinish(String data) {
                hidePostDetailEncryView();
                getPostInfo();
            }
        });
        // The header is inflated against the list's RecyclerView without attaching, so it gets
        // correct layout parameters but is added by the adapter instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.posts_detail_head, mSuperRecyclerView.getRecyclerView(), false);
        postsHeaderViewHolder = new PostsHeaderViewHolder(view);
        permissionHint = getRootView().findViewById(R.id.permissionHint);
        tvHint1 = (TextView) getRootView().findViewById(R.id.tvHint1);
        title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        postCommitWidget = (PostCommitWidget) getRootView().findViewById(R.id.commentlayout);
        // Opens the photo picker with compression on and a limit of 27 images; the picked paths
        // come back through onActivityResult and are added to the input bar.
        postCommitWidget.setGetPhotoListener(new PostCommitWidget.GetPhotoListener() {
            @Override
            public void getPhoto(List<String> model) {
                // 启动相册
                PhotoSelectorUtils.getInstance().setPhotoOptions(new PhotoOptions()
                        .setCb_compress(true)
                        .setMaxSelectNum(27))             // set the max num you can select
                        .gotoSelectorPhotoFragment(PostsDetailFragment.this); // go to selector fragment
            }
        });
        postCommitWidget.setOnPostFormListener(new PostCommitWidget.OnPostFormListener() {
            @Override
            public void onPost(final String content, final List<String> imagesList) {
                //先上传图片 拿到URL后再拼接 再发贴
                if (!gotoLoginForReload())
                    return;
                if (threadItemModel == null) {
                    ToastUtil.show("获取贴子数据失败，无法跟贴，请重新获取数据");
                    return;
                }
                if (threadItemModel.get_links() == null) {
                    ToastUtil.show("亲，您没有跟贴权限哦");
                    return;
                }
                if (threadItemModel.get_links().getCreate() == null) {
                    ToastUtil.show("亲，您没有跟贴权限哦");
                    return;
                }
                if (imagesList.size() > 0) {
                    uploadImages(imagesList, new OnUploadCompleteListener() {
                        @Override
                        public void onComplete(List<HashMap<String, String>> data) {
                            String contentStr = PostUtil.setPicturess(content, data);
                            LogUtil.e("---------提交帖子数据--------" + contentStr);
                            postForm(contentStr, PostsDetailFragment.this.threadItemModel.get_links().getCreate().toString());
                        }
                    });
                } else {
                    // Only the no-image path shows the busy state here; with images, uploadImages
                    // shows it itself, and postForm's callback clears it in both cases.
                    showBusyStatus();
                    postForm(content, PostsDetailFragment.this.threadItemModel.get_links().getCreate().toString());
                }
            }
        });
        postCommitWidget.setPriseOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gotoLoginForReload())
                    return;
                if (threadItemModel == null) {
                    ToastUtil.show("获取贴子数据失败，无法点赞，请重新获取数据");
                    return;
                }
                Link Link = threadItemModel.get_links();
                if (Link == null) {
                    ToastUtil.show("只有VIP用户才能点赞");
                    return;
                }
                CreateFormIModel Create_form = Link.getCreate_form();
                if (Create_form == null) {
                    ToastUtil.show("只有VIP用户才能点赞");
                    return;
                }
                Href supportUp = Create_form.getSupportUp();
                if (supportUp == null) {
                    ToastUtil.show("只有VIP用户才能点赞");
                    return;
                }
                postsDetailService.support(supportUp.getHref(), activity, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result == null) {
                            // On success the new up count is read from the service's post model.
                            // Since support still holds the state from before the tap, true means
                            // the tap was an unlike: for example, support true leads to
                            // setDisSupport, which sets it to false, and the toast reads "取消点赞成功".
                            PostItemModel model = postsDetailService.getPostItemModel();
                            String priseStr = "点赞成功";
                            postsHeaderViewHolder.totalScoreView.setText(model.getUp() + "");
                            if (support) {
                                setDisSupport(postsHeaderViewHolder.totalScoreView);
                                postCommitWidget.setDisSupport();
                                priseStr = "取消点赞成功";
                            } else {
                                postCommitWidget.setSupport();
                                setSupport(postsHeaderViewHolder.totalScoreView);
                            }
                            ToastUtil.show(priseStr);
                        } else {
                            // The failure toast also uses the old state to say whether a like or
                            // an unlike failed, followed by the server message.
                            ToastUtil.show((support ? "取消点赞失败" : "点赞失败") + "    " + result.getContent());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("----选择图片---RESULT_OK--------" + requestCode);
        // Only a successful result from the photo picker is handled; other request codes fall
        // through to the base class call above.
        if (resultCode == Activity.RESULT_OK) {
            // 188: photo selector request
            if (requestCode == PhotoOptions.CHOOSE_REQUEST) {
                List<PhotoMedia> list = PhotoSelectorUtils.getInstance().getSelectorPhotoList(data);
                List<String> paths = new ArrayList<>();
                if (list != null && list.size() > 0) {
                    for (PhotoMedia photo : list) {
                        LogUtil.e("----选择图片---photo--------" + photo.getPath());
                        // Prefers the compressed file when the picker made one, otherwise the
                        // original path.
                        paths.add(photo.getCompressPath() == null ? photo.getPath() : photo.getCompressPath());
                    }
                }
                // Called even when nothing was returned, in which case an empty list is passed.
                postCommitWidget.onAdd(paths);

            }
        }
    }

    /**
     * Sends the reply text to the thread's create href. On success it jumps to the page holding
     * the new reply and empties the input bar; on failure it shows the server message and keeps
     * the text.
     */
    private void postForm(String message, String href) {
        PostsDetailFragment.this.postsDetailService.postForm(href, message, getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                PostsDetailFragment.this.cancelBusyStatus();
                if (result == null) {
                    ToastUtil.show("跟贴成功");
                    gotoLastPage();
                    postCommitWidget.clear();
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    /**
     * Runs after a successful reply. It loads the last page, where the reply now stands: the next
     * page when the last one was full (12 floors a page).
     */
    private void gotoLastPage() {
        // Uses the metadata from the last list load, taken before the reply was posted. For
        // example, 24 floors over 2 pages gives 24 % 12 == 0, so page 3 is loaded; 25 floors over
        // 3 pages stays on page 3.
        int pageCount = postsDetailService.getPostListMetaModel().getPageCount();
        if (postsDetailService.getPostListMetaModel().getTotalCount() % 12 == 0) {
            pageCount++;
        }
        loadPostsData(pageCount);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        hideSoftInputAt(postCommitWidget.getEditTextView());
    }

    /**
     * Receives the upload results for all images, only when none of them failed.
     */
    public interface OnUploadCompleteListener {
        void onComplete(List<HashMap<String, String>> data);
    }

    /**
     * Shows the busy state and uploads all paths. Only the list form of onFinish is acted on: with
     * no errors the results go to the listener; otherwise the busy state ends and a dialog reports
     * the failed count, and confirming hands the failed paths to uploadFailureListStart.
     */
    private void uploadImages(final List<String> paths, final OnUploadCompleteListener listener) {
        showBusyStatus();
        UploadPictureServiceImpl uploadPictureService = new UploadPictureServiceImpl(getContext()) {
            @Override
            public void onFinish(UploadModel model) {

            }

            @Override
            public void onFinish(HashMap<String, String> info) {

            }

            @Override
            public void onFinish(List<HashMap<String, String>> list, final List<String> imagesUploadError, int errorCount) {
                if (errorCount == 0) {
                    listener.onComplete(list);
                } else {
                    PostsDetailFragment.this.cancelBusyStatus();
                    // The upload_failure string is a format with the error count filled in, for
                    // example 2 failed images give its text with 2 in place.
                    String str = XSApplication.getInstance().getResources().getString(R.string.upload_failure);
                    String format = String.format(str, errorCount);
                    PostsDetailFragment.this.showDialog(format, new MyCacheEditListener.CommonDialogListener() {
                        @Override
                        public void setOnClickYes(View v) {
                            uploadFailureListStart(imagesUploadError);
                            PostsDetailFragment.this.hideDialogFragment();
                        }

                        @Override
                        public void setOnClickCancel(View v) {
                            PostsDetailFragment.this.hideDialogFragment();
                        }
                    });
                }
            }
        };
        uploadPictureService.upload(paths);
    }

    ShareView shareView;
    /**
     * Filled by shareData once the share request succeeds; until then the share panel gets an
     * empty URL.
     */
    private String shareUrl = "";
    private boolean showPerv = false;

    /**
     * Returns true when a user is logged in. Otherwise it opens login and returns false, so the
     * caller stops; after a login result of 200 only the thread model is refreshed through reload,
     * and the user must repeat the action.
     */
    private boolean gotoLoginForReload() {
        if (XSApplication.getInstance().getAccount().getUserModel() == null) {
            gotoLogin(new ActivityResultCallback() {
                @Override
                public void onActivityResultCall(int resultCode, Intent data) {
                    if (resultCode == 200) {
                        reload(null);
                    }
                }

                @Override
                public int getRequestCode() {
                    return 777;
                }
            }, null);
            return false;
        }
        return true;
    }

    /**
     * Builds the menu popup anchored on the top-right button, and gives that button its click
     * listener only here, so the menu cannot open before a thread has loaded. It returns early for
     * a null context or a finishing activity, since a popup needs a live window.
     */
    private void initMenus(final ThreadItemModel threadItemModel, final Context activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof Activity) {
            if (((Activity) activity).isFinishing()) {
                return;
            }
        }
        menuWindow = new PostsDetailMenuWindow(activity, title_right, threadItemModel);
        menuWindow.setOnItemClickListener(new PostsDetailMenuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final PostsDetailMenuWindow.Menu menu) {
                switch (menu.getCommand()) {
                    case PostsDetailMenuWindow.SORT:
                        // Flips the order and reloads from page 1; loadPostsData hands the new
                        // order to the adapter and the service.
                        asc = !asc;
                        loadPostsData(1);
                        break;
                    case PostsDetailMenuWindow.DIS_COLLECT:      // 取消收藏
                        if (!gotoLoginForReload())
                            return;
                        // On success the tapped menu item is switched to the collect title and
                        // command, and the popup is told to redraw it.
                        postsDetailService.disCollect(getContext(), new XSCallBack() {
                            @Override
                            public void onCall(Result result) {
                                if (result == null) {
                                    ToastUtil.show("取消收藏成功");
                                    menu.setCommand(31);
                                    menu.setTitle("收藏");
                                    menuWindow.notifyDataSetChanged();
                                } else {
                                    ToastUtil.show("取消收藏失败");
                                }
                            }
                        });
                        break;
                    case PostsDetailMenuWindow.COLLECT:        // 收藏
                        if (!gotoLoginForReload())
                            return;
                        // Mirrors the uncollect case: on success the item turns into the uncollect
                        // entry.
                        postsDetailService.collect(getContext(), new XSCallBack() {
                            @Override
                            public void onCall(Result result) {
                                if (result == null) {
                                    ToastUtil.show("收藏成功");
                                    menu.setCommand(9213);
                                    menu.setTitle("取消收藏");
                                    menuWindow.notifyDataSetChanged();
                                } else {
                                    ToastUtil.show("收藏失败");
                                }
                            }
                        });
                        break;
                    case PostsDetailMenuWindow.JUMP:       // 跳页
                        // Builds a page-jump dialog showing current page over page count. A page
                        // count of 0 or less is shown as 1 so the range check below always has at
                        // least one page.
                        final Dialog dialog = new Dialog(getContext(), R.style.CustomDialog);
                        dialog.setCanceledOnTouchOutside(true);
                        Window window = dialog.getWindow();
                        window.setContentView(R.layout.post_menu_dialog_jump_page);
                        final EditText jumpPageEdit = (EditText) window.findViewById(R.id.etJumpPage);
                        Button btnCancel = (Button) window.findViewById(R.id.btnCancel);
                        Button btnYes = (Button) window.findViewById(R.id.btnYes);
                        TextView tvCurrentPage = (TextView) window.findViewById(R.id.tvCurrentPage);
                        MetaModel metaModel = postsDetailService.getPostListMetaModel();
                        int currentPage = metaModel.getCurrentPage();
                        int pageCount1 = 1;
                        if (metaModel.getPageCount() > 0) {
                            pageCount1 = metaModel.getPageCount();
                        }
                        tvCurrentPage.setText(currentPage + "/" + pageCount1);

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        final int finalPageCount = pageCount1;
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String jumpPage = jumpPageEdit.getText().toString();
                                // Input that is not a number leaves page at -1, which fails the
                                // range check. With 5 pages, "7" and "0" show "无效页" while "3"
                                // loads page 3; the keyboard is hidden and the dialog closed in
                                // every case.
                                int page = -1;
                                try {
                                    page = Integer.parseInt(jumpPage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (page <= 0 || page > finalPageCount) {
                                    Toast.makeText(getContext(), "无效页", Toast.LENGTH_SHORT).show();
                                } else {
                                    loadPostsData(page);
                                }
                                SoftInputUtil.hideSoftInputAt(jumpPageEdit);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        break;
                    case PostsDetailMenuWindow.EDIT_POSTS:          // 编辑
                        // Editing needs an edit link on the thread; without links it quietly
                        // returns, and without an edit link it shows a toast.
                        if (threadItemModel == null) {
                            return;
                        }
                        if (threadItemModel.get_links() == null) {
                            return;
                        }
                        if (threadItemModel.get_links().getEdit() == null) {
                            ToastUtil.show("您没有编辑权限");
                            return;
                        }
                        PostsDetailFragment.this.showDialog("在手机编辑后，文章可能丢失原有的格式和字体特性，确认编辑？", new MyCacheEditListener.CommonDialogListener() {
                            @Override
                            public void setOnClickYes(View v) {
                                hideDialogFragment();
                                // Opens the editor for this thread. When it returns 200, the
                                // thread is fetched again and the header is rebuilt with force set
                                // to true, since its content frame already has children and would
                                // otherwise be skipped.
                                WritePostForActivityFragment.startActivityForEdit(threadItemModel, (XSBaseActivity) PostsDetailFragment.this.getActivity(), new ActivityResultCallback() {
                                    @Override
                                    public void onActivityResultCall(int resultCode, Intent data) {
                                        if (resultCode == 200) {
                                            showBusyStatus("正在重新加载贴子内容");
                                            reload(new Runnable() {
                                                @Override
                                                public void run() {
                                                    initPostsFrameContent(postsHeaderViewHolder, true);
                                                    PostsDetailFragment.this.cancelBusyStatus();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public int getRequestCode() {
                                        return 777;
                                    }
                                });
                            }

                            @Override
                            public void setOnClickCancel(View v) {
                                hideDialogFragment();
                            }
                        });
                        break;
                    case PostsDetailMenuWindow.DEL_POSTS:       // 删除
                        // Deleting needs a delete link on the thread and a confirmation. On
                        // success the screen closes through finish(true); on failure the server
                        // message is shown.
                        if (threadItemModel == null) {
                            return;
                        }
                        if (threadItemModel.get_links() == null) {
                            return;
                        }
                        if (threadItemModel.get_links().getDelete() == null) {
                            ToastUtil.show("您没有删除权限");
                            return;
                        }
                        PostsDetailFragment.this.showDialog("确定删除这个贴子吗 ？", new MyCacheEditListener.CommonDialogListener() {
                            @Override
                            public void setOnClickCancel(View v) {
                                hideDialogFragment();
                            }

                            @Override
                            public void setOnClickYes(View v) {
                                hideDialogFragment();
                                showBusyStatus("正在删除");
                                postsDetailService.deleteThread(threadItemModel.getId(), getContext(), new XSCallBack() {
                                    @Override
                                    public void onCall(Result result) {
                                        cancelBusyStatus();
                                        if (result == null) {
                                            ToastUtil.show("删除成功");
                                            finish(true);
                                        } else {
                                            ToastUtil.show("删除失败" + result.getContent());
                                        }
                                    }
                                });
                            }
                        });
                        break;
                    case PostsDetailMenuWindow.SHARE:
                        showShareView();
                        break;
                    case PostsDetailMenuWindow.ONLY_LAND:          // 只看楼主
                        // Toggles the author-only filter, updates the item title to match, and
                        // reloads from page 1 in ascending order whatever order was chosen before.
                        justLookLayer = !justLookLayer;
                        menu.setTitle(justLookLayer ? "取消只看楼主" : "只看楼主");
                        menuWindow.notifyDataSetChanged();
                        asc = true;
                        loadPostsData(1);
                        break;
                }
            }
        });
        title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuWindow.show();
            }
        });
    }

    /**
     * Asks the share service for this thread's share data and stores only its URL, and only on
     * success.
     */
    private void shareData() {
        shareServiceImpl.lodShare(getActivity(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    shareUrl = shareServiceImpl.getShareModel().getUrl();
                }
            }
        }, ApiConstants.getBBsUrl(), id + "");
    }

    /**
     * The ShareView is created on first use and kept; the listener and share parameters are set
     * again on every open, so they follow the current thread model and shareUrl.
     */
    private void showShareView() {
        if (shareView == null) {
            this.shareView = new ShareView(getContext(), 1);
        }
        shareView.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                // Each callback posts its toast through runOnMainThread so the views are touched
                // on the main thread.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = platform.getName();
                        // The success toast is skipped when the platform name is Wechat.NAME or
                        // WechatMoments.NAME.
                        if (!WechatMoments.NAME.equals(name) && !Wechat.NAME.equals(name)) {
                            ToastUtil.showLoadError(mContext, 0, "分享成功");
                        }
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, final Throwable throwable) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLoadError(getContext(), 0, "分享失败" + throwable.getMessage());
                    }
                });
            }

            @Override
            public void onCancel(final Platform platform, int i) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String name = platform.getName();
                        // The cancel toast is skipped only for SinaWeibo.NAME.
                        if (!name.equals(SinaWeibo.NAME)) {
                            ToastUtil.showLoadError(getContext(), 0, "取消分享");
                        }
                    }
                });
            }
        });
        if (threadItemModel.get_links() != null) {
            threadItemModel.get_links().getShare();
        }
        String subject = threadItemModel.getSubject();
        String imgUrl = "";

        // The share image is the first preview image when there is one and it is not empty;
        // otherwise an empty string is passed.
        if (threadItemModel.getPreviewImages() != null) {
            if (threadItemModel.getPreviewImages().size() > 0) {
                if (!TextUtils.isEmpty((CharSequence) threadItemModel.getPreviewImages().get(0))) {
                    imgUrl = threadItemModel.getPreviewImages().get(0);
                }
            }
        }
        // The subject fills both title and text slots, and shareUrl fills all four link slots.
        ShareModel shareModel1 = new ShareModel(threadItemModel.getSubject(), shareUrl, subject, shareUrl, shareUrl, shareUrl, imgUrl);
        shareView.initShareParams(shareModel1);
        shareView.showAtLocation(getRootView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView tvHint1;
    private View permissionHint;
    private ThreadItemModel threadItemModel;
    private PostDetailMoreView postDetailMoreView;

    /**
     * Builds the adapter over the list returned by the service's getPostItemModels, overriding its
     * reply and more-options hooks, then hands the same list and adapter to PostDetailMoreView and
     * starts the thread load.
     */
    private void initData(final XSBaseActivity activity) {

        List<PostItemModel> postItemModels = postsDetailService.getPostItemModels();
        mPostsDetailAdapter = new PostsDetailAdapter(activity, postItemModels, postsDetailService, postsHeaderViewHolder) {
            @Override
            public void onOpenReply(int viewCount, PostItemModel parentItem, PostItemModel item, String URL) {
                // Opens the full reply view for one floor; when it returns with any code other
                // than 200, the list is reloaded from page 1.
                ReplyAllDetailFragment.start((XSBaseActivity) PostsDetailFragment.this.getActivity(), parentItem, item, viewCount, URL, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode != 200) {
                            loadPostsData(1);
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 7;
                    }
                });
            }

            @Override
            public void showMoreMsg(final int type, final PostItemModel mPostItemModel, final int floor, final String pid, int left, final int height) {
                // Forwards the tapped floor, its position and type to the popup that shows more
                // options.
                postDetailMoreView.showMoreMsg(left, height, floor, type, mPostItemModel, pid);
            }
        };
        postDetailMoreView = new PostDetailMoreView(getFragmentManager(), getContext(), getRootView(), mPostsDetailAdapter, postItemModels);
        getPostInfo();
    }

    /**
     * Loads the thread itself. On success it fills the header, marks the author for the adapter,
     * sets the like button, builds the menu and loads the floors at the start page in ascending
     * order. Error code 1401 with status 403 opens the encryption layout, error code 0 with status
     * 403 shows the no-permission hint, and anything else shows the server message.
     */
    private void getPostInfo() {
        postsDetailService.loadThreadItemModel(id, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    threadItemModel = postsDetailService.getThreadItemModel();
                    mPostsDetailAdapter.setLandlord(threadItemModel.getAuthor());
                    initPostsFrameContent(postsHeaderViewHolder, false);
                    // Position 0 is where the header is redrawn after its views are filled.
                    mPostsDetailAdapter.notifyItemChanged(0);
                    setPriseUp();
                    initMenus(threadItemModel, mContext);
                    asc = true;
                    loadPostsData(page);
                } else {
                    if (result.getErrorCode() == 1401 && result.getStatusCode() == 403) {
                        showPostDetailEncryView();
                    } else if (result.getErrorCode() == 0 && result.getStatusCode() == 403) {
                        showPermissionView();
                    } else {
                        ToastUtil.show(result.getContent());
                    }
                }
            }
        }, getContext());

    }

    /**
     * Sets the input bar's like button: support value 1 means liked, while a missing support model
     * or any other value means not liked.
     */
    private void setPriseUp() {
        if (threadItemModel == null) {
            return;
        }
        SupportModel supportType = threadItemModel.getSupportType();
        if (supportType == null) {
            postCommitWidget.setDisSupport();
        } else {
            if (supportType.getSupport() == 1) {
                postCommitWidget.setSupport();
            } else {
                postCommitWidget.setDisSupport();
            }
        }
    }

    /**
     * Refreshes the model, menu and like button, then runs callback if one was given. The header
     * and post list are not rebuilt here. The menu is updated only once initMenus has built it.
     */
    private void reload(final Runnable callback) {
        postsDetailService.loadThreadItemModel(id, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    threadItemModel = postsDetailService.getThreadItemModel();
                    if (menuWindow != null) {
                        menuWindow.setUserExtension(threadItemModel);
                    }
                    setPriseUp();
                    if (callback != null) {
                        callback.run();
                    }
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        }, getContext());
    }

    /**
     * Shown when the thread may not be viewed; the menu button is disabled as well.
     */
    private void showPermissionView() {
        permissionHint.setVisibility(View.VISIBLE);
        tvHint1.setVisibility(View.VISIBLE);
        tvHint1.setText(R.string.post_detail_no_permit_check_post);
        hideTopButton();
    }


    /**
     * 加载数据
     */
    private void loadPostsData(int page) {
        showBusyStatus();
        mPostsDetailAdapter.setAsc(asc);
        postsDetailService.loadThreadPostsList(justLookLayer, asc, page, getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                cancelBusyStatus();
                if (result == null) {
                    processResponseData();
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    /**
     * Shows the load-previous button in the header when show is true and removes it from layout
     * otherwise.
     */
    private void showLoadPerv(boolean show, PostsHeaderViewHolder postsHeaderViewHolder) {
        if (show) {
            postsHeaderViewHolder.loadPervBtn.setVisibility(View.VISIBLE);
        } else {
            postsHeaderViewHolder.loadPervBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the service state after any page load: it resets the adapter's open more-message
     * flags, shows load-previous only when the service has an earlier page, passes current page
     * and total count for floor numbering, redraws, and tells the list whether load-more should
     * still fire.
     */
    private void processResponseData() {
        MetaModel metaModel = postsDetailService.getPostListMetaModel();
        mPostsDetailAdapter.initMoreMsgOpenFlag();
        boolean loadComplete = postsDetailService.isLoadComplete();
        int currentPage = metaModel.getCurrentPage();
        showLoadPerv(postsDetailService.hasPrev(), postsHeaderViewHolder);
        mPostsDetailAdapter.setCurrentPage(currentPage);
        mPostsDetailAdapter.setTotalCount(metaModel.getTotalCount());
        mPostsDetailAdapter.notifyDataSetChanged();
        mSuperRecyclerView.setLoadComplete(loadComplete);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.posts_detail_fragment;
    }

    @Override
    public void onEvent(MessageEvent message) {

    }

    @Override
    public Object getAdapter() {
        return mPostsDetailAdapter;
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        mSuperRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        return mSuperRecyclerView;
    }

    @Override
    public void onMoreAsked(int i, int i2, int i3) {
        postsDetailService.loadThreadPostsListNextPage(getContext(), new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    processResponseData();
                } else {
                    ToastUtil.show(result.getContent());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only stops the spinner; no data is reloaded.
        mSuperRecyclerView.getSwipeToRefresh().setRefreshing(false);
    }

    /**
     * Caches the header views from posts_detail_head: author, role icon, post info line, title,
     * content frame, like count, load-previous button and forum row.
     */
    public static class PostsHeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView userAvatarView, ivUserRole;
        TextView userNameView;
        TextView postInfoView, totalScoreView, loadScoreMore;
        TextView titleView;
        LinearLayout contentFrame;
        View loadPervBtn;
        RelativeLayout post_rl;
        TextView name_tv;

        public PostsHeaderViewHolder(View itemView) {
            super(itemView);
            userAvatarView = (ImageView) itemView.findViewById(R.id.userAvatarView);
            ivUserRole = (ImageView) itemView.findViewById(R.id.ivUserRole);
            postInfoView = (TextView) itemView.findViewById(R.id.postInfoView);
            userNameView = (TextView) itemView.findViewById(R.id.userNameView);
            titleView = (TextView) itemView.findViewById(R.id.titleView);
            contentFrame = (LinearLayout) itemView.findViewById(R.id.contentFrame);
            totalScoreView = (TextView) itemView.findViewById(R.id.totalScoreView);
            loadScoreMore = (TextView) itemView.findViewById(R.id.loadScoreMore);
            loadPervBtn = itemView.findViewById(R.id.btnLoadPerv);
            post_rl = (RelativeLayout) itemView.findViewById(R.id.post_rl);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

    /**
     * setCompoundDrawables draws with the bounds set on the drawable, so the bounds are set to its
     * minimum size first; the pressed icon is used and support becomes true.
     */
    private void setSupport(TextView textView) {
        Resources resources = XSApplication.getInstance().getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_up_press);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        support = true;
    }

    /**
     * Same as setSupport but with the plain icon, and support becomes false.
     */
    private void setDisSupport(TextView textView) {
        Resources resources = XSApplication.getInstance().getResources();
        Drawable drawable = resources.getDrawable(R.drawable.ic_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        support = false;
    }

    /**
     * Sets the header's like count from the master post, when present, and picks the icon from the
     * support model: value 1 means liked, while null or any other value means not liked.
     */
    private void initSupportView(TextView textView) {
        if (threadItemModel == null) {
            return;
        }
        PostItemModel master = threadItemModel.getMaster();
        if (master != null) {
            textView.setText(master.getUp() + "");
        }
        SupportModel supportType = threadItemModel.getSupportType();
        if (supportType == null) {
            setDisSupport(textView);
        } else {
            if (supportType.getSupport() == 1) {
                setSupport(textView);
            } else {
                setDisSupport(textView);
            }
        }
    }

    /**
     * Builds the colored info line. An empty timestamp becomes a single space before it is
     * converted to a date, and the time text is the second entry of the interval from that date to
     * now.
     */
    private void setPostHeaderInfo(PostsHeaderViewHolder postsHeaderViewHolder, String dateTimeStamp, int viewCount, int commentCount) {
        String dateTimeStamp1 = dateTimeStamp;
        if (TextUtils.isEmpty(dateTimeStamp1)) {
            dateTimeStamp1 = " ";
        }
        String date = TimeUtil.timeStampToDate(dateTimeStamp1);
        String curDate = TimeUtil.getDateTimeFromSystem();

        String[] timeInterval = TimeUtil.getTimeInterval(date,
                curDate);
        String timeStr = timeInterval[1];
        String format = XSApplication.getInstance().getResources().getString(R.string.post_info);
        String result = String.format(format, timeStr, viewCount, commentCount);
        // The offsets assume the format puts one character and three spaces after the time, one
        // character after the view count, and three spaces before the comment count. For example,
        // a 5-character time at index 0 and 120 views give a view span of 9 to 13 and a comment
        // span starting at 16 and running to the end.
        int timeStartPosition = result.indexOf(timeStr);
        int timeEndPosition = timeStartPosition + timeStr.length();
        String viewCountStr = String.valueOf(viewCount);
        int viewCountStartPosition = timeEndPosition + 1 + "   ".length();
        int viewCountEndPosition = viewCountStartPosition + viewCountStr.length() + 1;
        int commentCountStartPosition = viewCountEndPosition + "   ".length();
        int commentCountEndPosition = result.length();
        SpannableString spannableString = new SpannableString(result);

        // The time is drawn in the other-day color unless the first interval entry is "0".
        int timeColor = R.color.common_otherday_time;
        if (timeInterval[0].equals("0")) {         // 今天
            timeColor = R.color.common_today_time;
        }
        spannableString.setSpan(new ForegroundColorSpan(XSApplication.getInstance().getResources().getColor(timeColor)), timeStartPosition, timeEndPosition,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(XSApplication.getInstance().getResources().getColor(R.color.post_head_num)), viewCountStartPosition, viewCountEndPosition,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(XSApplication.getInstance().getResources().getColor(R.color.post_head_num)), commentCountStartPosition, commentCountEndPosition,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        postsHeaderViewHolder.postInfoView.setText(spannableString);
    }

    /**
     * Fills the header from the thread model. The like count and the load-previous button are
     * always updated, but once the content frame has children the rest is skipped unless force is
     * true, so repeated calls do not add the post content again.
     */
    private void initPostsFrameContent(final PostsHeaderViewHolder postsHeaderViewHolder, boolean force) {
        initSupportView(postsHeaderViewHolder.totalScoreView);
        if (showPerv) {
            postsHeaderViewHolder.loadPervBtn.setVisibility(View.VISIBLE);
        } else {
            postsHeaderViewHolder.loadPervBtn.setVisibility(View.GONE);
        }
        if (threadItemModel == null) {
            return;
        }
        boolean userExtenInit = postsHeaderViewHolder.contentFrame.getChildCount() > 0;
        if (userExtenInit && !force) {
            return;
        }
        String userName = threadItemModel.getAuthor();
        String imgUrl = threadItemModel.getUser().getAvatar();
        String role = threadItemModel.getRole();
        // A trailing space is added to the name and to the title below.
        postsHeaderViewHolder.userNameView.setText(userName + " ");
        ImageLoaderUtil.displayImageAvatar(getContext(), imgUrl, postsHeaderViewHolder.userAvatarView);
        RoleUtil.setRolesImage(role, postsHeaderViewHolder.ivUserRole);
        // Tapping the avatar opens the author's homepage with the user id passed as a string under
        // "uid".
        postsHeaderViewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int userId = threadItemModel.getUser().getId();
                Bundle bundle = new Bundle();
                bundle.putString("uid", userId + "");
                gotoActivity(HomepageActivity.class, bundle);
            }
        });
        // The forum name is only set when the thread has a current forum with a non-empty name.
        if (threadItemModel.getCurrentForum() != null) {
            if (!TextUtils.isEmpty(threadItemModel.getCurrentForum().getName())) {
                postsHeaderViewHolder.name_tv.setText(threadItemModel.getCurrentForum().getName());
            }
        }
        // Tapping the forum row opens that forum with its follow state, id and isAdvice false,
        // then closes this screen.
        postsHeaderViewHolder.post_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForumActivity.class);
                intent.putExtra("attention", threadItemModel.getCurrentForum().getIs_follower() + "");
                intent.putExtra("forumId", threadItemModel.getCurrentForum().getId());
                intent.putExtra("isAdvice", false);
                startActivity(intent);
                finish();
            }
        });
        // The created time is passed on as a string timestamp, along with the view and reply
        // counts.
        int timeStamp = threadItemModel.getCreated_dt();
        int viewCount = threadItemModel.getView_count();
        int commentCount = threadItemModel.getReply_count();
        setPostHeaderInfo(postsHeaderViewHolder, String.valueOf(timeStamp), viewCount, commentCount);
        String title = threadItemModel.getSubject();
        postsHeaderViewHolder.titleView.setText(title + " ");
        // The master post's content goes through FilterHtml.replaceP_br and is then rendered into
        // the content frame along with the thread's placeholder data.
        String content = FilterHtml.replaceP_br(threadItemModel.getMaster().getContent());
        postsDataProcessUtil.processContentData(postsHeaderViewHolder.contentFrame, content, threadItemModel.getPlaceholder());
        // Tapping the like count opens the list of likers for the master post, with its id, up
        // count and the thread subject.
        postsHeaderViewHolder.loadScoreMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostItemModel postItemModel = threadItemModel.getMaster();
                SupportFragment.start((XSBaseActivity) getContext(), postItemModel.getId(), postItemModel.getUp(), threadItemModel.getSubject());
            }
        });
        postsHeaderViewHolder.loadPervBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBusyStatus();
                postsDetailService.loadThreadPostsPrevPage(getContext(), new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        cancelBusyStatus();
                        if (result == null) {
                            mPostsDetailAdapter.initMoreMsgOpenFlag();
                            showLoadPerv(postsDetailService.hasPrev(), postsHeaderViewHolder);
                            mPostsDetailAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(result.getContent());
                        }
                    }
                });
            }
        });
    }

    /**
     * Created in onActivityCreated with the fragment's context; initPostsFrameContent uses it to
     * render the master post into the header.
     */
    private PostsDetailAdapter.PostsDataProcessUtil postsDataProcessUtil;

}
