/*
 * Shows one user's profile. Depending on how it is opened, the viewer can add or delete that user
 * as a friend, edit a remark, open the QR, medal or homepage screens, or upload a new avatar for
 * the logged-in account. onCreate reads the target id, group id and view mode, and sets row and
 * button visibility in two passes: view mode first, then group id, which overrides the remark row
 * and both buttons. It also asks the IM service for the user's details, which fill the rows when
 * they arrive. Changing the avatar runs as a chain: permission request, camera or gallery, square
 * crop to a fixed file, file upload, then an avatar update call with the uploaded file id.
 */
package com.garravex.components.ui.activity.im;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.AppManager;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.app.im.IMDaoServiceImpl;
import com.garravex.app.im.IMServiceImpl;
import com.garravex.app.im.OnAckResultCallback;
import com.garravex.app.im.model.IMContactsFriendData;
import com.garravex.app.im.model.IMContactsFriendModel;
import com.garravex.appedu.R;
import com.garravex.bean.SeekFriendsData;
import com.garravex.bean.SeekFriendsModel;
import com.garravex.bean.UploadModel;
import com.garravex.components.ui.activity.user.FanMedalActivity;
import com.garravex.components.ui.activity.user.HomepageActivity;
import com.garravex.components.ui.activity.user.MyQRActivity;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.CheckinServiceImpl;
import com.garravex.service.impl.UploadPictureServiceImpl;
import com.garravex.store.entity.ContactPersonModel;
import com.garravex.utils.FanMedalUtil;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PhotoUtils;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.CircleImageView;
import com.garravex.widget.SelectPhotoDialog;
import com.garravex.widget.XSDialog;
import com.garravex.widget.permissionmanager.PermissionsActivity;
import com.garravex.widget.permissionmanager.PermissionsChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the photo dialog's callback, so camera(),
 * selectFromAlbum() and cancel() are called by SelectPhotoDialog after the avatar is tapped.
 */
public class PersonInfoActivity extends XSBaseActivity implements SelectPhotoDialog.SelectPhotoCallBack,View.OnClickListener{

    public final static int LOOK_PERSONAL = 0;//查看个人信息
    public final static int LOOK_STRANGERS = 1;//查看其他人信息
    public final static int LOOK_FRIEND = 2;//查看好友信息
    public final static int LOOK_TEACHER = 3;//查看老师的信息
    public final static int LOOK_STUDENT = 4;//查看学生的信息
    /**
     * Intent extra key for the view mode, read straight from the intent extras; LOOK_UID is
     * instead read from the nested "Bundle" extra.
     */
    public final static String LOOK_TYPE = "lookType";
    public final static String LOOK_UID = "lookUid";
    /**
     * Result code expected back from FanMedalActivity; onActivityResult matches it on the result
     * code alone and reloads the profile.
     */
    public final static int UPDATE_FAN_MEDAL_RESULT_CODE = 1;

    /**
     * Request codes 160, 161 and 162 chain the avatar flow: a gallery or camera result leads to a
     * crop, and the crop result leads to the upload.
     */
    private final static int CODE_GALLERY_REQUEST = 160;
    private final static int CODE_CAMERA_REQUEST = CODE_GALLERY_REQUEST + 1;
    private final static int CODE_RESULT_REQUEST = CODE_CAMERA_REQUEST + 1;
    /**
     * Shared by the fan medal screen and PermissionsActivity; onActivityResult tells their replies
     * apart by result code, not by this value.
     */
    private static final int REQUEST_CODE = 0;
    /**
     * Request codes for requestPermissions, answered in onRequestPermissionsResult: 3 asks for
     * camera plus storage, 4 for storage alone.
     */
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;

    /**
     * Width and height in pixels of the cropped avatar, passed along with a 1:1 aspect ratio.
     */
    private static final int OUTPUT_X = 480;
    private static final int OUTPUT_Y = 480;
    @ViewInject(id = R.id.title_back)
    private LinearLayout mTitleBack;
    @ViewInject(id = R.id.tvTitle)
    private TextView mTitletv;
    @ViewInject(id = R.id.person_head_civ)
    private CircleImageView mPersonHeadCiv;
    @ViewInject(id = R.id.username_right_tv)
    private TextView mUsernameRightTv;
    @ViewInject(id = R.id.uid_right_tv)
    private TextView mUidRightTv;
    @ViewInject(id = R.id.name_right_tv)
    private TextView mNameRightTv;
    @ViewInject(id = R.id.sex_right_tv)
    private TextView mSexRightTv;
    @ViewInject(id = R.id.medal_tv)
    private TextView mMedalTv;
    @ViewInject(id = R.id.remarks_right_tv)
    private TextView mRemarksRightTv;
    @ViewInject(id = R.id.remarks_rl)
    private RelativeLayout mRemarksRl;
    @ViewInject(id = R.id.where_group_rl)
    private RelativeLayout mWhereGroupRl;
    @ViewInject(id = R.id.my_qr_rl)
    private RelativeLayout mMyQrrl;
    @ViewInject(id = R.id.add_friend_btn)
    private Button mAddFriendBtn;
    @ViewInject(id = R.id.del_friend_btn)
    private Button mDelFriendBtn;
    @ViewInject(id = R.id.medal_rl)
    private RelativeLayout mMedalRl;
    @ViewInject(id = R.id.person_home_rl)
    private RelativeLayout mPersonHomeRl;
    @ViewInject(id = R.id.my_class_teacher_right_tv)
    private TextView mMyClassTeacherRightTv;
    private SelectPhotoDialog mSelectPhotoDialog;
    /**
     * Id of the profile being shown; stays 0 when the intent has no "Bundle" extra.
     */
    private int userId;
    private IMServiceImpl mIMService;
    private SeekFriendsModel mSeekFriendsModel;
    private CheckinServiceImpl checkinServiceImpl;
    /**
     * Camera output URI: a content URI on API 24 and above, a file URI below. It is saved in
     * onSaveInstanceState so the crop step still has it if the activity is recreated while the
     * camera app is open.
     */
    private Uri imageUri;
    private Uri cropImageUri;
    /**
     * Fixed files in external storage for the raw camera photo and the cropped avatar; each new
     * photo or crop reuses the same path.
     */
    private File fileUri;
    private File fileCropUri;
    /**
     * Group of the viewed user as a string code; getGroupId treats "0", "-1", "-2" and any other
     * value differently.
     */
    private String groupId;
    /**
     * Remark name for the viewed user. It starts empty, is filled from the local contact table or
     * the remark editor, and is handed back to the caller in finishCallBack.
     */
    private String mRemarkInfo = "";
    private List<ContactPersonModel> mContactPersonModels;
    private IMDaoServiceImpl imDaoService;
    private PermissionsChecker mPermissionsChecker;

    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        Bundle mBundle = getIntent().getBundleExtra("Bundle");
        if (mBundle != null) {
            userId = mBundle.getInt(LOOK_UID, 0);
            groupId = mBundle.getString("groupId");
        }
        mSelectPhotoDialog = new SelectPhotoDialog(this);
        mPermissionsChecker = new PermissionsChecker(this);
        checkinServiceImpl = new CheckinServiceImpl();

        // The busy indicator is cleared inside getPersonInfo right after its request is sent.
        showBusyStatus();

        setTitleName();
        initIMService();
        // showComponent runs before getGroupId, so the group id decides the final visibility of
        // the remark row and the add and delete buttons; the where-group row is set only here.
        showComponent(getLookType());
        getPersonInfo(userId);
        initOnClickListener();
        getGroupId(groupId);

        mSelectPhotoDialog.setSelectPhotoCallBack(this);

        fileUri = new File(Environment.getExternalStorageDirectory().getPath()+"/photo.jpg");
        fileCropUri = new File(Environment.getExternalStorageDirectory().getPath()+"/crop_photo.jpg");
        // Restores the URIs kept across recreation; on a first start both stay null until the
        // camera or crop step sets them.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
            cropImageUri = savedInstanceState.getParcelable("cropImageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
        outState.putParcelable("cropImageUri", cropImageUri);
    }

    /**
     * Both services must exist before getPersonInfo and getGroupId run, since those use them
     * through the remote call and the local contact lookup.
     */
    private void initIMService() {
        mIMService = new IMServiceImpl(this, XSApplication.getInstance().getAccount().getUserCookie(), null);
        imDaoService = new IMDaoServiceImpl();
    }

    /**
     * Defaults to LOOK_PERSONAL when the caller passes no mode, which leaves all optional rows as
     * the layout defines them.
     */
    private int getLookType() {
        return getIntent().getIntExtra(LOOK_TYPE, LOOK_PERSONAL);
    }

    private void showComponent(int lookType) {
        // The QR row appears whenever the viewed id is the logged-in user's own id, whatever the
        // view mode.
        if (userId == XSApplication.getInstance().getAccount().getUserModel().getId()) {
            mMyQrrl.setVisibility(View.VISIBLE);
        }
        // Example: LOOK_FRIEND shows the remark row, the where-group row and the delete button;
        // LOOK_TEACHER and LOOK_STUDENT show only the two rows; LOOK_STRANGERS shows only the add
        // button.
        switch (lookType) {
            case LOOK_PERSONAL:
                break;
            case LOOK_STRANGERS:
                showAddFriendBtn();
                break;
            case LOOK_FRIEND:
                showRemarkAndWhereGroupRl();
                showDelFriendBtn();
                break;
            case LOOK_TEACHER:
                showRemarkAndWhereGroupRl();
                break;
            case LOOK_STUDENT:
                showRemarkAndWhereGroupRl();
                break;
        }
    }

    private void setTitleName() {
        mTitletv.setText(R.string.person_info);
    }

    private void initOnClickListener() {
        mTitleBack.setOnClickListener(this);
        mAddFriendBtn.setOnClickListener(this);
        mRemarksRl.setOnClickListener(this);
        mMyQrrl.setOnClickListener(this);
        mMedalRl.setOnClickListener(this);
        mPersonHomeRl.setOnClickListener(this);
        mDelFriendBtn.setOnClickListener(this);
        mPersonHeadCiv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finishCallBack();
                break;
            case R.id.add_friend_btn:
                // Only the id is set on the model passed to the verification screen; its reply
                // under request code 911 is ignored.
                SeekFriendsModel friendsModel = new SeekFriendsModel();
                friendsModel.setId(userId);
                Bundle bundle = new Bundle();
                bundle.putSerializable("FriendsModel",friendsModel);
                gotoActivityForResult(FriendsAddVerificationInfoActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {

                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                },bundle);
                break;
            case R.id.remarks_rl:
                Bundle mBundle = new Bundle();
                mBundle.putInt("lookUid",userId);
                mBundle.putString("groupId",groupId);
                mBundle.putString("remarkInfo",mRemarkInfo);
                // The editor's reply counts only with result code 200 and a "remarkInfo" extra;
                // then the row and mRemarkInfo change together, so finishCallBack returns the new
                // remark.
                gotoActivityForResult(AlterRemarkNameActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            mRemarkInfo = data.getStringExtra("remarkInfo");
                            mRemarksRightTv.setText(mRemarkInfo);
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 0;
                    }
                },mBundle);
                break;
            case R.id.del_friend_btn:
                delSelectData();
                break;
            case R.id.my_qr_rl:
                Bundle bundle1 = new Bundle();
                // mSeekFriendsModel is the last profile stored by setComponentValue, or null if no
                // reply has arrived yet.
                bundle1.putSerializable("SeekFriendsModel",mSeekFriendsModel);
                gotoActivity(MyQRActivity.class,bundle1);
                break;
            case R.id.medal_rl:
                // Uses plain startActivityForResult, so the reply comes through onActivityResult,
                // where result code UPDATE_FAN_MEDAL_RESULT_CODE reloads the profile.
                Intent mIntent = new Intent(this,FanMedalActivity.class);
                startActivityForResult(mIntent,REQUEST_CODE);
                break;
            case R.id.person_home_rl:
                Bundle bundle2 = new Bundle();
                // The homepage receives the id as a string.
                bundle2.putString("uid",""+userId);
                gotoActivity(HomepageActivity.class,bundle2);
                break;
            case R.id.person_head_civ:
                // The dialog slides up from the bottom; its buttons call back into camera(),
                // selectFromAlbum() or cancel().
                Window window = mSelectPhotoDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialog_animation);
                mSelectPhotoDialog.show();
                break;
            default:
                break;
        }
    }
    /**
     * A denial from this screen returns as result code PermissionsActivity.PERMISSIONS_DENIED and
     * shows a toast in onActivityResult.
     */
    private void startPermissionsActivity() {
        PermissionsActivity.startActivityForResult(this, REQUEST_CODE, Manifest.permission.CAMERA);
    }

    /**
     * Result code 222 carries the current remark back to the caller, whether it changed or not.
     */
    private void finishCallBack() {
        Intent intent = new Intent();
        intent.putExtra("remarkInfo", mRemarkInfo);
        setResult(222, intent);
        AppManager.getInstance().finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also goes through finishCallBack, so the caller receives result 222 either
        // way; the key is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishCallBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes this user's "I" and "T" message-list items, then both message record tables, all
     * scoped to the logged-in account id. Screens subscribed on EventBus refresh their friend
     * lists on the "removeFriend" message.
     */
    private void friendDeleted() {
        imDaoService.deleteMessageListItmeType(userId,"I", XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageListItmeType(userId,"T", XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageRecord(userId, XSApplication.getInstance().getAccount().getUserModel().getId());
        imDaoService.deleteMessageMyRecord(userId, XSApplication.getInstance().getAccount().getUserModel().getId());
        EventBus.getDefault().post(new MessageEvent("removeFriend"));
        ToastUtil.show("删除好友成功");
        // Result 200 tells the caller the friend is gone, unlike the 222 set by finishCallBack.
        setResult(200);
        finish(true);
    }

    private void delFriend() {
        // The server reply is JSON whose "status" 0 means success. Any other status, or text that
        // is not valid JSON, leaves local data and the screen as they were; a transport error only
        // shows its message.
        mIMService.deleteFriend(new OnAckResultCallback<String>() {
            @Override
            public void onAckResult(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    int status = object.getInt("status");
                    if (status == 0) {
                        // The contact row is removed before the friend list is fetched again; each
                        // fetched entry is then written back with addOrUpdateContactPerson for the
                        // logged-in account.
                        imDaoService.deleteContactPerson(userId, XSApplication.getInstance().getAccount().getUserModel().getId());
                        mIMService.getFriends(new OnAckResultCallback<IMContactsFriendData>() {
                            @Override
                            public void onAckResult(IMContactsFriendData imContactsFriendData) {
                                // All cleanup, the "removeFriend" event, setResult(200) and
                                // finishing run once the refreshed friend list arrives; the
                                // people count is updated only when the list has an entry.
                                if (imContactsFriendData.getData().size() > 0) {
                                    mIMService.updatePeopleNumberState(0, imContactsFriendData.getData());
                                }
                                for (IMContactsFriendModel imContactsFriendModel : imContactsFriendData.getData()) {
                                    imDaoService.addOrUpdateContactPerson(imContactsFriendModel.getId(), imContactsFriendModel.getGroupId(), imContactsFriendModel.getUsername(),
                                            imContactsFriendModel.getName(), imContactsFriendModel.getNick(),imContactsFriendModel.getGender(), imContactsFriendModel.getRole(),
                                            imContactsFriendModel.getRemarkNick(), imContactsFriendModel.getAvatar(), imContactsFriendModel.getOnline(),imContactsFriendModel.getInviterId(),
                                                imContactsFriendModel.getSignature(), XSApplication.getInstance().getAccount().getUserModel().getId());
                                }
                                friendDeleted();
                            }

                            @Override
                            public void onAckResultError(String s) {
                                LogUtil.e("getFriends after delete failed: " + s);
                                // Local cleanup still runs when the refresh fails, so the screen
                                // closes once the server has confirmed the delete.
                                friendDeleted();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAckResultError(String s) {
                ToastUtil.show(s);
            }
        }, userId, true);
    }

    private void delSelectData() {
        // Confirmation only: delFriend sends the request, and the outcome arrives later through
        // its callbacks.
        XSDialog dialog = new XSDialog(this);
        dialog.setMsg("是否要删除该好友?");
        dialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delFriend();
                dialog.dismiss();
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

    /**
     * Example: "0" shows the remark row and delete button and loads the stored remark; "-1" and
     * "-2" hide the remark row and both buttons; any other value, or null, shows only the add
     * button.
     */
    private void getGroupId(String groupId) {
        if (groupId != null) {
            switch (groupId) {
                case "0":
                    mRemarksRl.setVisibility(View.VISIBLE);
                    mDelFriendBtn.setVisibility(View.VISIBLE);
                    mAddFriendBtn.setVisibility(View.GONE);
                    baseDBGetRemarkInfo();
                    break;
                case "-1":
                    mRemarksRl.setVisibility(View.GONE);
                    mDelFriendBtn.setVisibility(View.GONE);
                    mAddFriendBtn.setVisibility(View.GONE);
                    break;
                case "-2":
                    mRemarksRl.setVisibility(View.GONE);
                    mDelFriendBtn.setVisibility(View.GONE);
                    mAddFriendBtn.setVisibility(View.GONE);
                    break;
                default:
                    mRemarksRl.setVisibility(View.GONE);
                    mDelFriendBtn.setVisibility(View.GONE);
                    mAddFriendBtn.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            mRemarksRl.setVisibility(View.GONE);
            mDelFriendBtn.setVisibility(View.GONE);
            mAddFriendBtn.setVisibility(View.VISIBLE);
        }
    }

    private void baseDBGetRemarkInfo() {
        mContactPersonModels = new ArrayList<>();
        // Looks up the stored contact by viewed id, group id and logged-in account id, and uses
        // the first match's remark nick; an empty result keeps the remark as it was. The returned
        // list must not be null, since its size is read directly.
        mContactPersonModels = imDaoService.quereGroupIdContactPersonModelList(String.valueOf(userId),groupId,XSApplication.getInstance().getAccount().getUserModel().getId());
        if (mContactPersonModels.size() != 0) {
            mRemarkInfo = mContactPersonModels.get(0).getRemarkNick();
        }
    }

    /**
     * Each entry in the reply fills the rows and requests its inviter's name, so with several
     * entries the last one wins. Also called again after the fan medal screen reports a change.
     */
    private void getPersonInfo(int arguments) {
        mIMService.getUserInfo(new OnAckResultCallback<SeekFriendsData>() {
            @Override
            public void onAckResult(SeekFriendsData seekFriendsData) {
                if (seekFriendsData != null) {
                    LogUtil.e("SeekFriendsData: " + seekFriendsData.toString());
                    for (SeekFriendsModel seekFriendsModel : seekFriendsData.getData()) {
                        setComponentValue(seekFriendsModel);
                        getClassTeacherInfo(seekFriendsModel.getInviterId());
                    }
                }
            }

            @Override
            public void onAckResultError(String s) {
                ToastUtil.show(s);
            }
        }, arguments);
        cancelBusyStatus();
    }

    private void getClassTeacherInfo(Integer inviterId) {
        // An inviter id of 0 means no class teacher and sends no request; the value must be
        // non-null, since the comparison unboxes it.
        if (inviterId != 0) {
            mIMService.getUserInfo(new OnAckResultCallback<SeekFriendsData>() {
                @Override
                public void onAckResult(SeekFriendsData seekFriendsData) {
                    if (seekFriendsData != null) {
                        for (SeekFriendsModel seekFriendsModel : seekFriendsData.getData()) {
                            mMyClassTeacherRightTv.setText(seekFriendsModel.getName());
                        }
                    }
                }

                @Override
                public void onAckResultError(String s) {
                    ToastUtil.show(s);
                }
            },inviterId);
        }
    }

    private void setComponentValue(SeekFriendsModel seekFriendsModel) {
        mSeekFriendsModel = seekFriendsModel;
        ImageLoaderUtil.displayImageAvatar(this, seekFriendsModel.getAvatar(), mPersonHeadCiv);
        mUsernameRightTv.setText(seekFriendsModel.getUsername());
        // The leading unary plus and the empty-string concatenation turn the numeric id into text,
        // so id 1024 becomes "1024".
        mUidRightTv.setText(+seekFriendsModel.getId()+"");
        mNameRightTv.setText(seekFriendsModel.getName());
        mSexRightTv.setText(getGender(seekFriendsModel.getGender()));
        mRemarksRightTv.setText(mRemarkInfo);
        // Without a fan medal, the builder gets level 0 and no name.
        if (seekFriendsModel.getFanMedal() != null) {
            FanMedalUtil.getInstance().setTextView(mMedalTv).setLevel(seekFriendsModel.getFanMedal().getLevel()).setFanMedalName(seekFriendsModel.getFanMedal().getName()).build();
        } else {
            FanMedalUtil.getInstance().setTextView(mMedalTv).setLevel(0).build();
        }
    }

    /**
     * Maps "M" to 男, "F" to 女 and "O" to 保密 through an int code; an empty, null or unrecognised
     * value returns null, which leaves the text view empty.
     */
    private String getGender(String mGenderStr) {
        int genderType;
        if (TextUtils.isEmpty(mGenderStr)) {
            return null;
        } else if (TextUtils.equals(mGenderStr, "M")) {
            genderType = 1;
        } else if (TextUtils.equals(mGenderStr, "F")) {
            genderType = 2;
        } else if (TextUtils.equals(mGenderStr, "O")) {
            genderType = 0;
        } else {
            return null;
        }
        switch (genderType) {
            case 0:
                return "保密";
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "";
        }
    }

    /**
     * These helpers only make views visible; hiding is left to getGroupId.
     */
    private void showRemarkAndWhereGroupRl() {
        mRemarksRl.setVisibility(View.VISIBLE);
        mWhereGroupRl.setVisibility(View.VISIBLE);
    }

    private void showAddFriendBtn() {
        mAddFriendBtn.setVisibility(View.VISIBLE);
    }

    private void showDelFriendBtn() {
        mDelFriendBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void camera() {
        // The dialog's camera choice goes through the permission check before the camera opens.
        autoObtainCameraPermission();
    }

    @Override
    protected void onDestroy() {
        // setComponentValue hands the FanMedalUtil singleton this screen's medal text view, so it
        // is released here before the activity goes away.
        FanMedalUtil.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void cancel() {
        mSelectPhotoDialog.dismiss();
    }

    @Override
    public void selectFromAlbum() {
        // Runtime permission checks apply from API 23; below that, the gallery opens at once. If
        // permission is missing, the gallery opens later from onRequestPermissionsResult with code
        // 4.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
            } else {
                PhotoUtils.openPic(this,CODE_GALLERY_REQUEST);
            }
        } else {
            PhotoUtils.openPic(this,CODE_GALLERY_REQUEST);
        }
    }
    private void autoObtainCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Camera and storage are both required; if either is missing, both are requested with
            // code 3, and the camera then opens from onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // A true rationale means the user refused before; the toast is shown and the
                // request still goes out.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    ToastUtil.show("您已经拒绝过一次");
                }
                requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
            } else {
                if (hasSdcard()) {
                    imageUri = Uri.fromFile(fileUri);
                    if (Build.VERSION.SDK_INT >= 24) {
                        // From API 24 a file URI cannot be handed to another app, so the photo
                        // file is shared through FileProvider with this authority, which must
                        // match the provider declared in the manifest.
                        imageUri = FileProvider.getUriForFile(this, "com.garravex.appedu.fileprovider", fileUri);
                    }
                    // imageUri is kept so the crop step can read the photo back.
                    PhotoUtils.takePicture(this, imageUri,CODE_CAMERA_REQUEST);
                }else{
                    ToastUtil.show("设备没有SD卡！");
                }
            }
        }else{
            if (hasSdcard()) {
                imageUri = Uri.fromFile(fileUri);
                if (Build.VERSION.SDK_INT >= 24) {
                    imageUri = FileProvider.getUriForFile(this, "com.garravex.appedu.fileprovider", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri,CODE_CAMERA_REQUEST);
            }else{
                ToastUtil.show("设备没有SD卡！");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // Both results, CAMERA and READ_EXTERNAL_STORAGE, are checked before the camera is launched.
                if ((grantResults.length > 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        if (Build.VERSION.SDK_INT >= 24) {
                            imageUri = FileProvider.getUriForFile(this, "com.garravex.appedu.fileprovider", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri,CODE_CAMERA_REQUEST);
                    }else{
                        ToastUtil.show("设备没有SD卡！");
                    }
                } else {
                    ToastUtil.show("请允许打开相机！！");
                }
            break;
            // Storage-only request from selectFromAlbum; once granted, the gallery opens directly.
            case STORAGE_PERMISSIONS_REQUEST_CODE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this,CODE_GALLERY_REQUEST);
                } else {
                    ToastUtil.show("请允许打操作SDCard！！");
                }
                break;
            }
        }
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Switches on the result code first: RESULT_OK drives the photo chain by request code,
        // while the medal refresh and the permission denial are recognised by result code only.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case CODE_GALLERY_REQUEST://图库
                        if (data != null) {
                            if (hasSdcard()) {
                                cropImageUri = Uri.fromFile(fileCropUri);
                                // The gallery URI is resolved to a file path and, on API 24 and
                                // above, wrapped again as a FileProvider URI so the crop app can
                                // read it.
                                Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                                if (Build.VERSION.SDK_INT >= 24) {
                                    newUri = FileProvider.getUriForFile(this, "com.garravex.appedu.fileprovider", new File(newUri.getPath()));
                                }
                                // Crops to a 1:1, 480 by 480 image written to crop_photo.jpg,
                                // which answers with CODE_RESULT_REQUEST.
                                PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y,CODE_RESULT_REQUEST);
                            }else{
                                ToastUtil.show("设备没有SD卡！");
                            }
                        }
                        break;
                    case CODE_CAMERA_REQUEST://拍照
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // imageUri comes from the camera launch or from the saved instance state.
                        PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, OUTPUT_X, OUTPUT_Y,CODE_RESULT_REQUEST);
                        break;
                    case CODE_RESULT_REQUEST:
                        // cropImageUri is a file URI, so its path is the local crop file to
                        // upload.
                        uploadAVTAR(cropImageUri.getPath());
                        break;
                }
                break;
            case UPDATE_FAN_MEDAL_RESULT_CODE://粉丝勋章
                getPersonInfo(userId);
                break;
            case PermissionsActivity.PERMISSIONS_DENIED: //拍照权限
                ToastUtil.show("您拒绝了拍照权限");
                break;
        }
    }

    /**
     * Runs in two steps: upload the cropped file, then call uploadAvtar with the returned file id.
     * A null Result counts as success: the new avatar is shown, stored on the account's user
     * model, and "login" is sent through sendMsg. The busy indicator is cleared in both cases.
     */
    private void uploadAVTAR(final String avtarUri){
        ArrayList<String> dataList = new ArrayList<String>();
        dataList.add(avtarUri);
        uploadImages(dataList, new OnUploadCompleteListener() {
            @Override
            public void onComplete(UploadModel uploadModel) {
                checkinServiceImpl.uploadAvtar(PersonInfoActivity.this, new XSCallBack() {
                    @Override
                    public void onCall(Result result) {
                        if (result == null) {
                            ImageLoaderUtil.displayImageAvatar(PersonInfoActivity.this, checkinServiceImpl.getUserModel().getAvatar(), mPersonHeadCiv);
                            ToastUtil.show("上传头像成功!");
                            XSApplication.getInstance().getAccount().getUserModel().setAvatar(checkinServiceImpl.getUserModel().getAvatar());
                            sendMsg("login");
                        }
                        cancelBusyStatus();
                    }
                },"" +uploadModel.getFileId());
            }
        });
    }

    /**
     * Called only with a non-null upload model.
     */
    public static interface OnUploadCompleteListener{
        public void onComplete(UploadModel uploadModel);
    }

    private void uploadImages(List<String> images,final OnUploadCompleteListener listener) {
        // A null or empty list returns before the busy indicator is shown, so nothing needs
        // clearing.
        if(images == null || images.size() <= 0)return;
        showBusyStatus();
        // Dismisses the photo dialog if it is still open and the activity is not finishing.
        if(!isFinishing() && mSelectPhotoDialog.isShowing()) mSelectPhotoDialog.dismiss();
        LogUtil.e("-------images------"+ images.get(0));
        // Only the single-UploadModel onFinish overload acts; on failure it shows a toast and
        // clears the busy indicator itself, since onComplete is not reached.
        UploadPictureServiceImpl uploadPictureService = new UploadPictureServiceImpl(this) {
            @Override
            public void onFinish(List<HashMap<String, String>> jsonResult, List<String> urlArr, int num) {

            }

            @Override
            public void onFinish(UploadModel uploadModel) {
                if (uploadModel != null) {
                    listener.onComplete(uploadModel);
                } else {
                    ToastUtil.show("上传头像失败");
                    cancelBusyStatus();
                }
            }

            @Override
            public void onFinish(HashMap<String, String> resultMap) {

            }
        };
        uploadPictureService.upload(images);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_person_info;
    }
}
