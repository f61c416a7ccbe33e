/*
 * Shows one study ticket handed in through the intent and gives it to another user by UID. The
 * give button checks the typed UID locally, then calls checkUid, which asks the server about that
 * UID. A confirmation dialog shows the returned username, and only its yes button calls
 * giveUseTicket. The single giveStudyTicketService instance is shared state: each request stores
 * its outcome there, and the callbacks read it back through getPersonDetailModel and getIsSdnd.
 * The keyboard listener scrolls the form so the UID field stays visible.
 */
package com.garravex.components.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.SVIPModel;
import com.garravex.components.ui.fragment.forum.PostsDetailFragment;
import com.garravex.service.impl.GiveStudyTicketServiceImpl;
import com.garravex.utils.CommonUtil;
import com.garravex.utils.ScreenSizeUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.utils.UnitConversionUtil;
import com.garravex.widget.KeyboardLayout;
import com.garravex.widget.XSDialogGiveTicket;

public class GiveStudyTicketActivity extends XSBaseActivity {

  @ViewInject(id = R.id.tvTitle)
  TextView tvTitle;
  @ViewInject(id = R.id.ivLeftMenu)
  ImageView ivLeftMenu;
  @ViewInject(id = R.id.tvRightMenu)
  TextView tvRightMenu;
  @ViewInject(id = R.id.tvTicketName)
  TextView tvTicketName;
  @ViewInject(id = R.id.tvTicketCode)
  TextView tvTicketCode;
  @ViewInject(id = R.id.etUid)
  EditText etUid;
  @ViewInject(id = R.id.btnGive)
  Button btnGive;
  @ViewInject(id = R.id.tvPrice)
  TextView tvPrice;

  @ViewInject(id = R.id.vShade)
  View vShade;//遮罩
  @ViewInject(id = R.id.llytUserHint)
  LinearLayout llytUserHint;
  @ViewInject(id = R.id.tvDetailMethod)
  TextView tvDetailMethod;
  @ViewInject(id = R.id.rootView)
  KeyboardLayout keyboardLayout;

  @ViewInject(id = R.id.scrollView1)
  ScrollView scrollView;


  //请求接口
  private GiveStudyTicketServiceImpl giveStudyTicketService;
  //传进来的model
  private SVIPModel svipModel;
  /**
   * Extra key for the ticket. init casts the value to SVIPModel and reads its type, code and value
   * at once, so callers must put a SVIPModel under this key.
   */
  public static final String KEY_SVIP_MSG = "key_svip_msg";

  @Override
  public void onCreate(Bundle savedInstanceState, View contentView) {

    // Created before init runs, because both request callbacks read their results back from this
    // same instance.
    giveStudyTicketService = new GiveStudyTicketServiceImpl();

    //初始化TitleBar
    tvTitle.setText("我的学习券");
    ivLeftMenu.setImageResource(R.drawable.common_ic_back);
    tvRightMenu.setText("使用说明");
    tvRightMenu.setVisibility(View.VISIBLE);

    ivLeftMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving with the back arrow reports RESULT_CANCELED, so the caller sees the same code as
        // for a failed give.
        setResult(RESULT_CANCELED, new Intent());
        finish(true);
      }
    });


    tvRightMenu.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isShown decides the toggle. Both helpers take the shade view as well, so the hint panel
        // and the overlay change together.
        if (llytUserHint.isShown()) {
          MyStudyTicketActivity.hideUserMethod(llytUserHint, vShade);
        } else {
          MyStudyTicketActivity.showUserMethod(llytUserHint, vShade);
        }
      }
    });

    init();
  }

  @Override
  public int getContentViewLayoutResID() {
    return R.layout.activity_give_study_ticket;
  }

  private void init() {
    //取传进来的svipModel
    svipModel = (SVIPModel) getIntent().getSerializableExtra(KEY_SVIP_MSG);
    //设置学习券信息相关的view
    tvTicketName.setText(svipModel.getType().getTitle());
    tvTicketCode.setText("编号：" + svipModel.getCode());
    tvPrice.setText("¥ " + svipModel.getType().getValue());

    // The -3 state scrolls the UID field up under the title bar. The -2 state scrolls back to the
    // top. Any other state is ignored.
    keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
      @Override
      public void onKeyBoardStateChange(final int state) {
        if (state == -2) {
          movePositionToTop();
        } else if (state == -3) {
          movePositionToBtnGive();
        }
      }
    });

    //详细使用方法
    tvDetailMethod.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        goToDetailUseMethod(GiveStudyTicketActivity.this);

      }
    });
    //遮罩
    vShade.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        MyStudyTicketActivity.hideUserMethod(llytUserHint, vShade);
      }

    });
    //立即赠送按钮
    btnGive.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        //失去焦点,收键盘
        SoftInputUtil.hideSoftInputAt(etUid);
        //校验用户id
        String s = etUid.getText().toString().trim();

        // Checks run in order: first empty, then numeric. " 123 " is trimmed to "123" and passes;
        // "12a" stops at the second toast. Only a numeric UID reaches the network check.
        if (TextUtils.isEmpty(s)) {
          ToastUtil.show("请输入UID");
        } else if (!CommonUtil.isNumber(s)) {
          ToastUtil.show("请输入正确的UID");
        } else {
          checkUid();
        }

      }
    });

  }

  /**
   * 赠送操作
   */
  private void giveUseTicket() {
    showBusyStatus();
    // A non-null result means the request failed. A null result means a response arrived, and the
    // give counts as successful only if getIsSdnd contains "true". Every branch cancels the busy
    // status and finishes, so the screen allows one attempt. The trimmed UID and the ticket id, as
    // a string, are sent.
    giveStudyTicketService.lodGiveUseTicket(this, new XSCallBack() {
      @Override
      public void onCall(Result result) {

        if (result != null) {
          ToastUtil.show("赠送·失败");
        } else {
          //赠送成功
          if (giveStudyTicketService.getIsSdnd().indexOf("true") != -1) {
            ToastUtil.show("赠送成功");
            setResult(RESULT_OK, new Intent());
          } else {
            //赠送失败
            ToastUtil.show("赠送失败");
            setResult(RESULT_CANCELED, new Intent());
          }
        }

        // Runs in every branch, so the busy indicator never outlives the activity.
        cancelBusyStatus();
        finish();
      }
    }, svipModel.getId() + "", etUid.getText().toString().trim());
  }

  /**
   * 赠送确认框
   */
  private void showConfirmDialog(String sContent) {
    String uid = etUid.getText().toString();

    String srtMsg = "是否将该学习券赠送给：" + sContent + "\nUID:" + uid + "\n赠送后不可撤回，请谨慎操作";
    SpannableStringBuilder ssb = new SpannableStringBuilder(srtMsg);
    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)),
                "是否将该学习券赠送给：".length(),
                "是否将该学习券赠送给：".length() + sContent.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)),
                "是否将该学习券赠送给：".length() + sContent.length() + "\nUID:".length(),
                "是否将该学习券赠送给：".length() + sContent.length() + "\nUID:".length() + uid.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // Only the username is coloured. For "Tom" the text is "Tom(UID:123)" and the span covers
    // offsets 0 to 3.
    String srtMsg1 = sContent + "(UID:" + uid + ")";
    SpannableStringBuilder ssb1 = new SpannableStringBuilder(srtMsg1);
    ssb1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_theme)), 0, sContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    final XSDialogGiveTicket xsDialog = new XSDialogGiveTicket(this);
    xsDialog.setTitleStyle(0);
    xsDialog.setTitle("赠送学习券");
    xsDialog.setMsgTwo(ssb1);
    // Sends the give request, then dismisses the dialog. The busy status shown by giveUseTicket
    // stays up until its callback.
    xsDialog.setOnClickYesListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //赠送请求
        giveUseTicket();
        xsDialog.dismiss();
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

  /**
   * 键盘弹出时，将组件上移到按钮下端
   */
  private void movePositionToBtnGive() {
    // Waits 200 ms after the keyboard callback before it reads the on-screen position of etUid.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        int[] location = new int[2];
        etUid.getLocationOnScreen(location);
        int y = location[1];
        //上移的距离=etUid的y - titleBar的高度 - statusBar高度-10dp(随意)
        int moveUpHeight = y - getResources().getDimensionPixelOffset(R.dimen.px96) -
                           ScreenSizeUtil.getStatusBarHeight(GiveStudyTicketActivity.this) -
                           UnitConversionUtil.dpToPx(GiveStudyTicketActivity.this, 10.0f);
        // Example: etUid at y 900, title bar 96 px, status bar 60 px, 10dp equal to 30 px. The
        // scroll target is 900 − 96 − 60 − 30 = 714.
        scrollView.smoothScrollTo(0, moveUpHeight);
      }
    }, 200);
  }

  /**
   * 键盘收起时，将组件下移
   */
  private void movePositionToTop() {
    // Scrolls back to the origin after 300 ms, a longer delay than the upward move uses.
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        scrollView.smoothScrollTo(0, 0);
      }
    }, 300);
  }

  /**
   * 校验用户id
   */
  private void checkUid() {
    showBusyStatus();
    // Null result means the lookup answered. The returned id, as text, must then equal the raw
    // field text exactly before the dialog opens with the returned username. Any other outcome
    // shows the same failure toast, and busy status is cancelled in every branch.
    giveStudyTicketService.lodCheckUid(this, new XSCallBack() {
      @Override
      public void onCall(Result result) {
        //有result则失败,弹toast
        if (result != null) {
          ToastUtil.show("用户id验证失败");
        } else {
          //result为null,校验用户id正确
          String sid = giveStudyTicketService.getPersonDetailModel().getId() + "";
          String uid = etUid.getText().toString();
          String sContent = giveStudyTicketService.getPersonDetailModel().getUsername();
          if (uid.equals(sid)) {
            //id校验ok,弹确认框
            showConfirmDialog(sContent);
          } else {
            ToastUtil.show("用户id验证失败");
          }
        }
        cancelBusyStatus();
      }
    }, etUid.getText().toString());
  }


  public void goToDetailUseMethod(Context context) {
    // Opens the forum post detail screen through gotoCommonActivity, with a fixed thread id and
    // title in the bundle.
    Bundle bundle = new Bundle();
    bundle.putInt("threadId", 20653);
    bundle.putString("title", "【SVIP】简单四步，赠送学习券！！！");
    gotoCommonActivity(PostsDetailFragment.class, bundle);
  }
}
