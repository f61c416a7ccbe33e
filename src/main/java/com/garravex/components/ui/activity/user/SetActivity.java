/*
 * Settings screen: it loads saved preferences into its views and offers confirm-first actions for
 * network use, clearing caches, moving the video download folder, playback definition, version
 * checks and logout. onCreate runs init to fill the views, builds the shared move-progress dialog,
 * finds the download service and routes every row click through onClick. The download service is
 * held both in a field and on the application object; the field can stay null until an async
 * lookup calls back. Long work runs in AsyncTask subclasses whose onPostExecute hands results back
 * on the UI thread through ServiceCallBack or MoveSuccessListener.
 */
package com.garravex.components.ui.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.garravex.app.common.DefintionManager;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.core.net.CookieManger;
import com.garravex.app.core.net.OkHttpClient;
import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.bean.ListDialogModel;
import com.garravex.bean.VersionModel;
import com.garravex.components.services.DownloadService;
import com.garravex.components.services.PolyvDemoService;
import com.garravex.components.services.UpdateService;
import com.garravex.components.ui.activity.register.MobileBindingActivity;
import com.garravex.components.ui.activity.register.OauthBindingActivity;
import com.garravex.components.ui.activity.register.RetrievePasswordActivity;
import com.garravex.components.ui.fragment.me.ServiceCallBack;
import com.garravex.dialog.NewVersionDialog;
import com.garravex.live.LoginHelper;
import com.garravex.service.AccountService;
import com.garravex.service.impl.AccountServiceImpl;
import com.garravex.service.impl.CheckVersionsUpdateImpl;
import com.garravex.utils.AndroidUtils;
import com.garravex.utils.DataMigrationUtils;
import com.garravex.utils.FileUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.utils.L;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.VideoFileUtil;
import com.garravex.widget.CommonDialog;
import com.garravex.widget.XSDialog;
import com.garravex.widget.XSListDialog;
import com.garravex.widget.XSsetListDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SetActivity extends XSBaseActivity implements View.OnClickListener {

	/**
	 * Labels for the two cache locations; CACHE_IN is the fallback name setCachePathName shows
	 * when no location has been saved yet.
	 */
	public static final String CACHE_EX = "外置内存卡";
	public static final String CACHE_IN = "手机内存";
	public static final String TAG = "SetActivity";

	@ViewInject(id = R.id.pwd_set_tv)
	TextView pwd_set_tv;

	@ViewInject(id = R.id.logout_user_tv)
	TextView mLogoutUserTv;
	@ViewInject(id = R.id.title_back)
	private LinearLayout mLeft;
	@ViewInject(id = R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(id = R.id.cbNetPlay)
	CheckBox cbNetPlay;
	@ViewInject(id = R.id.cbNetDown)
	CheckBox cbNetDown;
	@ViewInject(id = R.id.rlytUpdatePwd)
	RelativeLayout rlytUpdatePwd;
	@ViewInject(id = R.id.rlytUpdateMoblie)
	RelativeLayout rlytUpdateMoblie;
	@ViewInject(id = R.id.rlytUpdateAccount)
	RelativeLayout rlytUpdateAccount;
	@ViewInject(id = R.id.rlytCache)
	RelativeLayout rlytCache;
	@ViewInject(id = R.id.pathCache)
	RelativeLayout pathCache;
	@ViewInject(id = R.id.rlytVersion)
	RelativeLayout rlytVersion;
	@ViewInject(id = R.id.tvCache)
	TextView tvCache;
	@ViewInject(id = R.id.tvCachePathName)
	TextView tvCachePathName;
	@ViewInject(id = R.id.tvDefinitionType)
	TextView tvDefinitionType;
	@ViewInject(id = R.id.tvVersion)
	TextView tvVersion;
	@ViewInject(id = R.id.ivNew)
	ImageView ivNew;
	@ViewInject(id = R.id.tvDefinitionLayout)
	RelativeLayout tvDefinitionLayout;
	@ViewInject(id = R.id.rlVideoCache)
	RelativeLayout rlVideoCache;
	@ViewInject(id = R.id.tvVideoSize)
	TextView tvVideoSize;

	private CheckVersionsUpdateImpl versionsUpdateImpl;
	private AccountService accountService;
	private LoginHelper mLoginHelper;

	/**
	 * Download service shared with the application object; it may stay null until the async lookup
	 * in onCreate calls back, so uses here check for null first.
	 */
	private DownloadService service;
	/**
	 * 获取版本更新数据实体
	 */

	private VersionModel versionModel;

	/**
	 * Playback definition value loaded from key_set_definition (default 0) in init and replaced by
	 * the definition picker; being static, it is held per process rather than per screen instance.
	 */
	public static int definition;
	/**
	 * Move-progress dialog built once by initShowProgressView and shown or dismissed by
	 * moveFileAsync; progress and tvMoveTitle below are views found inside it.
	 */
	Dialog dialog;

	ProgressBar progress;
	TextView tvMoveTitle;

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.activity_set;
	}

	@Override
	public void onCreate(Bundle savedInstanceState, View viewContent) {
		// Start time for the elapsed nanoseconds logged at the end of onCreate.
		long n = System.nanoTime();
		Log.d(TAG,"启动时间："+n);
		tvTitle.setText("设置");
		versionsUpdateImpl = new CheckVersionsUpdateImpl();
		accountService = new AccountServiceImpl();
		mLoginHelper = new LoginHelper(this);
		mLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gives result code 200 to the launching activity before closing through the title
				// back button.
				setResult(200);
				finish(true);
			}

		});
		
		// Runs before the click listeners are attached; it also builds the progress dialog that
		// moveFile later needs.
		init();
		
		// Reuses the application's download service; when none is registered it is fetched
		// asynchronously and stored on both the field and the application, so notifyDownloadStop
		// and doCachePath find it too.
		service = XSApplication.getInstance().getDownloadCacheService();
		if(service == null){
			DownloadService.getInstanceAsync(this, new DownloadService.GetInstanceCallback() {
				@Override
				public void onCallback(DownloadService dl) {
					service = dl;
					XSApplication.getInstance().setDownloadCacheService(service);
				}
			});
		}
			
		rlytVersion.setOnClickListener(this);
		rlytCache.setOnClickListener(this);
		tvDefinitionLayout.setOnClickListener(this);
		mLogoutUserTv.setOnClickListener(this);
		pathCache.setOnClickListener(this);
		rlytUpdatePwd.setOnClickListener(this);
		rlVideoCache.setOnClickListener(this);
		rlytUpdateMoblie.setOnClickListener(this);
		rlytUpdateAccount.setOnClickListener(this);
		LogUtil.e(TAG+"结束时间："+(System.nanoTime()-n));
	}
	
	private void init(){


		initNet();

		initShowProgressView();

		setCachePathName();

		// Account rows (logout, password, video cache, mobile and third-party binding) only show
		// while a user model is present.
		if (XSApplication.getInstance().getAccount().getUserModel() != null) {
			mLogoutUserTv.setVisibility(View.VISIBLE);
			pwd_set_tv.setVisibility(View.VISIBLE);
			rlytUpdatePwd.setVisibility(View.VISIBLE);
			rlVideoCache.setVisibility(View.VISIBLE);
			rlytUpdateAccount.setVisibility(View.VISIBLE);
			rlytUpdateMoblie.setVisibility(View.VISIBLE);
		} else {
			mLogoutUserTv.setVisibility(View.GONE);
			pwd_set_tv.setVisibility(View.GONE);
			rlytUpdatePwd.setVisibility(View.GONE);
			rlVideoCache.setVisibility(View.GONE);
			rlytUpdateMoblie.setVisibility(View.GONE);
			rlytUpdateAccount.setVisibility(View.GONE);
		}

		// Falls back to 0 when no definition was ever saved; the label text comes from
		// DefintionManager for that value.
		definition = PreferencesUtil.getInstance(SetActivity.this).getValue("key_set_definition", 0);
		tvDefinitionType.setText(DefintionManager.getDefintionText(definition));
		
		// Beta builds always show the version name with a beta suffix and hide the new-version
		// marker; otherwise the saved setIsNewVersion flag chooses between the marker and the
		// version text.
		if(Constants.IS_BETA){
			ivNew.setVisibility(View.GONE);
			tvVersion.setVisibility(View.VISIBLE);
			tvVersion.setText("(v" + AndroidUtils.getAppVersionName(this) + "内测版)");
		}else{
			if(PreferencesUtil.getInstance(this).getValue("setIsNewVersion",false)){
				ivNew.setVisibility(View.VISIBLE);
				tvVersion.setVisibility(View.INVISIBLE);
			}else{
				ivNew.setVisibility(View.GONE);
				tvVersion.setVisibility(View.VISIBLE);
				tvVersion.setText("(v" + AndroidUtils.getAppVersionName(this) + " " + getString(R.string.set_version_hint) + ")");
			}
		}

		// 设置图片缓存大小
		setImageCacheSize();
		// The video cache size is computed on a background task and written to tvVideoSize when it
		// finishes, so the label keeps its previous text until then.
		setVideoSize();
	}


	/**
	 * 退出（注销）登录
	 *
	 * @param view
	 */
	private void btnLogout(View view) {
		// Shows a confirmation whose yes button dismisses it and then calls finishAll.
		String msg = getString(R.string.set_exit);
		final XSDialog dialog = new XSDialog(this);
		dialog.setMsg(msg);
		dialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出登陆
				dialog.dismiss();
				finishAll();
			}
		});
		dialog.show();

	}

	/** 设置目录位置 */
	private void setCachePathName() {
		// Read through the application context; the stored name is written by doCachePath after a
		// successful move.
		String name = PreferencesUtil.getInstance(this.getApplicationContext()).getValue("key_set_cache_path_name", CACHE_IN);
		tvCachePathName.setText(name);
	}

	/** 网络状态 */
	private void initNet() {
		// Both switches default to off. Saved states are applied before the listeners are
		// attached, so restoring them does not open the confirmation dialogs.
		boolean isCheckYesPlay = PreferencesUtil.getInstance(SetActivity.this).getValue("key_set_net_play_no_wifi", false);
		boolean isCheckDownNo = PreferencesUtil.getInstance(SetActivity.this).getValue("key_set_net_download_no_wifi", false);
		cbNetPlay.setChecked(isCheckYesPlay);
		cbNetDown.setChecked(isCheckDownNo);
		// 网络状态的事件--播放（控件的点击事件）
		cbNetPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on asks for confirmation and only writes true on yes. Cancel unchecks
				// the box, which re-enters this listener with false and stores false.
				if (isChecked) {
					final XSDialog dialog = new XSDialog(SetActivity.this, "开启", "使用 2G/3G/4G 网络播放视频可能会消耗较多流量,确定开启吗?", true);
					dialog.setOnClickYesListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_play_no_wifi", true);
						}
					});

					dialog.setOnClickCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							cbNetPlay.setChecked(false);
						}
					});
					dialog.show();
				} else {
					PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_play_no_wifi", false);
				}
			}
		});
		// 网络状态的事件--缓存的管理
		cbNetDown.setChecked(isCheckDownNo);
		cbNetDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					final XSDialog dialog = new XSDialog(SetActivity.this, "开启", "使用 2G/3G/4G 网络缓存视频可能会消耗较多流量,确定开启吗?", true);
					dialog.setOnClickYesListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_download_no_wifi", true);
						}
					});

					dialog.setOnClickCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							cbNetDown.setChecked(false);
						}
					});
					dialog.show();
				} else {
					// Turning cellular caching off also stops the running download through the
					// service, when it has been obtained.
					if (service != null) {
						service.stopDownLoader();
					}
					PreferencesUtil.getInstance(SetActivity.this).setValue("key_set_net_download_no_wifi", false);
				}
			}
		});
	}

	/**
	 * 点击版本更新
	 */
	private void doCheckUpdate(View view) {
		// The busy indicator stays until xsCallBack calls cancelBusyStatus.
		showBusyStatus("");
		// 先判断是否有网络,再判断是否需要更新
		versionsUpdateImpl.checkUpdate(this, xsCallBack);
	}

	/**
	 * A null result means the check finished and the version data is read from versionsUpdateImpl;
	 * a non-null result only shows a toast starting with its status code.
	 */
	XSCallBack xsCallBack = new XSCallBack() {
		@Override
		public void onCall(Result result) {
			cancelBusyStatus();
			if(null == result){
				versionModel = versionsUpdateImpl.getVersionModel();
				if (versionModel != null) {
					String updateUrl = versionModel.getUrl() == null ? "" : versionModel.getUrl().trim();
					int currentVersionCode = AndroidUtils.getAppVersionCode(SetActivity.this);// 获取当前程序的版本号
					// 版本判断
					if (versionModel.getVersionCode() <= currentVersionCode) {
						ivNew.setVisibility(View.GONE);
						tvVersion.setText("(v"+AndroidUtils.getAppVersionName(SetActivity.this)+" "+getString(R.string.set_version_hint)+")");
						// 您的版本已是最新版本
						ToastUtil.show(R.string.set_is_new_version);
					} else {
						ivNew.setVisibility(View.VISIBLE);
						tvVersion.setVisibility(View.INVISIBLE);
						// With an empty URL the marker stays visible but no dialog is opened.
						if (TextUtils.isEmpty(versionModel.getUrl())) {
							L.d(TAG, "更新地址为null");
							ToastUtil.show(R.string.common_update_fail);
							return;
						}
						final NewVersionDialog newVersionDialog=new NewVersionDialog(SetActivity.this,versionModel.getUpdateCon());
						newVersionDialog.show();
						newVersionDialog.setCheckVersionCallBack(new NewVersionDialog.CheckVersionCallBack() {
							@Override
							public void cancelUpdate() {
								// For a forced update, declining ends the whole process instead of
								// just closing the dialog.
								if(versionModel.getForce_update()){
									System.exit(0);
								}else{
									newVersionDialog.dismiss();
								}
							}

							@Override
							public void sureUpdate() {
								newVersionDialog.dismiss();
								// The download itself is left to UpdateService, which receives the
								// URL in the updateUrl extra.
								Intent updateIntent = new Intent(SetActivity.this, UpdateService.class);
								updateIntent.putExtra("updateUrl",versionModel.getUrl());
								startService(updateIntent);
							}
						});
						// Forced updates make the dialog non-cancelable, so back or an outside
						// touch cannot close it and the user must pick an action.
						if(versionModel.getForce_update()){
							newVersionDialog.setCancelable(false);
							newVersionDialog.setOnKeyListener(mOnKeyListener);
						}
					}
				}
			}else{ ToastUtil.show(result.getStatusCode() + "2131689624");}
		}
	};

	/**
	 * Always returns false, so key events are left to the dialog's default handling.
	 */
	DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (event.getAction() == 4) {
				if (event.getRepeatCount() == 0) {
				}
			}
			return false;
		}
	};

	/**
	 * 点击清空缓存
	 */
	private void doClearImageCache(View view) {
		String msg = getString(R.string.set_clean_image_chceh_hint);
		final XSDialog dialog = new XSDialog(this);
		dialog.setMsg(msg);
		dialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The shown text decides whether anything is left: a label reading exactly 0KB
				// skips cleaning and only shows a toast.
				if ("0KB".equals(tvCache.getText().toString())) {
					ToastUtil.show("已经清理得很干净啦");
				} else {
					cleanAll();
				}
			}
		});
		dialog.setOnClickCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 清除图片缓存
	private void cleanAll() {
		// Deletes the XSDATACache folder under the app cache directory first, then clears the
		// image loader caches.
		FileUtil.DeleteFile(new File(XSApplication.getInstance().getCacheDir(), "XSDATACache"));
		cleanImageCache();
	}

	/**
	 * 退出用户
	 */
	private void doLogoutUser() {
		String msg = getString(R.string.set_exit_user);
		final XSDialog dialog = new XSDialog(this, null, msg, false);
		dialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The IM engine is logged out and disconnected only when the application has one.
				if (XSApplication.getInstance().getImEngineService() != null) {
					XSApplication.getInstance().getImEngineService().logout();
					XSApplication.getInstance().getImEngineService().disConnect();
				}
				// These four saved keys are blanked to empty strings rather than removed.
				PreferencesUtil.getInstance(SetActivity.this).setValue("key_tag_select", "");
				PreferencesUtil.getInstance(SetActivity.this).setValue("key_tag_unselect", "");
				PreferencesUtil.getInstance(SetActivity.this).setValue("open_date", "");
				PreferencesUtil.getInstance(SetActivity.this).setValue("home_window_ad_url", "");
				/** 停止正在下载的数据  */
				notifyDownloadStop();
				// Order after stopping downloads: live logout, drop stored and in-memory cookies,
				// reset the HTTP client instance, pass "login" to sendMsg, then close this screen.
				mLoginHelper.iLiveLogout();
				accountService.deleteUserCookies(SetActivity.this);
				new CookieManger(SetActivity.this).deleteCookie();
				OkHttpClient.getInstance(SetActivity.this).cancelInstance();
				sendMsg("login");
				dialog.dismiss();
				finish(true);
			}
		});
		dialog.setOnClickCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void notifyDownloadStop(){
		// Uses the application's instance; does nothing when none is registered.
		DownloadService dl = XSApplication.getInstance().getDownloadCacheService();
		if(dl !=null){
			dl.stopDownLoader();
		}
	}

	/**
	 * 设置缓存路径
	 */
	private void doCachePath() {
		// Switching is refused while any download task is active, because the existing files are
		// moved to the new location.
		DownloadService dl = XSApplication.getInstance().getDownloadCacheService();
		if (dl != null && dl.getCurrentDownloadTask().size() > 0) {
			ToastUtil.show("正在缓存中，不能切换缓存路径，请等待缓存完成");
			return;
		}

		// 设置目录位置
		final List listDialogModels = new VideoFileUtil().getListDialogModels(this);
		final XSListDialog listDialog = new XSListDialog<>(this, listDialogModels, 0);
		listDialog.setTitle("缓存路径设置");
		// Popup的列表选项
		listDialog.setOnItemOnClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long l) {
				final ListDialogModel model = (ListDialogModel) listDialogModels.get(i);
				if (model != null && !TextUtils.isEmpty(model.getPath())) {
					// The result is discarded; Android creates the app's external files directory
					// when this is called and it is missing.
					getExternalFilesDir(null);
					final File destinationDir = new File(model.getPath());
					// A folder that cannot be created shows a failure toast and leaves the list
					// dialog open.
					if (!destinationDir.exists()) { //文件夹是否不存在
						boolean file = destinationDir.mkdirs(); //创建文件夹
						if(!file) {
							ToastUtil.show("设置失败");
							return;
						}
					}
					// Moves the current download directory into the chosen one. Only on success
					// are the new path and name saved, the SDK pointed at the new directory with
					// its service started, the row marked and the dialog closed.
					moveFile(PolyvSDKClient.getInstance().getDownloadDir(), destinationDir, (Long) model.getValues(), new MoveSuccessListener() {
						@Override
						public void success(boolean success) {
							if (success) {
								PreferencesUtil.getInstance(getApplicationContext()).setValue("videopath", model.getPath());
								PreferencesUtil.getInstance(getApplicationContext()).setValue("key_set_cache_path_name", model.getPathName());
								PolyvSDKClient polyvSDKClient = PolyvSDKClient.getInstance();
								polyvSDKClient.setDownloadDir(destinationDir);
								polyvSDKClient.startService(SetActivity.this, PolyvDemoService.class);
								listDialog.getAdapter().setSelect(i);
								setCachePathName();
								listDialog.dismiss();
							}
						}
					});
				}
			}
		});
		listDialog.show();
	}

	private void initShowProgressView() {
		// Non-cancelable and not closed by outside touches, so it stays up for the whole move;
		// moveFileAsync shows and dismisses it.
		dialog = new Dialog(SetActivity.this, R.style.CustomDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.view_move_progress);
		dialog.setTitle("提醒");
		progress = (ProgressBar) dialog.findViewById(R.id.progressBar);
		tvMoveTitle = (TextView) dialog.findViewById(R.id.tvMoveTitle);
	}

	private void doDefinition() {
		// Double-brace initialisation makes an anonymous ArrayList subclass holding the four
		// definition options in this order: auto, speed, definition, high definition.
		final List<ListDialogModel<DefintionManager.Definition>> listDialogModels = new ArrayList<ListDialogModel<DefintionManager.Definition>>() {
			{
				add(new ListDialogModel<DefintionManager.Definition>(DefintionManager.Definition.PLAY_TYPE_AUTO.getName(),DefintionManager.Definition.PLAY_TYPE_AUTO));
				add(new ListDialogModel<DefintionManager.Definition>(DefintionManager.Definition.PLAY_TYPE_SPEED.getName(),DefintionManager.Definition.PLAY_TYPE_SPEED));
				add(new ListDialogModel<DefintionManager.Definition>(DefintionManager.Definition.PLAY_TYPE_DEFINITION.getName(),DefintionManager.Definition.PLAY_TYPE_DEFINITION));
				add(new ListDialogModel<DefintionManager.Definition>(DefintionManager.Definition.PLAY_TYPE_HIGH_DEFINTION.getName(),DefintionManager.Definition.PLAY_TYPE_HIGH_DEFINTION));
			}
		};

		final XSsetListDialog listDialog = new XSsetListDialog<>(this, listDialogModels, 0);
		listDialog.setTitle("清晰度设置");
		listDialog.getAdapter().notifyDataSetChanged();
		// Popup的列表选项
		listDialog.setOnItemOnClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i, long l) {
				ListDialogModel model = listDialogModels.get(i);
				if (model != null) {
					// The chosen option updates the label, the static field and DefintionManager
					// in that order, then marks the row and closes the dialog.
					DefintionManager.Definition definition = (DefintionManager.Definition) model.getValues();
					tvDefinitionType.setText(definition.getName());
					SetActivity.definition = definition.getValue();
					DefintionManager.setPlayDefintion(definition.getValue());
					listDialog.getAdapter().setSelect(i);
					listDialog.dismiss();
				}
			}
		});
		listDialog.show();
	}


	/**
	 * Receives the move outcome in onPostExecute on the UI thread; true only when doInBackground
	 * returned 1.
	 */
	public static interface MoveSuccessListener{
		public void success(boolean success);
	}

	/**
	 * Moves srcDir into destDir on a background thread while driving the shared progress dialog;
	 * onPreExecute and doInBackground apply the same space check to the same numbers, so the
	 * dialog only shows when the move will run.
	 */
	class moveFileAsync extends AsyncTask<Integer, Integer, Integer> {
		File srcDir;
		File destDir;
		/**
		 * Total bytes of srcDir measured in the constructor; stays 0 if measuring throws.
		 */
		long fileSize = 0;
		/**
		 * Bytes moved so far, summed from the onProgress callbacks.
		 */
		long progress = 0;
		/**
		 * Extra room needed beyond the source size: a move runs only when destSize > fileSize +
		 * 50,000,000, so a 200,000,000-byte cache needs more than 250,000,000 bytes free.
		 */
		long reservedSize = 50000000;//预留约50M供运行
		long destSize = 0;
		MoveSuccessListener listener;
		ProgressBar progressBar;

		public moveFileAsync(File srcDir, File destDir, long destSize, ProgressBar progressBar, MoveSuccessListener listener) {
			this.srcDir = srcDir;
			this.destDir = destDir;
			this.listener = listener;
			this.destSize = destSize;
			try {
				fileSize = FileUtil.getFileSize(srcDir);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvMoveTitle.setText("正在处理原文件大概需要2-6分钟,请稍候");
			this.progressBar = progressBar;
			// The bar's maximum and the progress reported during the move are both counted in
			// kilobytes.
			progressBar.setMax((int) (fileSize / 1024));
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			// When the check fails no move happens and 0 is returned, which the listener receives
			// as false.
			if (destSize > (fileSize + reservedSize)) {
				try {
					DataMigrationUtils.moveDirectory(srcDir, destDir, new DataMigrationUtils.OnProgressPostListener() {
						@Override
						public void onProgress(long length) {
							// Each chunk length is added to the running byte total and the bar
							// shows it in kilobytes: 3,145,728 bytes moved sets progress 3072.
							progress += length;
							progressBar.setProgress((int) (progress / 1024));
							LogUtil.e(progress+"____"+fileSize);
						}

						@Override
						public void onDeleteFileSuccess() {
							L.e("");
						}

						@Override
						public void onDeleteFile() {

						}
					});

				} catch (IOException e) {
					e.printStackTrace();
					// An IOException during the move returns 0, so the caller keeps the old path
					// settings.
					return 0;
				}
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Otherwise a toast reports that storage is short, and doInBackground returns 0
			// without moving anything.
			if (destSize > (fileSize + reservedSize)) {
				dialog.show();
			} else {
				ToastUtil.show("存储空间不足");
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Re-creates the source folder if the move removed it, so the SDK's current download
			// directory exists again.
			if(!srcDir.exists()){
				srcDir.mkdirs();
			}
			if (listener != null) {
				listener.success(result > 0);
			}
			dialog.dismiss();
		}
	}

	private void moveFile(File srcDir, File destDir, final long destSize, final MoveSuccessListener listener) {
		// Passes the progress bar from the shared dialog, so initShowProgressView must have run
		// first.
		new moveFileAsync(srcDir, destDir, destSize, progress, listener).execute();
	}

	private void setImageCacheSize() {
		try {
			// Any failure while reading the size is only logged, leaving tvCache unchanged.
			tvCache.setText(ImageLoaderUtils.getInstance().getCacheSize());
		} catch (Exception e) {
			L.e(TAG + "获取缓存数据失败");
		}
	}


	/** 设置大小 */
	public void setVideoSize(){
		// Each call starts a new task; the label is set to the formatted size, or to 0KB if
		// reading it fails.
		new LoadCacheInformationTask(new ServiceCallBack() {
			@Override
			public void onCall(String s) {
				tvVideoSize.setText(s);
			}
		}).execute();
	}

	/**
	 * 清除图片缓存
	 */
	private void cleanImageCache() {
		try {
			// Memory cache first, then disk; the label and the success toast only change when
			// clearDiskCache reports true.
			ImageLoaderUtils.getInstance().clearMemoryCache();
			boolean iscleen = ImageLoaderUtils.getInstance().clearDiskCache();
			if (iscleen) {

				long size = FileUtil.getFileSize(new File(XSApplication.getInstance().getCacheDir(), "imageloader/Cache"));
				//500k以内 视为已清理
				if (size <= 1024 * 500) {
					tvCache.setVisibility(View.VISIBLE);
					tvCache.setText("0KB");
					ToastUtil.show(R.string.set_clean_image_cache_success, R.drawable.toast_ic_yes);
				} else {
					//如果大于500k 再次清理
					ImageLoaderUtils.getInstance().clearDiskCache();
					setImageCacheSize();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {

		// Single dispatcher for every row registered in onCreate; ids not listed here do nothing.
		switch (v.getId()) {
			case R.id.rlytVersion:
				doCheckUpdate(v);
				break;
			case R.id.tvDefinitionLayout:
				doDefinition();
				break;
			case R.id.rlytCache:
				doClearImageCache(v);
				break;
			case R.id.logout_user_tv:
				doLogoutUser();
				break;
			case R.id.pathCache:
				doCachePath();
				break;
			case R.id.rlVideoCache:
				doDeleteVideoCache();
				break;
			case R.id.rlytUpdatePwd://修改密码
				Bundle bundle = new Bundle();
				// Opens RetrievePasswordActivity with a modify_password extra that has the same
				// key and value.
				bundle.putString("modify_password", "modify_password");
				gotoActivity(RetrievePasswordActivity.class, bundle);
				break;
			case R.id.rlytUpdateMoblie://更新手机号
				startActivity(new Intent(this, MobileBindingActivity.class));
				break;
			case R.id.rlytUpdateAccount://更新第三方登录
				startActivity(new Intent(this, OauthBindingActivity.class));
				break;
		}
	}

	private void doDeleteVideoCache() {
		final CommonDialog xsDialog = new CommonDialog(this);

		xsDialog.setTitle("提示");
		xsDialog.setMsg("是否清除所有视频缓存");

		DownloadService dl = XSApplication.getInstance().getDownloadCacheService();


		// The message changes when downloads are running; confirming stops them first through
		// notifyDownloadStop.
		if(dl != null && dl.getCurrentDownloadTask().size() > 0){
			xsDialog.setMsg("正在缓存中，继续清除吗？");
		}

		xsDialog.setOnClickYesListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				xsDialog.dismiss();
				notifyDownloadStop();
				// As with image cleaning, a label reading exactly 0KB skips the deletion.
				if ("0KB".equals(tvVideoSize.getText().toString())) {
					ToastUtil.show("已经清理得很干净啦");
				} else {
					showBusyStatus("");
					deleteVideo(new ServiceCallBack() {
						@Override
						public void onCall(String s) {
							// The size is recomputed after deletion; the toast shows success for
							// 0KB or otherwise the text the task returned.
							setVideoSize();
							cancelBusyStatus();
							if ("0KB".equals(s)) {
								ToastUtil.show(R.string.set_clean_image_cache_success, R.drawable.toast_ic_yes);
							} else {
								ToastUtil.show(s);
							}
						}
					});
				}
			}
		});
		xsDialog.setOnClickCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				xsDialog.dismiss();
			}
		});
		xsDialog.show();
	}


	public static void deleteVideo(ServiceCallBack callBack){
		// Static, so no activity is needed; the callback gets 0KB or a failure message on the UI
		// thread.
		new DeleteCacheInformationTask(callBack).execute();
	}

	public static class DeleteCacheInformationTask extends AsyncTask<Integer, Void, String> {
		private ServiceCallBack callBack;
		private DeleteCacheInformationTask(ServiceCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		protected void onPostExecute(String s) {
			if(callBack!=null){
				callBack.onCall(s);
			}
		}

		@Override
		protected String doInBackground(Integer... integers) {
			try {
				// A false return from DeleteFile yields the failure text; an exception is only
				// logged and still reports 0KB.
				if(FileUtil.DeleteFile(new File(PolyvSDKClient.getInstance().getDownloadDir().getPath()))){
					return "0KB";
				}
				return "删除本地文件失败";
			} catch (Exception e) {
				LogUtil.e("--------加载缓存文件大小-  异常  "+e.toString());
			}
			return "0KB";
		}
	}


	public static class LoadCacheInformationTask extends AsyncTask<Integer, Void, String> {
		private ServiceCallBack callBack;
		/**
		 * Private constructor, so instances come from within SetActivity, as in setVideoSize.
		 */
		private LoadCacheInformationTask(ServiceCallBack callBack) {
			this.callBack = callBack;
		}

		@Override
		protected void onPostExecute(String s) {
			if(callBack!=null){
				callBack.onCall(s);
			}
		}

		@Override
		protected String doInBackground(Integer... integers) {
			try {
				// Formats the total size of the download directory on the background thread; any
				// exception is logged and 0KB is returned.
				return  FileUtil.FormetFileSize(FileUtil.getFileSize(new File(PolyvSDKClient.getInstance().getDownloadDir().getPath())));
			} catch (Exception e) {
				LogUtil.e("--------加载缓存文件大小-  异常  "+e.toString());
			}
			return "0KB";
		}
	}
}
