/*
 * Drives the "me" tab: it shows the signed-in user's avatar, name, role, level and uid, or a login
 * and register prompt, runs the daily check-in, lets the user replace the avatar, and opens other
 * screens from the menu rows. onActivityCreated registers the broadcast receiver, sets the header,
 * wires the avatar, sign and login handlers (creating the CheckinAPI), wires the menu, then
 * fetches person detail. onResume and onFragmentShowStatus re-run the sign check, the user display
 * and the study-ticket row. A new avatar goes from the picker to a camera or gallery result, then
 * a crop, then uploadPicture, then alterAvatar, carried across activity results by selectUri. The
 * user name, avatar URL and roles are cached in preferences, and userRank with userRankUid holds
 * the last fetched level.
 */
package com.garravex.subject.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.CheckinAPI;
import com.garravex.sdk.api.UploadPictureAPI;
import com.garravex.sdk.api.UserAPI;
import com.garravex.sdk.api.models.CheckinModel;
import com.garravex.bean.UploadModel;
import com.garravex.bean.UserModel;
import com.garravex.bean.PersonDetailModel;
import com.garravex.subject.ui.me.help.HelpActivity;
import com.garravex.subject.ui.me.message.MessageActivity;
import com.garravex.subject.ui.me.privatelatter.PrivateLetterActivity;
import com.garravex.subject.ui.me.schoolmate.SchoolmateActivity;
import com.garravex.components.ui.activity.user.MySubjectActivity;
import com.garravex.components.ui.activity.user.MyStudyTicketActivity;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.ui.fragment.HelpPW;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.CropPicture;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.xsteachbbs.utils.RoleUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MeFragment extends BaseFragment {

	public static final String TAG = MeFragment.class.getSimpleName();
	private static int currentCode = -1;
	@ViewInject(id = R.id.tvSubject)
	TextView tvSubject;
	@ViewInject(id = R.id.tvCache)
	TextView tvCache;
	@ViewInject(id = R.id.tvHomepage)
	TextView tvHomepage;
	@ViewInject(id = R.id.tvMessage)
	TextView tvMessage;
	@ViewInject(id = R.id.tvSet)
	TextView tvSet;
	@ViewInject(id = R.id.tvPrivateLetter)
	TextView tvPrivateLetter;
	@ViewInject(id = R.id.tvSchoolmate)
	TextView tvSchoolmate;
	@ViewInject(id = R.id.tvStudyTicket)
	TextView tvStudyTicket;
	@ViewInject(id = R.id.tvFriend)
	TextView tvFriend;
	@ViewInject(id = R.id.tvHelp)
	TextView tvHelp;
	@ViewInject(id = R.id.ivRedPointSet)
	ImageView ivRedPointSet;
	@ViewInject(id = R.id.tvUnreadMsgNumber)
	TextView tvUnreadMsgNumber;
	@ViewInject(id = R.id.tvDownloadingMsgNumber)
	TextView tvDownloadingMsgNumber;
	@ViewInject(id = R.id.tvUser)
	TextView tvUser;
	@ViewInject(id = R.id.tvUid)
	TextView tvUid;
	@ViewInject(id = R.id.tvLogin)
	TextView tvLogin;
	@ViewInject(id = R.id.tvRegister)
	TextView tvRegister;
	@ViewInject(id = R.id.tvSignHint)
	TextView tvSignHint;
	@ViewInject(id = R.id.llytSign)
	LinearLayout llytSign;
	@ViewInject(id = R.id.llytLogin)
	LinearLayout llytLogin;
	@ViewInject(id = R.id.ivAvtar)
	ImageView ivAvtar;
	@ViewInject(id = R.id.ivSign)
	ImageView ivSign;
	@ViewInject(id = R.id.tvNewLine)
	TextView tvNewLine;
	@ViewInject(id = R.id.ivLevel)
	ImageView ivLevel;
	@ViewInject(id = R.id.ivRole)
	ImageView ivRole;
	@ViewInject(id = R.id.rlytStudyTicket)
	RelativeLayout rlytStudyTicket;
	/**
	 * 选择图片项用的URI
	 */
	Uri selectUri;

	/**
	 * Menu codes passed to goActivity; each listener in initMenuItem sends exactly one of them.
	 */
	private final int ACTIVITY_TYPE_SUBJECT = 0x00;
	private final int ACTIVITY_TYPE_CACHE = 0x01;
	private final int ACTIVITY_TYPE_HOMEPAGE = 0x02;
	private final int ACTIVITY_TYPE_MESSAGE = 0x03;
	private final int ACTIVITY_TYPE_SET = 0x04;
	private final int ACTIVITY_TYPE_PRIVATE_LETTER = 0x05;
	private final int ACTIVITY_TYPE_SCHOOLMATE = 0x06;
	private final int ACTIVITY_TYPE_STUDY_TICKET = 0x07;
	private final int ACTIVITY_TYPE_FRIEND = 0x08;
	private final int ACTIVITY_TYPE_HELP = 0x09;

	/**
	 * Codes for requestData; they reuse the values 0x00 and 0x01 of the menu codes, but the two
	 * sets are only read in separate switches.
	 */
	private final int REQUEST_TYPE_UPLOAD_PICTURE = 0x00; // 上传头像
	private final int REQUEST_TYPE_GET_PERSON_DETAIL = 0x01; // 获取用户信息
	/**
	 * Assigned in the instance initializer at the end of the class, which runs at construction, so
	 * it is already set when initReceiver registers it.
	 */
	private BroadcastReceiver receiver;

	private View rootView;

	/**
	 * Created in initCheckinAPI; getSignStauts checks it for null before calling check().
	 */
	private CheckinAPI api;

	/**
	 * Level shown for userRankUid; setUserMsg resets it to 1 when no login cookie exists.
	 */
	private int userRank = 1;

	/**
	 * Id of the user whose rank userRank holds; -1 until getPersonDetail succeeds. For example,
	 * after detail returns uid 42 with rank 5, a later resume with stored id 42 shows level 5,
	 * while stored id 43 shows 1.
	 */
	private int userRankUid = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment manager adds the returned view
		// itself.
		rootView = inflater.inflate(R.layout.me_fragment, container, false);
		FinalActivity.initInjectedView(this, rootView);

		return rootView;
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * Builds a one-time help popup for the study-ticket entry, shown only when the stored SVIP
	 * flag is true and the help flag is still unset or true; dismissing it writes false so it does
	 * not come back.
	 */
	private void initHelp() {
		final HelpPW helpPW = new HelpPW(context);
		helpPW.setOnDismisser(new HelpPW.OnDismisser() {

			@Override
			public void onDismiss(int position) {
				// 将帮助标记记录到本地保存起来，表示已经显示过了
				PreferencesUtil.getInstance(context)
						.setValue("help_tip_my_study_ticket", false);
			}
		});

		boolean isSVIP = PreferencesUtil.getInstance(context)
				.getValue("login_is_svip", false);
		if (isSVIP) {
			boolean isShowHelpMyVideoCahce = PreferencesUtil.getInstance(context)
					.getValue("help_tip_my_study_ticket", true);
			if (isShowHelpMyVideoCahce) {
				// The lookup runs 50 ms later on this thread's looper rather than at once, and it
				// reads tvNewLine's on-screen position at that time.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Any exception while locating or showing the popup is printed and the
						// popup is skipped.
						try {
							int[] location = new int[2];
							tvNewLine.getLocationOnScreen(location);

							helpPW.setHelpImage(R.drawable.help_my_study_ticket);
							int y = location[1];
							// The image sits 10 dp left of tvNewLine's left edge and 10 raw pixels
							// below its top; with location (300, 800) and 10 dp equal to 30 px, it
							// is placed at (270, 810).
							int x = location[0] - UnitConversionUtil.dpToPx(context, 10);
							helpPW.setHelpImagePosition(x, y + 10);
							helpPW.show(rootView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}	
				}, 50);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: the receiver is registered before anything else, initMeMsg creates the
		// check-in API before any status check can run, and the detail request is sent last.
		super.onActivityCreated(savedInstanceState);
		initReceiver();
		initHeader();
		initMeMsg();
		initMenuItem();
		requestData(REQUEST_TYPE_GET_PERSON_DETAIL, null);
	}

	/**
	 * Meant for the host to call when this tab becomes visible, since a tab switch does not always
	 * trigger onResume; it refreshes the same state onResume does.
	 */
	public void onFragmentShowStatus() {
		LogUtil.i(TAG, "打开MeFragment 检查是否已经签到");
		getSignStauts();
		setUserMsg();
		setSvipView();
	}
	
	public void onFragmentHideStatus() {

	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume:" + TAG);
		getSignStauts();
		setSvipView();
		setUserMsg();
		setSvipView();
	}

	/**
	 * The study-ticket row is collapsed to 1 px height and made INVISIBLE unless a login cookie
	 * exists and the stored SVIP flag is true, in which case it gets 76 dp.
	 */
	private void setSvipView() {
		if (CommonUtil.isExistGarravexCookie(context)) {
			boolean isSVIP = PreferencesUtil.getInstance(context)
					.getValue("login_is_svip", false);
			// The cast needs the row's parent to be a RelativeLayout, otherwise it throws
			// ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlytStudyTicket.getLayoutParams();
			if (!isSVIP) {
				params.height = 1;
				rlytStudyTicket.setVisibility(android.view.View.INVISIBLE);
			} else {
				int height = UnitConversionUtil.dpToPx(context, 76);
				params.height = height;
				rlytStudyTicket.setVisibility(android.view.View.VISIBLE);
			}
			rlytStudyTicket.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlytStudyTicket.getLayoutParams();
			params.height = 1;
			rlytStudyTicket.setVisibility(android.view.View.INVISIBLE);
			rlytStudyTicket.setLayoutParams(params);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void initHeader() {
		super.initHeader();
		// ivLeftMenu and tvTitle come from the BaseFragment header set up by super.initHeader(),
		// so the call must come first.
		ivLeftMenu.setVisibility(View.GONE);
		tvTitle.setText(R.string.me_title);
		tvTitle.setGravity(Gravity.CENTER);
	}

	private void initMeMsg() {
		// With a login cookie the avatar opens the picture picker; without one it opens the login
		// page with key_login_after_finish set to true.
		ivAvtar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (CommonUtil.isExistGarravexCookie(context)) {
					showPicturePicker();
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("key_login_after_finish", true);
					gotoCommonActivity(context, bundle, "loginFragment");
				}

			}
		});

		// Runs before the sign listener is set, so api is non-null by the time a tap can reach
		// api.checkin().
		initCheckinAPI();

		llytSign.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hitSignIn disables llytSign before the request, so further taps do nothing until
				// onFailure or a code-0 result enables it again.
				hitSignIn();
				api.checkin();
			}
		});

		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("key_login_after_finish", true);
				gotoCommonActivity(context, bundle, "registerFragment");
			}
		});

		tvLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("key_login_after_finish", true);
				gotoCommonActivity(context, bundle, "loginFragment");
			}
		});
	}

	/**
	 * 根据用户是否登陆来显示用户信息
	 */
	private void setUserMsg() {
		// Logged-in state is judged only by whether the cookie exists; the name, avatar and roles
		// are whatever getPersonDetail last cached.
		if (CommonUtil.isExistGarravexCookie(context)) {
			llytLogin.setVisibility(View.GONE);
			llytSign.setVisibility(View.VISIBLE);

			String name = PreferencesUtil.getInstance(context).getValue("loginUser",
					"");
			String url = PreferencesUtil.getInstance(context).getValue(
					"loginUserAvtar", "");
			String role = PreferencesUtil.getInstance(context).getValue(
					"loginUserRoles", "");
			// If no id is stored, 0 is shown. The level is shown as 1 here until getPersonDetail
			// returns this user's rank, which is kept for later resumes.
			int uid = PreferencesUtil.getInstance(context).getValue("loginUserId", 0);
			
			ivRole.setVisibility(View.VISIBLE);
			ivLevel.setVisibility(View.VISIBLE);

			ImageLoaderUtil.displayImageAvatar(context, url, ivAvtar);
			tvUser.setText(name);
			RoleUtil.setUserRoleLevel(context, tvUser, name, ivRole, role, ivLevel, uid == userRankUid ? userRank : 1);
			tvUid.setText(uid + "");
			Drawable drawable = context.getResources().getDrawable(R.drawable.me_ic_uid);
			// setCompoundDrawables draws with the drawable's own bounds, so without setBounds the
			// uid icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvUid.setCompoundDrawables(drawable, null, null, null);
		} else {
			llytLogin.setVisibility(View.VISIBLE);
			llytSign.setVisibility(View.GONE);

			// Clears the uid icon so the logged-out hint text shows without it.
			tvUid.setCompoundDrawables(null, null, null, null);

			ivAvtar.setImageResource(R.drawable.common_default_avatar_loading);
			userRank = 1;
			tvUser.setText("点击登录");
			ivRole.setVisibility(View.GONE);
			ivLevel.setVisibility(View.GONE);
			tvUid.setText("立即开启你的学习之旅");

		}
	}

	/**
	 * 按了签到
	 */
	private void hitSignIn() {
		// The sign icon is swapped for the progress animation; the resource must be an
		// AnimationDrawable or the cast on the next line throws.
		ivSign.setImageResource(R.drawable.checkin_pb_animation);
		((AnimationDrawable) ivSign.getDrawable()).start();
		llytSign.setEnabled(false);
		llytSign.setBackgroundResource(R.drawable.me_sign_in_press);
		tvSignHint.setText(R.string.me_signing);
		tvSignHint.setTextColor(context.getResources().getColor(R.color.me_signing));
	}
	
	/**
	 * 获取是否已经签到状态
	 */
	private void checkSignInStatus() {
		// Same busy look as hitSignIn, but the hint says the status is being fetched rather than
		// that a sign-in is running.
		ivSign.setImageResource(R.drawable.checkin_pb_animation);
		((AnimationDrawable) ivSign.getDrawable()).start();
		llytSign.setEnabled(false);
		llytSign.setBackgroundResource(R.drawable.me_sign_in_press);
		tvSignHint.setText("获取状态中...");
		tvSignHint.setTextColor(context.getResources().getColor(R.color.me_signing));
	}

	/**
	 * 初始化签到的API
	 */
	private void initCheckinAPI() {
		// A single CheckinAPI serves both check() and checkin(), so status checks and sign-ins
		// land in the same callbacks. Codes 1 and 2 show the signed-in state, code 0 restores the
		// sign button, and any other code leaves the busy state as it was.
		api = new CheckinAPI(context) {

			@Override
			protected void onFinish() {
			}

			@Override
			protected void onFailure(int statusCode, String message) {
				// On failure the button returns to the signable state and a toast shows the status
				// code followed by the sign-failure text.
				ivSign.setImageResource(R.drawable.me_ic_sign);
				tvSignHint.setText(R.string.me_sign);
				tvSignHint.setTextColor(context.getResources().getColor(R.color.common_theme));
				llytSign.setEnabled(true);
				llytSign.setBackgroundResource(R.drawable.me_sign_in_nor);
				ToastUtil.show(context, statusCode
						+ context.getResources().getString(R.string.me_sign_fail));
			}

			@Override
			public void onSuccess(CheckinModel checkinModel) {
				LogUtil.i(TAG, checkinModel.toString());
				int code = checkinModel.getCode();
				switch (code) {
					case 2: // 连续签到
					case 1:
						ivSign.setImageResource(R.drawable.me_ic_sign_press);
						// series is the day count. For code 2 with series 5, a toast shows
						// me_sign_day_continuous formatted with "5", then signDay is overwritten
						// and the hint shows me_sign_day formatted with "5"; code 1 skips the
						// toast.
						int series = checkinModel.getContent().getSeries();
						llytSign.setBackgroundResource(R.drawable.me_sign_in_press);
						llytSign.setEnabled(false);

						String signDay = null;
						if (code == 2) {
							signDay = String.format(context.getResources().getString(
									R.string.me_sign_day_continuous), series + "");
							ToastUtil.show(mContext, signDay);
						}
						signDay = String.format(context.getResources().getString(
								R.string.me_sign_day), series + "");
						tvSignHint.setText(signDay);
						break;
					case 0:
						// 恢复可签到状态
						ivSign.setImageResource(R.drawable.me_ic_sign);
						tvSignHint.setText(R.string.me_sign);
						tvSignHint.setTextColor(context.getResources().getColor(R.color.common_theme));
						llytSign.setEnabled(true);
						llytSign.setBackgroundResource(R.drawable.me_sign_in_nor);
					default:
						break;
				}
			}
		};
		// At creation, if logged in and online, a status check starts at once; getSignStauts then
		// replaces hitSignIn's text with the status-fetching text.
		if (CommonUtil.isExistGarravexCookie(context) && NetworkUtil.isNetworkConnected(context)) {
			hitSignIn();
			getSignStauts();
		}
	}

	private void initMenuItem() {
		// Each row only passes its code to goActivity, where the target screen is chosen.
		tvSubject.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_SUBJECT);
			}
		});

		tvCache.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_CACHE);
			}
		});

		tvHomepage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_HOMEPAGE);
			}
		});

		tvMessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_MESSAGE);
			}
		});

		tvSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_SET);
			}
		});

		tvPrivateLetter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_PRIVATE_LETTER);
			}
		});

		tvSchoolmate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_SCHOOLMATE);
			}
		});
		
		tvFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_FRIEND);
			}
		});

		tvStudyTicket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_STUDY_TICKET);
			}
		});

		tvHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goActivity(ACTIVITY_TYPE_HELP);
			}
		});
	}

	/**
	 * 处理点击菜单的跳转
	 * @param activityType
	 */
	private void goActivity(int activityType) {
		// Builds an explicit intent for the chosen screen and starts it, then calls
		// startActivityAnimat.
		Intent intent = new Intent();
		switch (activityType) {
			case ACTIVITY_TYPE_SUBJECT:
				intent.setClass(context, MySubjectActivity.class);
				break;
			case ACTIVITY_TYPE_CACHE:
				intent.setClass(context, MyCacheActivity.class);
				break;
			case ACTIVITY_TYPE_HOMEPAGE:
				intent.setClass(context, HomepageActivity.class);
				// The homepage gets "me" when no login cookie exists; otherwise it gets the stored
				// id as text, or "-1" if none is stored.
				String uid = "me";
				if (CommonUtil.isExistGarravexCookie(context)) {
					uid = PreferencesUtil.getInstance(context).getValue(
							"loginUserId", -1) + "";
				}
				intent.putExtra("uid", uid);
				break;
			case ACTIVITY_TYPE_MESSAGE:
				intent.setClass(context, MessageActivity.class);
				break;
			case ACTIVITY_TYPE_SET:
				intent.setClass(context, SetActivity.class);
				break;
			case ACTIVITY_TYPE_PRIVATE_LETTER:
				intent.setClass(context, PrivateLetterActivity.class);
				break;
			case ACTIVITY_TYPE_SCHOOLMATE:
				// isFromMe is set before setClass; both only fill the same intent, so their order
				// does not matter.
				intent.putExtra("isFromMe", true);
				intent.setClass(context, SchoolmateActivity.class);
				break;
			case ACTIVITY_TYPE_STUDY_TICKET:
				intent.setClass(context, MyStudyTicketActivity.class);
				break;
			case ACTIVITY_TYPE_FRIEND:
				intent.setClass(context, FriendsCircleActivity.class);
				break;
			case ACTIVITY_TYPE_HELP:
				intent.setClass(context, HelpActivity.class);
				break;
			default:
				break;
		}
		startActivity(intent);
		startActivityAnimat(context);
	}

	/**
	 * 判断SD卡是否可用
	 * @return
	 */
	private boolean hasSdcard() {
		// True only for MEDIA_MOUNTED; a read-only mount or missing card returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	private void showPicturePicker() {
		// The current avatar URL is passed under keyImageURL.
		String url = PreferencesUtil.getInstance(context).getValue(
				"loginUserAvtar", "");
		PicturePickerFragment picturePickerFragment = new PicturePickerFragment();
		picturePickerFragment.setStyle(R.style.DialogStyle, R.style.DialogStyle);
		Bundle bundle = new Bundle();
		bundle.putString("keyImageURL", url);
		picturePickerFragment.setArguments(bundle);
		picturePickerFragment.setOnPictureChooseListener(new PicturePickerFragment.PicturePickerListener() {

			@Override
			public void onResult(String imagePath, Uri imageUri) {
				LogUtil.i(TAG, "imagePath:" + imagePath);
			}

			@Override
			public void onDismiss() {
			}

			@Override
			public void onClickCamera() {
				// selectCamera's returned Uri is kept because the REQUEST_CAMERA branch of
				// onActivityResult crops selectUri and does not read the result intent.
				selectUri = CropPicture.getInstance().selectCamera(getActivity());
			}

			@Override
			public void onClickPhoto() {
				// The gallery result brings its Uri in the result intent, so nothing is stored
				// here.
				CropPicture.getInstance().selectPicture(getActivity());
			}
		});
		picturePickerFragment.show(getFragmentManager(), PicturePickerFragment.TAG);
	}

	/**
	 * 获取用户信息
	 */
	private void getPersonDetail() {
		// On success the rank and id go into userRank and userRankUid, and the avatar, roles and
		// name are cached in preferences for setUserMsg, but the id is not stored. On failure it
		// only logs.
		UserAPI userAPI = new UserAPI(context) {

			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String message) {
				LogUtil.w(TAG, statusCode + message);
			}

			@Override
			public void onSuccess(PersonDetailModel personDetailModel) {
				super.onSuccess(personDetailModel);
				String avtarUri = personDetailModel.getAvatar();
				String role = personDetailModel.getRole();
				String user = personDetailModel.getUsername();
				int rank = personDetailModel.getRank();
				int uid = personDetailModel.getId();
				userRank = rank;
				userRankUid = uid;

				PreferencesUtil.getInstance(context).setValue(
						"loginUserAvtar", avtarUri);
				PreferencesUtil.getInstance(context).setValue(
						"loginUserRoles", role);
				PreferencesUtil.getInstance(context).setValue(
						"loginUser", user);

				ImageLoaderUtil.displayImageAvatar(context, avtarUri, ivAvtar);
				RoleUtil.setUserRoleLevel(context, tvUser, user, ivRole, role, ivLevel, rank);
				tvUid.setText(uid + "");
			}

		};
		// Read with a default of -1.
		String uid = PreferencesUtil.getInstance(context).getValue("loginUserId", -1) + "";
		if (TextUtils.isEmpty(uid)) {
			LogUtil.w(TAG, "getPersonDetail() uid is null");
		} else {
			// The expand list names the extra fields requested along with the basic profile.
			String expand = "forums,exp,handsome,rank,role,up,postCount";
			userAPI.getPersonDetail(uid, expand);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onActivityCreated registered, keeping the two calls
		// paired.
		destroyReceiver();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled camera, gallery or crop leaves selectUri as it
		// was and uploads nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CropPicture.REQUEST_CAMERA:// 拍照取相
					// 开始裁剪拍摄的图片
					selectUri = CropPicture.getInstance().cropPicture(getActivity(), selectUri);
					break;
				case CropPicture.REQUEST_GALLERY: // 选择相册
					selectUri = CropPicture.getInstance().cropPicture(getActivity(), data.getData());
					break;
				case CropPicture.REQUEST_CROP: // 裁剪返回
					requestData(REQUEST_TYPE_UPLOAD_PICTURE, selectUri.getPath());
					break;
				default:
					break;
			}
		}

	}

	/**
	 * 根据请求类型发起网络请求
	 * 
	 * @param requestType
	 */
	private void requestData(int requestType, String str) {
		// When offline, each request type only shows the common_net_off toast. str is read only
		// for uploads, as the file path.
		if (!NetworkUtil.isNetworkConnected(context)) {
			ToastUtil.show(context, R.string.common_net_off);
		} else {
			switch (requestType) {
				case REQUEST_TYPE_UPLOAD_PICTURE:
					uploadPicture(str);
					break;
				case REQUEST_TYPE_GET_PERSON_DETAIL:
					if (CommonUtil.isExistGarravexCookie(context)) {
						getPersonDetail();
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 上传头像
	 * 
	 * @param filePath
	 */
	private void uploadPicture(String filePath) {
		// Uploading is the first of two steps: a non-empty fileId is handed to alterAvatar, while
		// a null model or empty id shows the failure toast.
		UploadPictureAPI uploadPictureAPI = new UploadPictureAPI(context) {

			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String message) {
				// On failure the avatar view is reset to the cached URL, dropping any preview the
				// picker may have shown.
				ToastUtil.showLoadError(context, statusCode, message);
				String url = PreferencesUtil.getInstance(context).getValue(
						"loginUserAvtar", "");
				ImageLoaderUtil.displayImageAvatar(context, url, ivAvtar);
			}

			@Override
			public void onSuccess(UploadModel uploadModel) {
				if (uploadModel == null || TextUtils.isEmpty(uploadModel.getFileId())) {
					ToastUtil.show(context, R.string.me_upload_avatar_fail);
					return;
				}
				alterAvatar(uploadModel.getFileId());
			}

		};
		File file = new File(filePath);
		// A missing file ends the flow here with a toast, and no request is sent.
		if (!file.exists()) {
			ToastUtil.show(context, R.string.me_upload_avatar_fail);
			LogUtil.w(TAG, "头像图片文件不存在:" + filePath);
		} else {
			uploadPictureAPI.upload(file);
		}
	}

	/**
	 * 修改头像
	 * 
	 * @param fileId
	 */
	private void alterAvatar(String fileId) {
		// Second step: it binds the uploaded fileId to the account, then shows the returned avatar
		// URL and caches it. Failure reverts the view to the cached URL as in uploadPicture.
		UserAPI userAPI = new UserAPI(context) {

			@Override
			protected void onFinish() {

			}

			@Override
			protected void onFailure(int statusCode, String message) {
				ToastUtil.showLoadError(context, statusCode, message);
				String url = PreferencesUtil.getInstance(context).getValue(
						"loginUserAvtar", "");
				ImageLoaderUtil.displayImageAvatar(context, url, ivAvtar);
			}

			@Override
			public void onSuccess(UserModel userModel) {
				super.onSuccess(userModel);
				if (userModel != null) {
					ToastUtil.show(context, R.string.me_upload_avatar_success);
					String url = userModel.getAvatar();
					ImageLoaderUtil.displayImageAvatar(context, url, ivAvtar);
					PreferencesUtil.getInstance(context).setValue(
							"loginUserAvtar", url);
				}
			}

		};
		userAPI.alterAvtar(fileId);
	}

	/** 检查签到状态 */
	private void getSignStauts() {
		// Needs a cookie, a network connection and the API; it is called from onResume,
		// onFragmentShowStatus, initCheckinAPI and the broadcast receiver.
		if (CommonUtil.isExistGarravexCookie(context) && NetworkUtil.isNetworkConnected(context)
				&& null != api) {
			checkSignInStatus();
			LogUtil.i(TAG, "检查是否已经签到");
			api.check();
		}
	}

	/**
	 * 注册签到状态检查的广播接收器
	 */
	private void initReceiver() {
		// Listens for com.garravex.action.check.sign.status, which is sent elsewhere in the app.
		IntentFilter intent = new IntentFilter("com.garravex.action.check.sign.status");
		context.registerReceiver(receiver, intent);
	}

	private void destroyReceiver() {
		context.unregisterReceiver(receiver);
	}

	{
		// Instance initializer: it runs on construction, before any lifecycle method, so receiver
		// is set before initReceiver or destroyReceiver use it.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				LogUtil.i(TAG, "第二天了，又可以签到了");
				// Re-runs the sign status check on each broadcast; the context parameter shadows
				// the fragment field only inside this method.
				getSignStauts();
			}
		};
	}
}
