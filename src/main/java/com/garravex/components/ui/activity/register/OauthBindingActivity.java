/*
 * Shows which of three third-party platforms ("weixin", "qq", "sina") are linked to the current
 * account, and lets the user link or unlink each one. On creation it requests the binding list,
 * and onDataSuccess and onDataFailed route each server reply by its request URL. Tapping a
 * platform label either opens an unbind confirmation dialog (if bound) or starts authorization
 * through the presenter. The presenter's callback then sends the bind request. The platform_id,
 * platform_type and op_id fields are written when an operation starts and read when its reply
 * arrives, so only the most recent operation is tracked.
 */
package com.garravex.components.ui.activity.register;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.garravex.app.common.BaseLazyActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.OauthBean;
import com.garravex.components.presenter.AccountPresenter;
import com.garravex.utils.Dimen;
import com.garravex.utils.LogUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.XSDialog;

import java.util.List;

public class OauthBindingActivity extends BaseLazyActivity implements OnClickListener {
	@ViewInject(id = R.id.title_back)
	private LinearLayout mLeft;
	@ViewInject(id = R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(id = R.id.line_v_title)
	private View mViewLine;
	@ViewInject(id = R.id.tv_weichat_tips)
	TextView tv_weichat_tips;
	@ViewInject(id = R.id.tv_qq_tips)
	TextView tv_qq_tips;
	@ViewInject(id = R.id.tv_weibo_tips)
	TextView tv_weibo_tips;

	private AccountPresenter mAccountPresenter;// presenter
	/**
	 * Local copy of the server's binding state. setData rebuilds all three flags from the list;
	 * setplatform_type changes one flag after a bind, rebind or unbind reply.
	 */
	private boolean is_binding_weichat, is_binding_qq, is_binding_weibo;
	/**
	 * Open id from the last successful authorization, kept so a 302 bind failure can retry the
	 * same account with rebind.
	 */
	private String op_id = "";
	private String platform_id = "";
	private String platform_type = "";// 用于弹出提示

	 /**
	  * The presenter calls this after the platform authorization ends; a null errorMsg means
	  * success. The UI work, bind request and toast are posted to the main thread.
	  */
	 private final OauthCallBack xsCallBack = new OauthCallBack() {
		 @Override
		 public void onCall(final String tencent_openid, final String appId, final String errorMsg) {
			 hideLoading();
			 runOnMainThread(new Runnable() {
				 @Override
				 public void run() {
					 if (errorMsg == null) {
						 // Stored before the bind request so onDataFailed can hand the same open
						 // id and platform to outBinDing if the reply is 302.
						 platform_id = appId;
						 op_id = tencent_openid;
						 showBusyStatus("正在为您绑定");

						 mAccountPresenter.user_oauth_bind(tencent_openid, appId);
					 } else {
						 ToastUtil.show(errorMsg);//Toast只能在主线程中使用
					 }

				 }
			 });
		 }
	 };

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.activity_account_binding;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState, View rootView) {
		super.onCreate(savedInstanceState, rootView);
		mAccountPresenter = new AccountPresenter(this);
		tvTitle.setText("账号绑定");
		tvTitle.setTextSize(Dimen.pxToSp(this, R.dimen.px34));
		mViewLine.setVisibility(View.VISIBLE);
		mViewLine.setBackgroundColor(ContextCompat.getColor(this, R.color.color_ececf3));
		mLeft.setOnClickListener(this);
		tv_weichat_tips.setOnClickListener(this);
		tv_qq_tips.setOnClickListener(this);
		tv_weibo_tips.setOnClickListener(this);
		showBusyStatus("正在加载");
		mAccountPresenter.user_oauth_indexr();
	}

	@Override
	public void onDataSuccess(String requestUrl, Object data) {
		super.onDataSuccess(requestUrl, data);
		// Bind and rebind both mark the platform bound, and unbind marks it unbound. In each case
		// the platform comes from the platform_id field, not from the reply data.
		switch (requestUrl) {
		case "v3/user/oauth/index":
			setData((List<OauthBean>)data);
			break;
		case "v3/user/oauth/unbind":
			ToastUtil.show("解除"+platform_type+"绑定成功");
			// Example: after tapping the "sina" label and confirming, platform_id is "sina", so
			// only the weibo flag becomes false.
			setplatform_type(false, platform_id);
			break;
		case "v3/user/oauth/bind":
			ToastUtil.show(platform_type+"绑定成功");
			setplatform_type(true, platform_id);
			break;
		case "v3/user/oauth/rebind":
			ToastUtil.show(platform_type+"绑定成功");
			setplatform_type(true, platform_id);
			break;
		}
	}

	/**
	 * Clears every flag and label first, so any platform missing from the list shows as unbound. A
	 * null or empty list leaves all three unbound; unknown ids are ignored and duplicates are
	 * harmless.
	 */
	private void setData(List<OauthBean> list) {
		is_binding_weichat = false;
		is_binding_qq = false;
		is_binding_weibo = false;
		tv_weibo_tips.setText("点击绑定");
		tv_weichat_tips.setText("点击绑定");
		tv_qq_tips.setText("点击绑定");

		if (list != null && list.size() > 0) {
			for (OauthBean oauthBean : list) {
				switch (oauthBean.getPlatform_id()) {
				case "weixin":
					is_binding_weichat = true;
					break;
				case "qq":
					is_binding_qq = true;
					break;
				case "sina":
					is_binding_weibo = true;
					break;

				default:
					break;
				}
			}
		}
		if (is_binding_weibo) {
			tv_weibo_tips.setText("已绑定");
		}
		if (is_binding_weichat) {
			tv_weichat_tips.setText("已绑定");
		}

		if (is_binding_qq) {
			tv_qq_tips.setText("已绑定");
		}

	}

	/**
	 * All three labels are reset and then redrawn from the flags. The other two platforms keep
	 * their earlier state, and an unknown id changes no flag.
	 */
	private void setplatform_type(boolean binding,String platform_id) {
		tv_weichat_tips.setText("点击绑定");
		tv_qq_tips.setText("点击绑定");
		tv_weibo_tips.setText("点击绑定");
		switch (platform_id) {
		case "weixin":
			this.is_binding_weichat = binding;
			break;
		case "qq":
			this.is_binding_qq = binding;
			break;
		case "sina":
			this.is_binding_weibo = binding;
			break;

		default:
			break;
		}
		if (is_binding_weibo) {
			tv_weibo_tips.setText("已绑定");
		}
		if (is_binding_weichat) {
			tv_weichat_tips.setText("已绑定");
		}

		if (is_binding_qq) {
			tv_qq_tips.setText("已绑定");
		}
		LogUtil.e("-------binding------"+binding+"-------platform_id--"+platform_id);
	}

	@Override
	public void onDataFailed(int statusCode, String requestUrl, Object data, String errorMsg) {
		// The status code is checked only for bind replies. URLs not listed here get no failure
		// handling at all.
		switch (requestUrl) {
		case "v3/user/oauth/index":
			super.onDataFailed(requestUrl, errorMsg);
			break;
		case "v3/user/oauth/unbind":
			super.onDataFailed(requestUrl, errorMsg);
			break;
		case "v3/user/oauth/bind":
			if (302 == statusCode) {// 第三方账号已绑定其他主账号
				// op_id and platform_id were set by the callback that issued this bind, while
				// platform_type was set by the click.
				outBinDing(op_id, platform_id, platform_type, errorMsg);
			} else {
				super.onDataFailed(requestUrl, errorMsg);
			}
			break;
		case "v3/user/oauth/rebind":
			super.onDataFailed(requestUrl, errorMsg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each platform branch sets platform_id and platform_type before acting, because reply
		// handling and toasts read these fields later.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_weibo_tips:
			platform_id = "sina";
			platform_type = "微博";
			if (is_binding_weibo) {
				unBindingshowTips("sina", "微博");
			} else {// 未绑定 ，先申请授权且获取用户信息
				showBusyStatus("正在打开微博");
				mAccountPresenter.bindingForAuth(this,new SinaWeibo(),"sina",xsCallBack);
			}
			break;
		case R.id.tv_weichat_tips:
			platform_id = "weixin";
			platform_type = "微信";
			if (is_binding_weichat) {
				unBindingshowTips("weixin", "微信");
			} else {// 未绑定 ，先申请授权且获取用户信息
				showBusyStatus("正在打开微信");
				mAccountPresenter.bindingForAuth(this,new Wechat(),"weixin",xsCallBack);
			}
			break;

		case R.id.tv_qq_tips:
			platform_id = "qq";
			platform_type = "QQ";
			if (is_binding_qq) {
				unBindingshowTips("qq", "QQ");
			} else {// 未绑定 ，先申请授权且获取用户信息
				showBusyStatus("正在打开QQ");
				mAccountPresenter.bindingForAuth(this,new QQ(),"qq",xsCallBack);
			}
			break;
		}
	}

	/**
	 * 解绑提示
	 */
	private void unBindingshowTips(final String aPlatId, String platName) {
		String content = "是否解除" + platName + "绑定？";
		// Confirming the dialog sends the unbind request; its reply is handled in onDataSuccess or
		// onDataFailed. Cancelling only dismisses the dialog.
		final XSDialog xsDialog = new XSDialog(this, null, content, false);
		xsDialog.setYesText("解除绑定");
		xsDialog.setOnClickYesListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xsDialog.dismiss();
				if (mAccountPresenter != null) {
					showBusyStatus("正在为您解除绑定");
					// aPlatId is passed explicitly, but the success handler still reads the
					// platform_id field set by the same click.
					mAccountPresenter.user_oauth_unbind(aPlatId);
				}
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

	/**
	 * 将本账号和第三方账号绑定提示对话框 报错 errorCode=302
	 */
	private void outBinDing(final String open_id, final String platform_id, String platform_type, String errorMsg) {
		// The platform name appears twice, asking whether to move the binding from the other
		// account to this one.
		String msg = "此" + platform_type + "已被其他帐号绑定，是否要将" + platform_type + "绑定至本帐号，并解绑另一帐号？";
		final XSDialog xsDialog = new XSDialog(this, null, msg, false);
		xsDialog.setYesText("确定操作");
		xsDialog.setOnClickYesListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				xsDialog.dismiss();
				if (mAccountPresenter != null) {
					// A successful rebind reply marks the platform bound through the rebind case
					// in onDataSuccess.
					mAccountPresenter.user_oauth_rebind(open_id, platform_id);
				}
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
}
