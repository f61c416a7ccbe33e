/*
 * Shows a share popup for WeChat friends, WeChat Moments, QQ and Sina Weibo, and sends the title,
 * text, links and image of a ShareModel to the chosen platform through ShareSDK. The constructor
 * inflates the layout and colours it by type. Callers must pass a model through initShareParams
 * before any button is tapped, since every share method reads mShareModel directly. QQ builds
 * fresh params on each call, while the other three fill the shared sp field; when the model has an
 * image URL they hand sp to MyTask, which downloads the bitmap in the background and shares in
 * onPostExecute. The listener set through setPlatformActionListener is attached to each platform
 * just before it shares.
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

public class IntegralMallShareView extends PopupWindow {

	/**
	 * Values for the constructor's mType: 0 applies the mobile colour scheme and 1 only darkens
	 * the shade image; any other value keeps the layout's own colours.
	 */
	private static final int MOBILE_TYPE=0;
	private static final int ADD_SHADE=1;

	/** 定义PopupWindow 根视图*/
	private View rootView;
	/** 定义微信好友分享视图*/
	private View WeChatView;
	/** 定义微信朋友圈分享视图*/
	private View weChatMomentView;
	/** 定义QQ好友分享视图*/
	private View qqView;
	/** 定义微博好友分享视图*/
	private View sinaWeiboView;
	private TextView tvTitle,tvDismiss;
	private ImageView ivShareShade;

	/** 上下文对象 */
	private Context context;
	/**
	 * Shared by the WeChat, Moments and Weibo paths, so values set by one share carry into the
	 * next; Weibo sets no share type and keeps whichever type an earlier WeChat or Moments call
	 * left.
	 */
	Platform.ShareParams sp=new Platform.ShareParams();
	private ShareModel mShareModel;
	private PlatformActionListener platformActionListener;
	private RelativeLayout rlWindow;
	private TextView tvWeiChat;//微信好友TextView
	private TextView tvWeiChatMoment;//微信朋友圈TextView
	private TextView tvQQ;//qq好友TextView
	private TextView tvSina;//微博好友TextView
	private View viewLine;//分割线

	public IntegralMallShareView(Context context,int mType) {
		this.context = context;
		init(mType);
	}

	public PlatformActionListener getPlatformActionListener() {
		return platformActionListener;
	}

	public void setPlatformActionListener(
			PlatformActionListener platformActionListener) {
		this.platformActionListener = platformActionListener;
	}

	private void init(int mType){
		rootView = LayoutInflater.from(this.context).inflate(R.layout.view_share_layout, null);
		rlWindow=(RelativeLayout) rootView.findViewById(R.id.rl_content);
		WeChatView = rootView.findViewById(R.id.shareWeChat);
		weChatMomentView = rootView.findViewById(R.id.shareWeChatMoment);
		qqView = rootView.findViewById(R.id.shareQQ);
		sinaWeiboView = rootView.findViewById(R.id.shareSinaweibo);
		tvTitle=(TextView) rootView.findViewById(R.id.tvTitle);
		tvDismiss=(TextView) rootView.findViewById(R.id.tvDismiss);
		tvQQ=(TextView) rootView.findViewById(R.id.tv_share_qq);
		tvWeiChatMoment=(TextView) rootView.findViewById(R.id.tv_share_weichat_moment);
		tvSina=(TextView) rootView.findViewById(R.id.tv_share_weibo);
		tvWeiChat=(TextView) rootView.findViewById(R.id.tv_share_we_chat);
		viewLine=rootView.findViewById(R.id.view_line);

		ivShareShade=(ImageView) rootView.findViewById(R.id.ivShareShade);

		// MOBILE_TYPE sets the panel background, the title, the cancel text and the four labels to
		// white, and dims the divider to 10% opacity through alpha 0.1.
		if (mType==ADD_SHADE) {
			ivShareShade.setBackgroundColor(context.getResources().getColor(R.color.black_tran40_bg));
		}else if (mType==MOBILE_TYPE) {
			rlWindow.setBackgroundColor(context.getResources().getColor(R.color.mobile_share_bg));
			tvTitle.setTextColor(context.getResources().getColor(R.color.white));
			tvDismiss.setTextColor(context.getResources().getColor(R.color.white));
			tvQQ.setTextColor(context.getResources().getColor(R.color.white));
			tvWeiChatMoment.setTextColor(context.getResources().getColor(R.color.white));
			tvSina.setTextColor(context.getResources().getColor(R.color.white));
			tvWeiChat.setTextColor(context.getResources().getColor(R.color.white));
			viewLine.setAlpha(0.1f);
			viewLine.setBackgroundColor(context.getResources().getColor(R.color.white));
		}

		// Any touch on the shade closes the popup; returning false leaves the event unconsumed, so
		// the view's own touch handling still runs.
		ivShareShade.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		// Each platform button starts its share and then dismisses; when an image must be
		// downloaded, the share finishes later in MyTask, after the window is already gone.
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

        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, is what lets the focusable and
        // outside-touchable settings close the popup on an outside touch or the back key.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
	}
	/**
	 * Wraps the name in quotes after a fixed prefix; for example, "Foo" is shown as 分享至  "Foo",
	 * with two spaces before the quote.
	 */
	public void setText(String titleStr){
		String text="分享至  "+"\"" + titleStr +"\"";
		tvTitle.setText(text);
	}

	/**
	 * A null model is ignored and the earlier model is kept, so this must be called once with a
	 * non-null model before any share button is tapped.
	 */
	public void initShareParams(ShareModel shareModel){
		if (shareModel!=null) {
			this.mShareModel=shareModel;
		}
	}

	/**
	 * Builds new params on each call, so it is unaffected by sp. With no image URL it calls
	 * ImageUtils.copyNewToSD and points the image at share/ic_integral_mall.png under
	 * Constants.savePath; QQ gets a URL or a file path, never bitmap data, so no download task is
	 * needed.
	 */
	private void shareQQ() {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(Platform.SHARE_WEBPAGE);
		params.setTitle(mShareModel.getTitle());
		params.setTitleUrl(mShareModel.getTitleUrl());
		params.setText(mShareModel.getContent());
		params.setSite(mShareModel.getSite());
		params.setSiteUrl(mShareModel.getSiteUrl());
		params.setUrl(mShareModel.getUrl());
		if (!TextUtils.isEmpty(mShareModel.getImageUrl())) {
			params.setImageUrl(mShareModel.getImageUrl());
		}else {
			ImageUtils.copyNewToSD(context);
			params.setImagePath(Constants.savePath + "/share/ic_integral_mall.png");
		}
		Platform platform = ShareSDK.getPlatform(QQ.NAME);
    	platform.setPlatformActionListener(platformActionListener);
    	platform.share(params);
	}

	/**
	 * Without an image URL, the launcher icon is decoded and the share starts at once; with a URL,
	 * the share is deferred to MyTask so the network fetch stays off the main thread.
	 */
	private void shareWeChat() {

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mShareModel.getTitle());
		sp.setTitleUrl(mShareModel.getTitleUrl());
		sp.setText(mShareModel.getContent());
		sp.setSite(mShareModel.getSite());
		sp.setSiteUrl(mShareModel.getSiteUrl());
		sp.setUrl(mShareModel.getUrl());
		if (TextUtils.isEmpty(mShareModel.getImageUrl())) {
			Bitmap b= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			sp.setImageData(b);
			Platform wechat=ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener);
			wechat.share(sp);
		}else {
			new MyTask(sp, Wechat.NAME).execute(mShareModel.getImageUrl());
		}
	}

	/**
	 * Same flow as shareWeChat, but aimed at WechatMoments.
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
			Bitmap b= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			sp.setImageData(b);
			Platform wechatMoments=ShareSDK.getPlatform(WechatMoments.NAME);
			wechatMoments.setPlatformActionListener(platformActionListener);
			wechatMoments.share(sp);
		}else {
			new MyTask(sp, WechatMoments.NAME).execute(mShareModel.getImageUrl());
		}
	}

	/**
	 * The title URL is appended to the body; for example, content "Hi" and title URL "U" give
	 * "Hi\nU".
	 */
	private void shareSinaWeibo() {
		sp.setTitle(mShareModel.getTitle());
		sp.setTitleUrl(mShareModel.getTitleUrl());
		sp.setText(mShareModel.getContent() + "\n" + mShareModel.getTitleUrl());
		sp.setSite(mShareModel.getSite());
		sp.setSiteUrl(mShareModel.getSiteUrl());
		sp.setUrl(mShareModel.getUrl());
		if (TextUtils.isEmpty(mShareModel.getImageUrl())) {
			Bitmap b= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			sp.setImageData(b);
			Platform sinaWeibo=ShareSDK.getPlatform(SinaWeibo.NAME);
			sinaWeibo.setPlatformActionListener(platformActionListener);
			sinaWeibo.share(sp);
		}else {
			new MyTask(sp, SinaWeibo.NAME).execute(mShareModel.getImageUrl());
		}
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public TextView getTvDismiss() {
		return tvDismiss;
	}

/**
 * A non-static inner task, so onPostExecute reads the outer platformActionListener at the moment
 * the download ends, not when the task starts.
 */
public class MyTask extends AsyncTask<String, Integer, Bitmap> {

	/**
	 * Holds the same params object the caller passed, here always the outer sp, which is filled in
	 * place.
	 */
	Platform.ShareParams sp=null;
	String platform="";

	public MyTask(Platform.ShareParams sp, String platform) {
		super();
		this.sp = sp;
		this.platform = platform;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Only the first argument is used, as the image URL. The connect timeout is 5 * 1000 = 5000 ms
	 * and no read timeout is set. Only a 200 response is decoded; any other status, a malformed
	 * URL or an I/O error ends in the null return.
	 */
	@Override
	protected Bitmap doInBackground(String... mStrings) {
		String mString=mStrings[0];
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(mString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setDoInput(true);
			int code = conn.getResponseCode();
			if (code == 200) {
				in = conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Runs on the main thread. The result may be null, and the share still goes ahead with null
	 * image data.
	 */
	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		sp.setImageData(result);
		Platform platForm=ShareSDK.getPlatform(platform);
		platForm.setPlatformActionListener(platformActionListener);
		platForm.share(sp);

	}
}
}
