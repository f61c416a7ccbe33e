/*
 * Shows a full-width share popup that sends a ShareModel's title, links, text and image to QQ,
 * WeChat friends, WeChat Moments or Sina Weibo through ShareSDK. The constructor inflates the
 * layout, recolours it according to the type and wires each target view to a share method followed
 * by dismiss(). Callers must supply a model through initShareParams, and may set a
 * PlatformActionListener, before a target is tapped, because the share methods read both fields
 * when they run. When the model has an image URL, the WeChat, Moments and Weibo paths download it
 * in a background AsyncTask and share from onPostExecute; otherwise a bundled drawable is attached
 * at once.
 */
package com.garravex.widget.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.garravex.app.entity.Constants;
import com.garravex.appedu.R;
import com.garravex.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ShareView extends PopupWindow {
	/**
	 * Type value for which init tints the shade image behind the panel; MOBILE_TYPE (0) instead
	 * recolours the panel and its labels, and any other type keeps the colours from the inflated
	 * layout.
	 */
	private static final int ADD_SHADE = 1;
	private View rootView;
	private RelativeLayout rlWindow;
	private TextView tvTitle;
	private TextView tvDismiss;
	private ImageView ivShareShade;
	private View WeChatView;
	private View weChatMomentView;
	private View qqView;
	private View sinaWeiboView;
	/**
	 * Read when each share runs, not at construction, so a listener set after the constructor
	 * still gets the callbacks, including those from shares that finish after a MyTask download.
	 */
	private PlatformActionListener platformActionListener;
	private ShareModel mShareModel;
	private TextView tvQQ,tvWeiChatMoment,tvSina,tvWeiChat;
	private View viewLine;
	/**
	 * 移动端的样子
	 */
	private static final int MOBILE_TYPE = 0;
	/**
	 * One ShareParams object reused by the WeChat, Moments and Weibo paths, so a value set by one
	 * share stays for the next share through this view unless overwritten; shareQQ builds its own
	 * object instead.
	 */
	Platform.ShareParams sp = new Platform.ShareParams();
	private Context context;

	/**
	 * The type chooses the colour scheme in init, and the popup is fully configured before the
	 * constructor returns.
	 */
	public ShareView(Context context, int type) {
		this.context = context;
		init(type);
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	@SuppressWarnings("deprecation")
	private void init(int type) {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_share_layout, null);
		rlWindow=(RelativeLayout)rootView.findViewById(R.id.rl_content);
		WeChatView = rootView.findViewById(R.id.shareWeChat);
		weChatMomentView = rootView.findViewById(R.id.shareWeChatMoment);
		qqView = rootView.findViewById(R.id.shareQQ);
		sinaWeiboView = rootView.findViewById(R.id.shareSinaweibo);
		tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
		tvDismiss = (TextView) rootView.findViewById(R.id.tvDismiss);
		tvQQ=(TextView)rootView.findViewById(R.id.tv_share_qq);
		tvWeiChatMoment=(TextView)rootView.findViewById(R.id.tv_share_weichat_moment);
		tvSina=(TextView)rootView.findViewById(R.id.tv_share_weibo);
		tvWeiChat=(TextView)rootView.findViewById(R.id.tv_share_we_chat);
		viewLine=rootView.findViewById(R.id.view_line);
		ivShareShade = (ImageView) rootView.findViewById(R.id.ivShareShade);
		if (type == ADD_SHADE) {
			ivShareShade.setBackgroundColor(context.getResources().getColor(
					R.color.black_tran40_bg));
		} else if (type == MOBILE_TYPE) {
			rlWindow.setBackgroundColor(context.getResources().getColor(R.color.mobile_share_bg));
			tvTitle.setTextColor(context.getResources().getColor(R.color.white));
			tvDismiss.setTextColor(context.getResources().getColor(R.color.white));
			tvQQ.setTextColor(context.getResources().getColor(R.color.white));
			tvWeiChatMoment.setTextColor(context.getResources().getColor(R.color.white));
			tvSina.setTextColor(context.getResources().getColor(R.color.white));
			tvWeiChat.setTextColor(context.getResources().getColor(R.color.white));
			// Alpha 0.1 over a white background gives a faint divider on the mobile background.
			viewLine.setAlpha(0.1f);
			viewLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		// Any touch on the shade, including the first ACTION_DOWN, dismisses the popup; returning
		// false leaves the event unconsumed.
		ivShareShade.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		// Each target starts its share and then dismisses at once; on the download paths the real
		// share call comes later in MyTask.onPostExecute, after the popup is already gone.
		qqView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareQQ();
				dismiss();
			}
		});

		WeChatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeChat();
				dismiss();
			}
		});

		weChatMomentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWechatMoment();
				dismiss();
			}
		});

		sinaWeiboView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareSinaWeibo();
				dismiss();
			}
		});

		tvDismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Width matches the parent and height wraps the content; focusable plus outside-touchable
		// lets a tap outside close the popup.
		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// ColorDrawable(0) is fully transparent ARGB, so only the layout's own colours show.
		this.setBackgroundDrawable(new ColorDrawable(0));
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}

	/**
	 * 设置文字
	 * 
	 * @param title
	 */
	public void setText(String title) {
		// For the title Math, the label reads 分享至  "Math", with two spaces before the quoted
		// title.
		final String lineTitle = "分享至  \"" + title + "\"";
		tvTitle.setText(lineTitle);
	}

	/**
	 * 分享参数
	 * 
	 * @param sModel
	 */
	public void initShareParams(ShareModel sModel) {
		// A null argument is ignored and the earlier model, if any, is kept; the share methods use
		// mShareModel without a null check, so a non-null model must be set before any target is
		// tapped.
		if (sModel != null) {
			mShareModel = sModel;
		}
	}

	/**
	 * 分享到QQ
	 */
	private void shareQQ() {
		// The image URL goes straight to ShareSDK without being downloaded; with no URL, the code
		// calls ImageUtils.copyToSD and then shares a file path under Constants.savePath.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mShareModel.getTitle());
		sp.setTitleUrl(mShareModel.getTitleUrl()); // 标题的超链接
		sp.setText(mShareModel.getContent());
		sp.setSite(mShareModel.getSite()); // 分享来源
		sp.setSiteUrl(mShareModel.getSiteUrl());
		sp.setUrl(mShareModel.getUrl());
		if (!TextUtils.isEmpty(mShareModel.getImageUrl())) {
			sp.setImageUrl(mShareModel.getImageUrl());
		} else {
			ImageUtils.copyToSD(context);
			sp.setImagePath(Constants.savePath + "/share/commom_share.png");
		}
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platformActionListener);
		qq.share(sp);
	}

	/**
	 * 分享到微信好友
	 */
	private void shareWeChat() {
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mShareModel.getTitle());
		sp.setTitleUrl(mShareModel.getTitleUrl());
		sp.setText(mShareModel.getContent());
		sp.setSite(mShareModel.getSite());
		sp.setSiteUrl(mShareModel.getSiteUrl());
		sp.setUrl(mShareModel.getUrl());
		// A null or empty image URL means the bundled ic_share_commno drawable is shared right
		// away; otherwise MyTask fetches the URL and shares when it completes.
		if (TextUtils.isEmpty(mShareModel.getImageUrl())) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_share_commno);
			sp.setImageData(bitmap);
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener);
			wechat.share(sp);
		} else {
			new MyTask(sp, Wechat.NAME).execute(mShareModel.getImageUrl());
		}
	}

	/**
	 * 分享到微信朋友圈
	 */
	private void shareWechatMoment() {
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mShareModel.getTitle());
		sp.setTitleUrl(mShareModel.getTitleUrl());
		sp.setText(mShareModel.getContent());
		sp.setSite(mShareModel.getSite());
		sp.setSiteUrl(mShareModel.getSiteUrl());
		sp.setUrl(mShareModel.getUrl());
		if (TextUtils.isEmpty(mShareModel.getImageUrl())) {
			//如果没有提供的网络的图片，那么就默认用Logo图片
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_share_commno);
			sp.setImageData(bitmap);

			Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(platformActionListener);
			wechatMoments.share(sp);
		} else {
			new MyTask(sp, WechatMoments.NAME).execute(mShareModel
					.getImageUrl());
		}
	}

	/**
	 * 新浪微博
	 */
	private void shareSinaWeibo() {
		// No share type is set here, so sp keeps the type left by an earlier WeChat or Moments
		// share through this view, or the ShareParams default if there was none.
		sp.setTitle(mShareModel.getTitle());
		sp.setTitleUrl(mShareModel.getTitleUrl());
		sp.setText(mShareModel.getContent());
		sp.setSite(mShareModel.getSite());
		sp.setSiteUrl(mShareModel.getSiteUrl());
		sp.setUrl(mShareModel.getUrl());
		if (TextUtils.isEmpty(mShareModel.getImageUrl())) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.ic_share_commno);
			sp.setImageData(bitmap);
			Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			platform.setPlatformActionListener(platformActionListener);
			platform.share(sp);
		} else {
			new MyTask(sp, SinaWeibo.NAME).execute(mShareModel.getImageUrl());
		}

	}

	/**
	 * 获取标题控件
	 */
	public TextView getTvTitle() {
		return tvTitle;
	}

	public TextView getTvDismiss() {
		return tvDismiss;
	}

	/**
	 * 获取网络图片的异步加载任务
	 * 
	 */
	public class MyTask extends AsyncTask<String, Integer, Bitmap> {
		Platform.ShareParams sp = null;
		String platform = "";

		public MyTask(Platform.ShareParams sp, String platform) {
			this.sp = sp;
			this.platform = platform;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread after doInBackground; the result is null when the download
			// failed or the response was not 200, and the share still goes ahead with that value.
			sp.setImageData(result);

			Platform p = ShareSDK.getPlatform(platform);
			p.setPlatformActionListener(platformActionListener);
			p.share(sp);

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;

			String urlStr = params[0];
			InputStream is = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(urlStr);
				connection = (HttpURLConnection) url
						.openConnection();
				// Only the connect phase is limited, to 5000 ms.
				connection.setConnectTimeout(5000);
				connection.setDoInput(true);
				// Only an HTTP 200 response is decoded; any other status, a malformed URL or an
				// IOException leaves bitmap null, and decodeStream also returns null for data it
				// cannot decode.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = connection.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// In the finally block the stream is closed before the connection is dropped, so
				// both happen whether the download succeeded or threw.
				if (is != null) {

					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return bitmap;
		}

	}
}
