/*
 * Settings screen that shows and edits stored preferences: playback definition, decoding mode,
 * video cache location, and whether video may play or download without Wi-Fi. It also clears the
 * image cache, checks for a new version, logs the user out and exits the app. onCreate sets the
 * layout and header, then init injects the views, fills every label from PreferencesUtil or
 * DefintionManager, and attaches the click and check listeners. Selection dialogs write the chosen
 * value back to preferences, then refresh their label through setPalyType or setCachePathName. The
 * update check runs requestData, then checkUpdate, then the VersionAPI callbacks; both logout
 * buttons end in logoutHX, whose IM callback closes the screen.
 */
package com.garravex.subject.ui.me;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.kirin.KirinConfig;
import com.baidu.kirin.PostChoiceListener;
import com.baidu.kirin.StatUpdateAgent;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.sdk.api.VersionAPI;
import com.garravex.sdk.api.models.VersionModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.model.ListDialogModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.utils.DevMountInfo;
import com.garravex.utils.VideoFileUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.subject.widget.XSListDialog;
import com.garravex.app.entity.Constants;
import com.garravex.xsteachbbs.service.MessageService;
import com.garravex.xsteachbbs.service.UpdateService;
import com.garravex.xsteachbbs.ui.activity.ForumActivity;
import com.garravex.xsteachbbs.ui.fragment.HelpPW;
import com.garravex.xsteachbbs.ui.fragment.HelpPW.OnDismisser;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.StorageUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * Header views, rootView, acache, mContext and the progress-bar helpers used below are inherited
 * from XSBaseActivity, since none of them is declared here.
 */
public class SetActivity extends XSBaseActivity {
    public static final String TAG = SetActivity.class.getSimpleName();
    @ViewInject(id = R.id.tvVersion)
    TextView tvVersion;
    @ViewInject(id = R.id.tvAdvice)
    TextView tvAdvice;
    @ViewInject(id = R.id.tvClearImageCache)
    TextView tvClearImageCache;
    @ViewInject(id = R.id.tvDefinition)
    TextView tvDefinition;
    @ViewInject(id = R.id.btnLogout)
    Button btnLogout;
    @ViewInject(id = R.id.btnLogoutUser)
    Button btnLogoutUser;
    @ViewInject(id = R.id.ivNew)
    ImageView ivNew;
    @ViewInject(id = R.id.tvCheckUpdate)
    TextView tvCheckUpdate;
    @ViewInject(id = R.id.tvCache)
    TextView tvCache;
    @ViewInject(id = R.id.tvDefinitionType)
    TextView tvDefinitionType;
    @ViewInject(id = R.id.tvPlay)
    TextView tvPlay;
    @ViewInject(id = R.id.tvPlayType)
    TextView tvPlayType;
    @ViewInject(id = R.id.cbNetPlay)
    CheckBox cbNetPlay;
    @ViewInject(id = R.id.cbNetDown)
    CheckBox cbNetDown;
    @ViewInject(id = R.id.tvCachePathName)
    TextView tvCachePathName;
    /**
     * Held as a plain View because only its click listener and its on-screen position are used.
     */
    @ViewInject(id = R.id.tvCachePath)
    View tvCachePath;
    /**
     * A compile-time constant, because it is final and set from a literal, which lets the switch
     * in requestData use it as a case label.
     */
    private final int REQUEST_TYPE_CHECK_UPDATE = 0;
    public static final String CACHE_EX = "外置内存卡";
    /**
     * Same text as the default name setCachePathName shows when no cache path name has been
     * stored.
     */
    public static final String CACHE_IN = "手机内存";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because both the header setup and the view injection in
        // init look views up in it.
        setContentView(R.layout.activity_set);
        initHeaderRTV();
        initProgressBar();
        init();
    }

    @Override
    public void initHeaderRTV() {
        // The base method prepares the header fields that the lines below configure.
        super.initHeaderRTV(); 
        ivLeftMenu.setVisibility(View.VISIBLE);
        tvRightMenu.setVisibility(View.INVISIBLE);

        tvTitle.setText(R.string.set_title);
        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        ivLeftMenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
    }
    /**
     * 缓存路径设置第一次显示帮助提示
     */
    private void initHelp() {
        // Shows the help bubble once: the flag read below defaults to true, and it is set to false
        // only when the user dismisses the bubble.
        final HelpPW helpPW = new HelpPW(SetActivity.this);
        helpPW.setOnDismisser(new OnDismisser() {
            
            @Override
            public void onDismiss(int position) {
                // 用户已看过提示，以后不再显示
                PreferencesUtil.getInstance(SetActivity.this).setValue("help_tip_set_video_cache_path", false);
            }
        });
        
        boolean isShowHelp = PreferencesUtil.getInstance(SetActivity.this).getValue("help_tip_set_video_cache_path", true);
        if(isShowHelp){
            // The 50 ms delay lets layout place tvCachePath first, so getLocationOnScreen returns
            // its real position instead of zeros.
            new Handler().postDelayed(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        /**
                         * 获取控件在屏幕上的位置
                         */
                        int[] location = new int[2];
                        tvCachePath.getLocationOnScreen(location);
                        helpPW.setHelpImage(R.drawable.help_set_video_cache_path);
                        // The bubble's y is the row's top edge on screen, while its x is a fixed
                        // 50 dp from the left that ignores location[0]; on a 2x density screen x
                        // is 100 px.
                        int yRepair = 0; // 气泡的y轴坐标修复量 向下为正
                        int y = location[1] + yRepair;
                        int xRepair = UnitConversionUtil.dpToPx(SetActivity.this, 50); // 气泡的x轴坐标修复量 向右为正
                        int x = xRepair;
                        helpPW.setHelpImagePosition(x, y);
                        helpPW.show(rootView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 50);
        }
    }

    /**
     * Refreshes both playback labels. key_set_play defaults to 1, so soft decoding is shown when
     * nothing is stored; 0 shows hard decoding, and any other value leaves the previous text in
     * place.
     */
    private void setPalyType() {
        tvDefinitionType.setText(DefintionManager.getPlayDefintionText());
        int playType = PreferencesUtil.getInstance(getApplicationContext()).getValue("key_set_play", 1);
        if (playType == 1) {
            tvPlayType.setText("软解");
        } else if (playType == 0) {
            tvPlayType.setText("硬解");
        }
    }

    private void setCachePathName() {
        // The stored name is written by the cache path dialog together with the path; "手机内存" is
        // the fallback when nothing has been saved.
        String pathname = PreferencesUtil.getInstance(getApplicationContext()).getValue("key_set_cache_path_name", "手机内存");
        tvCachePathName.setText(pathname);
    }

    private void init() {
        FinalActivity.initInjectedView(this);
        setPalyType();
        initNet();
        setCachePathName();
        // With no login cookie, the user-logout button is shrunk to 1 px and made invisible rather
        // than gone, and the exit button's top margin is zeroed so it moves up. Both casts assume
        // the parent is a RelativeLayout.
        if (!CommonUtil.isExistGarravexCookie(this)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnLogoutUser.getLayoutParams();
            params.height = 1;
            btnLogoutUser.setLayoutParams(params);
            btnLogoutUser.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams paramsLogout = (RelativeLayout.LayoutParams) btnLogout.getLayoutParams();
            paramsLogout.topMargin = 0;
            btnLogout.setLayoutParams(paramsLogout);
        }
        // Beta builds show the version with a beta suffix and never attach the check-update
        // listener, so tapping that row does nothing.
        if (Constants.IS_BETA) {
            // 如果是内测版本
            ivNew.setVisibility(View.GONE);
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("(v" + PackageUtil.getAppVersionName(this) + "内测版)");
        } else {
            // setIsNewVersion is read here but not written in this class; when true, the
            // new-version badge replaces the version text.
            boolean isNewVersion = PreferencesUtil.getInstance(this).getValue("setIsNewVersion", false);
            if (isNewVersion) {
                ivNew.setVisibility(View.VISIBLE);
                tvVersion.setVisibility(View.INVISIBLE);
            } else {
                ivNew.setVisibility(View.GONE);
                tvVersion.setVisibility(View.VISIBLE);
                tvVersion.setText("(v" + PackageUtil.getAppVersionName(this) + " " + getString(R.string.set_version_hint) + ")");
            }
            tvCheckUpdate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestData(REQUEST_TYPE_CHECK_UPDATE);
                }
            });
        }
        tvAdvice.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ForumActivity.class);
                // Opens the forum screen in advice mode with a fixed forum id, then plays the
                // shared transition animation.
                intent.putExtra("forumId", 181);
                intent.putExtra("isAdvice", true);
                startActivity(intent);
                startActivityAnimat();
            }
        });
        // Shows the current size at start; cleanImageCache recomputes it once clearing finishes.
        setImageCacheSize();
        tvClearImageCache.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = getString(R.string.set_clean_image_chceh_hint);
                final XSDialog xsDialog = new XSDialog(SetActivity.this);
                xsDialog.setMsg(msg);
                xsDialog.setOnClickYesListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clearing runs as a background task, so the dialog is dismissed right
                        // away while the progress bar covers the wait.
                        cleanImageCache();
                        xsDialog.dismiss();
                    }

                });
                xsDialog.setOnClickCancelListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        xsDialog.dismiss();
                    }
                });
                xsDialog.show();
            }
        });
        btnLogoutUser.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = getString(R.string.set_exit_user);
                final XSDialog xsDialog = new XSDialog(SetActivity.this);
                xsDialog.setMsg(msg);
                xsDialog.setOnClickYesListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 退出登陆主要做了如下工作：
                        // 清空登陆用户信息
                        // 退出环信服务器
                        ImageLoaderUtil.stop();
                        xsDialog.dismiss();
                        // Resets the stored login to sentinel values: user id -1000, empty
                        // password, non-SVIP and invite id -1. Other screens presumably treat
                        // these as logged out.
                        PreferencesUtil.getInstance(getApplicationContext()).setValue("loginUserId", -1000);
                        PreferencesUtil.getInstance(getApplicationContext()).setValue("loginPwd", "");
                        PreferencesUtil.getInstance(getApplicationContext()).setValue("login_is_svip", false);
                        PreferencesUtil.getInstance(getApplicationContext()).setValue("key_invite_user_id", -1);

                        // Clears cookies and the last user's data and finishes to the main screen
                        // once the IM logout returns, whether it succeeds or fails.
                        logoutHX(true, true);
                        // 暂停正在下载的任务
                        List<DownloadItemModel> mDownloadList = DownloadCacheService.mDownloadList;
                        // The download list is static state shared with DownloadCacheService and
                        // may still be null, so it is checked before use. Each item that is still
                        // downloading is marked paused, and stopDownloader is called once for each
                        // such item.
                        if (mDownloadList != null) {
                            for (DownloadItemModel m : mDownloadList) {
                                if (m != null && m.getDownloadStatus() == DownloadItemModel.STATUS_DOWNLOADING) {
                                    m.setDownloadStatus(DownloadItemModel.STATUS_PAUSE);
                                    DownloadCacheService.stopDownloader();
                                }
                            }
                        }
                        // 关闭下载服务
                        Intent downloadSerivceIntent = new Intent(SetActivity.this, DownloadCacheService.class);
                        downloadSerivceIntent.setAction("com.garravex.subject.service.cache.action");
                        stopService(downloadSerivceIntent);
                    }
                });
                xsDialog.setOnClickCancelListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        xsDialog.dismiss();
                    }
                });
                xsDialog.show();
            }
        });
        btnLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = getString(R.string.set_exit);
                final XSDialog xsDialog = new XSDialog(SetActivity.this);
                xsDialog.setMsg(msg);
                xsDialog.setOnClickYesListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Exit sends a broadcast tagged exitActivityReceiver so listening
                        // activities close, then logs out of IM with clearUser false, so cookies
                        // and the cached user stay for the next launch.
                        ImageLoaderUtil.stop();
                        xsDialog.dismiss();
                        Intent intent = new Intent("com.garravex.xsteachbbs.action.exit.activity");
                        intent.putExtra("receiverType", "exitActivityReceiver");
                        sendBroadcast(intent);
                        // 退出时不清理用户数据
                        logoutHX(false, false);

                    }
                });
                xsDialog.show();
            }
        });
        tvDefinition.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds three definition options with values 1, 2 and 3, marking the one equal to
                // DefintionManager's current value; for example, a stored 2 preselects "高清优先".
                int playType = DefintionManager.getPlayDefintion();
                List<ListDialogModel> list = new ArrayList<ListDialogModel>();
                ListDialogModel listModel = new ListDialogModel();
                listModel.setTitle("流畅优先");
                listModel.setValues(1);
                listModel.setSelectStatus(playType == listModel.getValues());
                list.add(listModel);
                listModel = new ListDialogModel();
                listModel.setTitle("高清优先");
                listModel.setValues(2);
                listModel.setSelectStatus(playType == listModel.getValues());
                list.add(listModel);
                listModel = new ListDialogModel();
                listModel.setTitle("超清优先");
                listModel.setValues(3);
                listModel.setSelectStatus(playType == listModel.getValues());
                list.add(listModel);
                final XSListDialog listDialog = new XSListDialog(SetActivity.this, list);
                listDialog.setTitle(tvDefinition.getText().toString());
                listDialog.setOnItemOnClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                        // The row's model is read from its view tag under key_tag; a row without a
                        // tag is ignored and the dialog stays open.
                        ListDialogModel model = (ListDialogModel) view.getTag(R.string.key_tag);
                        if (model != null) {
                            // The choice is saved through DefintionManager, and setPalyType then
                            // reads it back to update the label.
                            DefintionManager.setPlayDefintion(model.getValues());
                            listDialog.getAdapter().setSelect(position);
                            listDialog.dismiss();
                            setPalyType();
                        }
                    }
                });
                listDialog.show();
            }
        });
        tvPlay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both rows start unselected; the selection is applied after the listener is set,
                // based on the stored key_set_play.
                List<ListDialogModel> list = new ArrayList<ListDialogModel>();
                ListDialogModel listModel = new ListDialogModel();
                listModel.setTitle("软解优先");
                listModel.setValues(1);
                listModel.setSelectStatus(false);
                list.add(listModel);
                listModel = new ListDialogModel();
                listModel.setTitle("硬解优先");
                listModel.setValues(0);
                listModel.setSelectStatus(false);
                list.add(listModel);
                final XSListDialog listDialog = new XSListDialog(SetActivity.this, list);
                listDialog.setTitle(tvPlay.getText().toString());
                listDialog.setOnItemOnClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                        ListDialogModel model = (ListDialogModel) view.getTag(R.string.key_tag);
                        if (model != null) {
                            PreferencesUtil.getInstance(getApplicationContext()).setValue("key_set_play", model.getValues());
                            listDialog.getAdapter().setSelect(position);
                            listDialog.dismiss();
                            setPalyType();
                        }
                    }
                });
                // Maps the stored value to a row: 1 selects row 0 (soft), 0 selects row 1 (hard),
                // and any other value selects nothing.
                int playType = PreferencesUtil.getInstance(getApplicationContext()).getValue("key_set_play", 1);
                if (playType == 1) {
                    listDialog.getAdapter().setSelect(0);
                } else if (playType == 0) {
                    listDialog.getAdapter().setSelect(1);
                }
                listDialog.show();
            }
        });
        tvCachePath.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ListDialogModel> list = new ArrayList<ListDialogModel>();
                // Row 0 always describes sd0path, the default storage path, and shows its free
                // space in the title.
                String sd0path = FileUtil.getSDPath();// 这个为默认 存储路径，这个路径是确定的
                String sd0Size = StorageUtil.getSDAvailableSizeStr(SetActivity.this, sd0path);
                final ListDialogModel listModel = new ListDialogModel();
                listModel.setTitle("手机内存(剩余：" + sd0Size + ")");
                listModel.setSelectStatus(false);
                listModel.setCahcePath(true);
                String internal = DevMountInfo.getInstance().getInternalSDCardPath();
                String external = DevMountInfo.getInstance().getExternalSDCardPath();
                String sd1path;
                     // If no external card path is known, or it differs from sd0path, then sd0path
                     // is phone memory and the second row offers the external card. Otherwise
                     // sd0path is itself the external card: row 0 is relabelled and uses
                     // VideoFileUtil's path, and the second row offers internal storage. For
                     // example, with sd0path A and external B, row 0 is phone memory at A and row
                     // 1 is the card at B.
                     if(TextUtils.isEmpty(external)||!sd0path.equals(external)){
                         // 当获取的外置内存卡路径为空时，则当前内存卡为手机内存卡
                         // 当获取的外置内存卡路径和当前内存卡路径不相同时，则当前内存卡为手机内存卡
                         sd1path = external;
                         listModel.setPath(sd0path);
                     }else{
                        // 当获取的外置内存卡路径和当前内存卡路径相同时，则当前内存卡为外置内存卡
                        sd1path = internal;
                        listModel.setTitle("外置内存卡(剩余：" + sd0Size + ")");
                        listModel.setPath(VideoFileUtil.getExternalSDCardPath(SetActivity.this,external));
                 }
                 list.add(listModel);
                 ListDialogModel listModel2 = new ListDialogModel();

                // The second row gets a path only when sd1path is known. If it is empty, the row
                // reads "外置内存卡(无)" with no path, and the click listener ignores it because of its
                // empty-path check.
                if (!TextUtils.isEmpty(sd1path)) {
                    String sd1Size = StorageUtil.getSDAvailableSizeStr(SetActivity.this, sd1path);
                    // Decides the second row's label by whether sd1path is the external card: the
                    // card gets VideoFileUtil's app-specific path, while internal storage uses
                    // sd1path as it is.
                    if (!TextUtils.isEmpty(external)&&sd1path.equals(external)) {
                        listModel2.setTitle("外置内存卡(剩余：" + sd1Size + ")");
                        listModel2.setPath(VideoFileUtil.getExternalSDCardPath(SetActivity.this,external));
                    }else{
                        listModel2.setTitle("手机内存(剩余：" + sd1Size + ")");
                        listModel2.setPath(sd1path);
                    }
                } else {
                    listModel2.setTitle("外置内存卡(无)");
                }

                listModel2.setCahcePath(true);
                listModel2.setSelectStatus(false);
                list.add(listModel2);

                final XSListDialog listDialog = new XSListDialog(SetActivity.this, list);
                listDialog.setTitle("缓存路径设置");
                listDialog.setOnItemOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                        ListDialogModel model = (ListDialogModel) view.getTag(R.string.key_tag);
                        // A row is accepted only if it carries a non-empty path; the path and its
                        // display name are saved together so the label stays in step with the
                        // stored path.
                        if (model != null && !TextUtils.isEmpty(model.getPath())) {
                            PreferencesUtil.getInstance(getApplicationContext()).setValue("key_set_cache_path", model.getPath());
                            PreferencesUtil.getInstance(getApplicationContext()).setValue("key_set_cache_path_name", model.getPathName());
                            listDialog.getAdapter().setSelect(position);
                            listDialog.dismiss();
                            // These lines only log the resulting video directory and the app's
                            // file directories; they change no state.
                            String filePath = VideoFileUtil.getVideoFilesPath(SetActivity.this);
                            setCachePathName();
                            LogUtil.i(TAG, filePath);
                            LogUtil.i(TAG, "getFilesDir:"+getFilesDir());
                            LogUtil.i(TAG, "getExternalFilesDir:"+getExternalFilesDir(null));
                        }
                    }
                });
                String sdhome = FileUtil.getSDPath();
                // Before any choice is stored, the default is the same sd home, so row 0 is
                // preselected. Any stored path that differs from it selects row 1.
                String path = PreferencesUtil.getInstance(getApplicationContext()).getValue("key_set_cache_path", sdhome);
                if (TextUtils.equals(path, sdhome)) {
                    listDialog.getAdapter().setSelect(0);
                } else {
                    listDialog.getAdapter().setSelect(1);
                }
                listDialog.show();
            }
        });
    }

    private void initNet() {
        // Both default to false, so mobile-data play and download stay off until the user
        // confirms.
        boolean netPlay = PreferencesUtil.getInstance(this).getValue("key_set_net_play_no_wifi", false);
        boolean netDown = PreferencesUtil.getInstance(this).getValue("key_set_net_download_no_wifi", false);
        // The box is set before its listener is attached, so restoring the saved state does not
        // open the confirmation dialog.
        cbNetPlay.setChecked(netPlay);
        cbNetPlay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the option on writes true only after the user confirms. Cancel unchecks
                // the box, which runs this listener again with false and stores false.
                if (isChecked) {
                    final XSDialog xsDialog = new XSDialog(SetActivity.this);
                    String msg = "使用 2G/3G/4G 网络播放视频可能会消耗较多流量,确定开启吗?";
                    xsDialog.setYesText("开启");
                    xsDialog.setMsg(msg);
                    xsDialog.setOnClickYesListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xsDialog.dismiss();
                            PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_play_no_wifi", true);
                        }
                    });
                    xsDialog.setOnClickCancelListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xsDialog.dismiss();
                            cbNetPlay.setChecked(false);
                        }
                    });
                    xsDialog.show();
                } else {
                    PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_play_no_wifi", false);
                }
            }
        });
        // Same pattern as the play option: restore the box first, then attach the listener, so
        // startup does not prompt.
        cbNetDown.setChecked(netDown);
        cbNetDown.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Confirming stores true; cancel unchecks the box, which re-enters the listener
                // and stores false.
                if (isChecked) {
                    final XSDialog xsDialog = new XSDialog(SetActivity.this);
                    String msg = "使用 2G/3G/4G 网络缓存视频可能会消耗较多流量,确定开启吗?";
                    xsDialog.setYesText("开启");
                    xsDialog.setMsg(msg);
                    xsDialog.setOnClickYesListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xsDialog.dismiss();
                            PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_download_no_wifi", true);
                        }
                    });
                    xsDialog.setOnClickCancelListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            xsDialog.dismiss();
                            cbNetDown.setChecked(false);
                        }
                    });
                    xsDialog.show();
                } else {
                    PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_download_no_wifi", false);
                }
            }
        });
    }

    /**
     * Reads the Universal Image Loader cache directory. Any size up to 500 * 1024 (512000 in the
     * units FileUtil.getFileSize returns) is shown as "0k"; larger sizes are formatted by
     * FileUtil.
     */
    private void setImageCacheSize() {
        try {
            File file = StorageUtils.getCacheDirectory(this);
            if (FileUtil.getFileSize(file) <= 500 * 1024) {
                tvCache.setVisibility(View.VISIBLE);
                tvCache.setText("0k");
            } else {
                tvCache.setText(FileUtil.FormetFileSize(FileUtil.getFileSize(file)));
                tvCache.setVisibility(View.VISIBLE);
            }
            LogUtil.i(TAG, "缓存目录：" + file.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.e(TAG, "获取缓存数据失败");
            e.printStackTrace();
        }
    }

    private void requestData(int requestType) {
        // Without a network, only a toast is shown and the progress bar is never started.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.show(this, R.string.common_net_off);
            return;
        }
        switch (requestType) {
            // The progress bar is shown here before the request and hidden in the VersionAPI
            // onFinish callback.
            case REQUEST_TYPE_CHECK_UPDATE:
                showProgressBar();
                checkUpdate();
                break;
        }
    }

    // 检测是否需要更新
    private void checkUpdate() {
        // VersionAPI is subclassed inline so its result callbacks can update this screen's version
        // views and show dialogs.
        VersionAPI versionAPI = new VersionAPI(this) {
            @Override
            protected void onFinish() {
                super.onFinish();
                hideProgressBar();
            }

            @Override
            protected void onFailure(int statusCode, String message) {
                super.onFailure(statusCode, message);
                ToastUtil.showLoadError(SetActivity.this, statusCode, message);
            }

            @Override
            protected void onSuccess(VersionModel version) {
                super.onSuccess(version);
                // The trimmed URL, or null, is what is passed to UpdateService; the emptiness
                // check further down tests the untrimmed value.
                final String updateUrl = version.getUrl() == null ? null : version.getUrl().trim();
                int versionCode = PackageUtil.getAppVersionCode(SetActivity.this);
                // A server version code equal to or lower than the installed one counts as up to
                // date. With 12 installed, a server 12 shows the "latest" toast, while 13 shows
                // the new badge.
                if (version.getVersionCode() <= versionCode) {
                    ivNew.setVisibility(View.GONE);
                    tvVersion.setVisibility(View.VISIBLE);
                    // 当前已是最新版本
                    tvVersion.setText("(v" + PackageUtil.getAppVersionName(SetActivity.this) + " " + getString(R.string.set_version_hint) + ")");
                    ToastUtil.show(getApplicationContext(), R.string.set_is_new_version);
                } else {
                    ivNew.setVisibility(View.VISIBLE);
                    tvVersion.setVisibility(View.INVISIBLE);
                    // A newer version with no URL cannot be downloaded, so only an update-failed
                    // toast is shown.
                    if (TextUtils.isEmpty(version.getUrl())) {
                        LogUtil.w(SetActivity.TAG, "更新地址为null");
                        ToastUtil.show(getApplicationContext(), R.string.common_update_fail);
                    } else {
                        // 提示需要更新
                        final String msg = version.getUpdateCon();
                        final XSDialog xsDialog = new XSDialog(SetActivity.this);
                        xsDialog.setMsg(msg);
                        xsDialog.setOnClickYesListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                xsDialog.dismiss();
                                // Hands the trimmed URL to UpdateService, which runs the download
                                // outside this screen.
                                Intent intent = new Intent(SetActivity.this, UpdateService.class);
                                intent.putExtra("updateUrl", updateUrl);
                                startService(intent);
                                try {
                                    // Reports the user's choice to Baidu's update statistics; any
                                    // exception is logged so that the update service already
                                    // started is not affected.
                                    StatUpdateAgent.postUserChoice(mContext, KirinConfig.CONFIRM_UPDATE, new PostChoiceListener() {
                                        @Override
                                        public void PostUpdateChoiceResponse(JSONObject arg0) {
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.e(SetActivity.TAG, "百度统计更新异常");
                                    e.printStackTrace();
                                }
                            }

                        });
                        xsDialog.setOnClickCancelListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                xsDialog.dismiss();
                                try {
                                    // Reports the deferred choice the same way; failures only
                                    // reach the log.
                                    StatUpdateAgent.postUserChoice(mContext, KirinConfig.LATER_UPDATE, new PostChoiceListener() {
                                        @Override
                                        public void PostUpdateChoiceResponse(JSONObject arg0) {
                                        }
                                    });
                                } catch (Exception e) {
                                    LogUtil.e(SetActivity.TAG, "百度统计更新异常");
                                    e.printStackTrace();
                                }
                            }
                        });
                        xsDialog.show();
                    }
                }
            }
        };
        versionAPI.checkUpdate();
    }

    private void cleanImageCache() {
        // onPreExecute shows the progress bar on the UI thread and doInBackground clears the cache
        // off the main thread. onPostExecute then refreshes the size label, shows a toast and
        // hides the bar; the "ok" result is not read.
        AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                ImageLoaderUtil.cleanCahce();
                return "ok";
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                setImageCacheSize();
                ToastUtil.show(SetActivity.this, R.string.set_clean_image_cache_success, R.drawable.toast_ic_yes);
                hideProgressBar();
            }

            @Override
            protected void onPreExecute() {
                showProgressBar();
            }

        };
        task.execute();
    }

    // 退出环信帐号
    private void logoutHX(final boolean isGoMain, final boolean clearUser) {
        // Both logout paths finish the activity from onSuccess. onError repeats onSuccess only when
        // clearing the user; otherwise it and onProgress do nothing, so the screen stays open.
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                // When clearing the user, the persistent cookie store and the last user's cached
                // data in acache are removed before the screen closes.
                if (clearUser) {
                    // 清空用户信息
                    CommonUtil.cleanPersistentCookieStore(SetActivity.this);
                    CommonUtil.clearLastUserMsg(SetActivity.this, acache);
                }
                // MessageService is stopped on every successful logout, before finish(isGoMain)
                // closes the screen.
                stopService(new Intent(SetActivity.this, MessageService.class));
                finish(isGoMain);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                if (clearUser) {
                    // On IM failure during user logout, the success path runs anyway so local data
                    // is still cleared and the screen still closes.
                    onSuccess();
                }
            }
        });
    }
}
