/*
 * Base fragment that gives each screen shared plumbing: it caches the host activity on attach,
 * tracks the most recently resumed instance in a static field, and after activity creation builds
 * an ACache and schedules initDelayed 800 ms later. Subclasses call initProgressBar or
 * initReplyTipDialog once their view exists; these inflate overlays into the child with id
 * rootView and start them hidden, and the show and hide methods then toggle them. Static helpers
 * launch CommonActivity or MainActivity with a fragment name and bundle as extras and apply slide
 * transitions. It also provides dialogs, toasts, a share panel, and a chat-server login whose
 * success and error paths both store credentials, broadcast an exit intent and finish the host.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.garravex.appedu.R;
import com.garravex.xshuanxinlib.chat.DemoApplication;
import com.garravex.xshuanxinlib.chat.utils.HuanXinUtils;
import com.garravex.xsteachbbs.CommonActivity;
import com.garravex.xsteachbbs.MainActivity;
import com.garravex.xsteachbbs.impl.CommonDialogListener;
import com.garravex.xsteachbbs.utils.ACache;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.HashMap;

public class BaseFragment extends Fragment {


    /**
     * Fully qualified class name used as the log tag, so every subclass logs under this same tag.
     */
    private static final String TAG = BaseFragment.class.getName();
    /**
     * Set in onResume and cleared in onDestroy, so it holds the last resumed fragment; a paused
     * fragment stays here until it is destroyed or another one resumes.
     */
    private static BaseFragment current;

    /**
     * Null until onActivityCreated runs.
     */
    public ACache acache;


    /**
     * header bar
     */
    public ImageView ivLeftMenu;
    /**
     * ivRightMenu is filled only by initHeader and tvRightMenu only by initHeaderBtn, so whichever
     * one the subclass did not call stays null.
     */
    public TextView tvTitle;
    public ImageView ivRightMenu;
    public TextView tvRightMenu;


    /** 根视图 */
    public ViewGroup rootView;
    /** 进度条 视图 */
    private View progressbarView;
    /** 发表回复提示 视图 */
    private View relpyTipView;
    /** 发表回复提示  图标 */
    private ImageView replyTipBar;
    /** 发表回复提示  文本 */
    private TextView replyTipTextView;

    /**
     * 获取当前fragment
     */
    public static BaseFragment getCurrent() {
        return current;
    }

    /**
     * Host activity cached in onAttach; most helpers below use it instead of getActivity().
     */
    public Activity context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

    }

    @Override
    public void onResume() {
        super.onResume();
        current = this;
    }

    @Override
    public void onDestroy() {

        // Only clear the static reference if no other fragment has resumed since, otherwise the
        // newer fragment would be lost.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * The Handler is built on the calling thread, which is the main thread here, so initDelayed
     * runs on the UI thread 800 ms after the activity is created.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        acache = ACache.get(context);

        // 延迟初始化
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initDelayed();
            }
        }, 800);


    }


    /** 显示对话框 */
    public void showDialog(String msg, CommonDialogListener commonDialogListener) {
        try {
            // Any exception from building or showing the dialog is printed and swallowed, so the
            // caller gets neither a dialog nor an error.
            CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
            commonDialogFragment.setStyle(R.style.DialogStyle, R.style.DialogStyle);

            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            commonDialogFragment.setArguments(bundle);

            commonDialogFragment.setOnClickListener(commonDialogListener);

            commonDialogFragment.show(getFragmentManager(), CommonDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 显示对话框 */
    public void showDialog(SpannableString spannableString, CommonDialogListener commonDialogListener) {

        try {
            CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
            commonDialogFragment.setStyle(R.style.DialogStyle, R.style.DialogStyle);

            Bundle bundle = new Bundle();
            // The "msg" argument gets a single space, while the styled text is handed over
            // separately through setMsgSpannableString.
            bundle.putString("msg", " ");
            commonDialogFragment.setArguments(bundle);

            commonDialogFragment.setMsgSpannableString(spannableString);
            commonDialogFragment.setOnClickListener(commonDialogListener);

            commonDialogFragment.show(getFragmentManager(), CommonDialogFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示版本更新对话框
     * @param cancelable 是否可用退出
     */
    public void showUpdateDialog(String msg, CommonDialogListener commonDialogListener, boolean cancelable) {
        // The cancelable flag chooses the title string, and only the forced variant gets custom
        // button labels. An empty msg puts the title into "msg" with no "title" key; for example
        // showUpdateDialog("", l, true) shows the check-update text as the body. Unlike
        // showDialog, nothing here is caught.
        CommonDialogFragment commonDialogFragment = new CommonDialogFragment();
        commonDialogFragment.setStyle(R.style.DialogStyle, R.style.DialogStyle);

        Bundle bundle = new Bundle();
        String title = "";
        if(cancelable ) {
            title = context.getResources().getString(R.string.set_check_update_msg);
        }else{
            title = context.getResources().getString(R.string.set_check_update_msg_force);
            bundle.putString("leftBtn","暂不下载");
            bundle.putString("rightBtn","确定下载");
        }
        bundle.putString("remark","alterRightBtnTextColor");
        bundle.putBoolean("cancelable",cancelable);
        if (TextUtils.isEmpty(msg)) {
            bundle.putString("msg", title);
        } else {
            bundle.putString("title", title);
            bundle.putString("msg", msg);
        }
        commonDialogFragment.setArguments(bundle);

        commonDialogFragment.setOnClickListener(commonDialogListener);

        commonDialogFragment.show(getFragmentManager(), CommonDialogFragment.class.getSimpleName());

    }

    public void hideDialogFragment() {
        // Expects a dialog shown under the same tag that showDialog and showUpdateDialog use to be
        // present.
        CommonDialogFragment commonDialogFragment = (CommonDialogFragment) getFragmentManager()
                .findFragmentByTag(CommonDialogFragment.class.getSimpleName());
        commonDialogFragment.dismiss();
    }

    /**
     * Finishes the host with the left-slide exit transition; a null context makes this a no-op and
     * exceptions are swallowed.
     */
    public void finish() {
        try {
            if (context != null) {
                context.finish();
                finishActivityAnimat(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context must be an Activity because it is cast before overriding the transition.
     */
    public static void finishActivityAnimat(Context context) {
        if (context != null) {
            ((Activity)context).overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
        }
    }

    /**
     * No null guard, so the fragment must be attached. dealLoginSuccessForGuest passes false to
     * close the host without the slide.
     */
    public void finish(boolean isAnimator) {
        context.finish();
        if (isAnimator) {
            context.overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
        }
    }

    /**
     * A null EditText is ignored; otherwise the keyboard is hidden using that field's window
     * token.
     */
    public void hideSoftInputAt(EditText et) {
        if (et != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }


    /**
     * Empty hook that subclasses override for deferred setup; onActivityCreated calls it 800 ms
     * later.
     */
    public void initDelayed() {

    }

    /**
     * Needs getView() to be non-null, so call it after onCreateView has returned; the overload
     * taking a View works on a view that is not attached yet. Either layout must contain an id
     * rootView.
     */
    public void initProgressBar() {
        rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        initBar();
    }

    public void initProgressBar(View v) {
        rootView = (ViewGroup) v.findViewById(R.id.rootView);
        initBar();
    }


    private void initBar() {
        // Inflated with no parent, so layout params are set by hand. The top margin equals the
        // header height, which leaves the header uncovered while the overlay fills the rest of
        // rootView.
        progressbarView = LayoutInflater.from(context).inflate(R.layout.common_progress_bar, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.topMargin = getResources().getDimensionPixelOffset(R.dimen.common_header_height);
        progressbarView.setLayoutParams(params);
        // Having a click listener makes the overlay clickable, so it consumes taps and content
        // underneath cannot be touched while it is visible.
        progressbarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onclick rlProgressBarFrame ...");
            }
        });

        // The view is added and then hidden at once, so it stays invisible until showProgressBar
        // is called.
        rootView.addView(progressbarView);
        hideProgressBar();
    }

    /**
     * 显示进度条
     */
    public void showProgressBar() {
        // Goes through runOnUiThread so it can be called from worker threads; before initBar has
        // run, progressbarView is null and nothing happens.
        if (progressbarView != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressbarView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (progressbarView != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressbarView.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * Reuses rootView if initProgressBar already found it. This must run before any show or hide
     * reply-tip call, because those use the views without null checks.
     */
    public void initReplyTipDialog() {
        if (rootView == null) {
            rootView = (ViewGroup) getView().findViewById(R.id.rootView);
        }
        relpyTipView = LayoutInflater.from(context).inflate(R.layout.common_reply_tip, null);
        relpyTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "onclick relpyTipView ...");
            }
        });
        replyTipBar = (ImageView) relpyTipView.findViewById(R.id.replyTipBar);
        replyTipTextView = (TextView) relpyTipView.findViewById(R.id.replyTipTextView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(relpyTipView, params);

        hideReplyTipDialog();
    }

    /**
     * The replyTipBar drawable must be an AnimationDrawable. This method is not posted to the UI
     * thread, so callers must already be on it.
     */
    public void showReplyTipDialog() {
        relpyTipView.setVisibility(View.VISIBLE);

        // 发表中...
        replyTipTextView.setText("发表中");
        replyTipBar.setVisibility(View.VISIBLE);
        ((AnimationDrawable) replyTipBar.getDrawable()).start();
    }

    public void hideReplyTipDialog() {
        relpyTipView.setVisibility(View.GONE);
        ((AnimationDrawable) replyTipBar.getDrawable()).stop();
    }

    /**
     * Stops the spinner, hides the icon and shows msg in its place; 1000 ms later the overlay
     * hides and the optional listener's ok() runs. For example, hideReplyTipDialog("done", l)
     * shows "done" for one second before l.ok().
     */
    public void hideReplyTipDialog(String msg, final HideReplyTipDialogListener hideReplyTipDialogListener) {
        ((AnimationDrawable) replyTipBar.getDrawable()).stop();
        replyTipBar.setVisibility(View.GONE);
        replyTipTextView.setText(msg);
        replyTipTextView.postDelayed(new Runnable() {

            @Override
            public void run() {
                relpyTipView.setVisibility(View.GONE);
                if (hideReplyTipDialogListener != null) {
                    hideReplyTipDialogListener.ok();
                }
            }
        }, 1000);

    }

    /**
     * Callback fired after the reply-tip overlay has finished its delayed hide.
     */
    public interface HideReplyTipDialogListener {
        public void ok();
    }


    public void initHeader() {
        ivLeftMenu = (ImageView) getView().findViewById(R.id.ivLeftMenu);
        ivRightMenu = (ImageView) getView().findViewById(R.id.ivRightMenu);

        tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
    }

    public void initHeaderBtn() {
        ivLeftMenu = (ImageView) getView().findViewById(R.id.ivLeftMenu);
        tvRightMenu = (TextView) getView().findViewById(R.id.tvRightMenu);

        tvTitle = (TextView) getView().findViewById(R.id.tvTitle);
    }


    /**
     * 吐司提示
     */
    public void displayToast(String msg) {
        setToastMsg(msg);
    }


    /**
     * The resource id is resolved through the host activity first, then passes through the same
     * guards as the string overload.
     */
    public void displayToast(int stringId) {
        String msg = context.getString(stringId);
        setToastMsg(msg);
    }

    /**
     * Toasts are dropped with a warning when there is no context or the fragment is not added,
     * instead of being shown from a detached fragment.
     */
    private void setToastMsg(String msg) {
        if (context == null) {
            LogUtil.w(TAG, "context is null . Toast is dismiss !");
            return;
        }
        if (isAdded()) {
            ToastUtil.show(context, msg);
        } else {
            LogUtil.w(TAG, "isAdded is false . Toast is dismiss !");
        }
    }


    /**
     * Opens CommonActivity; the Class overload below passes fragment.getName(), which is the fully
     * qualified class name.
     */
    public static void gotoCommonActivity(Context context, Bundle bundle, String fragmentName) {
        Intent intent = new Intent(context, CommonActivity.class);
        startActivity(context, intent, bundle, fragmentName);

    }

    public static void gotoCommonActivity(Context context, Bundle bundle, Class<? extends Fragment> fragment) {
        Intent intent = new Intent(context, CommonActivity.class);
        startActivity(context, intent, bundle, fragment.getName());
    }

    public static void gotoMainActivity(Context context, Bundle bundle, String fragmentName) {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(context, intent, bundle, fragmentName);
    }


    /**
     * 跳转到别的activity
     */
    private static void startActivity(Context context, Intent intent, Bundle bundle, String fragmentName) {
        intent.putExtra("FragmentName", fragmentName);
        intent.putExtra("FragmentBundle", bundle);
        context.startActivity(intent);
        startActivityAnimat(context);
    }

    public static void startActivityAnimat(Context context) {
        ((Activity)context).overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
    }


    /**
     * 分享帖子
     */
    public void sharedSpeed (String groupName, String invitationName, String website, String image) {
        // Removes every space from the whole message, including spaces inside the group name, post
        // name and URL; for example a group named "a b" becomes "ab". The indexOf check only skips
        // replaceAll when there is nothing to replace.
        String content = "我分享了示例学堂-" + groupName + "的一个贴子：" + invitationName + "，你也来看看吧~地址是:" + website;

        content = content.indexOf(" ") != -1 ? content.replaceAll(" ", "") : content;
        final OnekeyShare oks = new OnekeyShare();
        oks.setTitle(invitationName);
        oks.setText(content);
        oks.setUrl(website);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(website);
        oks.setTitleUrl(website);
        //  分享完成后, 不展示分享结果
        oks.setSilent(true);
        // 分享结果回调
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                try {
                    oks.onError(platform, action, t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                try {
                    // 新浪微博分享完成时不转发回调
                    if(!platform.getName().equals(SinaWeibo.NAME)){
                        oks.onComplete(platform, action, res);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                try {
                    oks.onCancel(platform, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 自定义图标 “使用浏览器打开“
        Bitmap logoweb = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo_web);
        // 自定义图标 “复制链接“
        Bitmap logocopy= BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.logo_copy);
        View.OnClickListener weblistener = new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Opens the post URL with an ACTION_VIEW intent. Any failure, such as no app
                    // being able to handle it, shows a toast instead of crashing.
                    Uri content_url = Uri.parse(website);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    displayToast("打开失败");
                }
            }
        };
        View.OnClickListener copylistener = new View.OnClickListener() {
            public void onClick(View v) {

                // Puts the post URL on the clipboard as plain text, then confirms with a toast.
                ClipboardManager copyq=(ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                copyq.setText(website);
                displayToast("链接成功复制到粘贴板");
            }
        };

        // Adds two custom entries to the share panel, each using the same bitmap for both icon
        // slots.
        oks.setCustomerLogo(logoweb,logoweb,"浏览器打开",weblistener);
        oks.setCustomerLogo(logocopy,logocopy,"复制链接",copylistener);



        oks.show(context);
    }

    /**
     * Stores the nickname, derives chat credentials from uid through HuanXinUtils, and logs in
     * asynchronously. Both onSuccess and onError continue into dealLoginSuccessForGuest, so a
     * failed chat login still completes the app login flow.
     */
    public void LoginHX(String username, String uid) {
        DemoApplication.currentUserNick = username;
        // 登录环信服务器
        final String hxUsername = HuanXinUtils.getUserName(uid);
        final String hxPsw = HuanXinUtils.getPsw(uid);

        LogUtil.i(TAG, hxUsername + " 登录");

        EMChatManager.getInstance().login(hxUsername, hxPsw, new EMCallBack() {// 回调

            @Override
            public void onSuccess() {
                dealLoginSuccessForGuest(hxUsername, hxPsw);
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int errorCode, String message) {
                LogUtil.w(TAG, "登录环信失败:" + errorCode + " " + message);
                // 失败时也按登录成功处理
                dealLoginSuccessForGuest(hxUsername, hxPsw);
            }
        });
    }

    /**
     * 登录环信服务器成功后做的操作
     */
    public void dealLoginSuccessForGuest(final String hxUsername, String hxPsw) {
        // Steps run in order: store the chat session, toast, hide the progress bar, optionally
        // open MainActivity, broadcast the exit intent, and finish the host last so context is
        // still valid for the earlier calls.
        HuanXinUtils.dealLoginSuccess(context,hxUsername,hxPsw);

        HuanXinUtils.showToast(context,context.getString(R.string.login_success));

        hideProgressBar();

        boolean isLoginAfterFinish = false;
        // Missing arguments throw here and are caught, leaving the flag false, which opens
        // MainActivity.
        try {
            isLoginAfterFinish = getArguments().getBoolean("key_login_after_finish" ,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i(TAG, "isLoginAfterFinish:" + isLoginAfterFinish);
        if(!isLoginAfterFinish){
            // MainActivity is started with an empty bundle and a null fragment name.
            gotoMainActivity(context,new Bundle(),null);
        }

        // 广播通知关闭 CommonActivity
        Intent intentExit = new Intent("com.garravex.xsteachbbs.action.exit.activity");
        // Receivers of this exit action tell targets apart by the "receiverType" extra.
        intentExit.putExtra("receiverType", "exitCommonActivityReceiver");
        context.sendBroadcast(intentExit);

        // 关闭当前页面，不带动画
        finish(false);
    }


    /**
     * True only when the cookie exists and a non-empty "loginUser" value is stored in preferences.
     */
    protected boolean checkIsLogin() {
        return CommonUtil.isExistGarravexCookie(context) && !TextUtils.isEmpty(
                PreferencesUtil.getInstance(context).getValue("loginUser", ""));
    }

}
