/*
 * Runs the welcome screen. On activity creation it resets the stored login when the cookie is
 * missing, clears the image cache when the app version differs from the stored one, and asks
 * VersionAPI for the cover images. When covers come back, the one whose size in its title best
 * matches the screen is shown and the wait before leaving is doubled. Either callback then calls
 * gotoActivityForGuest, which after delayMillis opens the guide fragment on a version change or
 * the main activity otherwise, and finishes the host activity.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garravex.appedu.R;
import com.garravex.sdk.api.VersionAPI;
import com.garravex.sdk.api.models.FontCoverModel;
import com.garravex.xsteachbbs.XSApplication;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.ImageLoaderUtil;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PackageUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.utils.ToastUtil;

import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 此Fragment主要用于欢迎页面
 *
 */
public class WelcomeFragment extends BaseFragment {
	
	public final String TAG = WelcomeFragment.class.getSimpleName();
	/**
	 * Found by id in onCreateView; getFontComplete loads the cover into it.
	 */
	private ImageView ivFrontCover;
	/**
	 * Wait before navigation; it becomes 4000 when a cover is shown, and gotoActivityForGuest
	 * reads it when it posts the delayed task.
	 */
	private int delayMillis = 2000;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.welcome_fragment, container,
				false);
		FinalActivity.initInjectedView(this, rootView);
		ivFrontCover = (ImageView)rootView.findViewById(R.id.ivFrontCover);
		// The beta label is shown only when the application reports a beta build.
		if(XSApplication.getInstance_2().isBeta()){
			TextView tvBeta = (TextView)rootView.findViewById(R.id.tvBeta);
			tvBeta.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 无cookie时重置登录信息
		if (!CommonUtil.isExistGarravexCookie(context)) {
			PreferencesUtil.getInstance(context).setValue("loginUserId",
					-1000);
			PreferencesUtil.getInstance(context).setValue(
					"loginPwd","");
		} 
		clearImageCache();
		VersionAPI api = new VersionAPI(context){
	
			@Override
			protected void onFailure(int statusCode, String msg) {
				// A failed cover request still shows the error and moves on, so the screen does
				// not wait for a cover.
				ToastUtil.show(mContext, statusCode +" "+msg);
				gotoActivityForGuest();
			}
			@Override
			protected void getFontComplete(List<FontCoverModel> result) {
				// The cover is chosen only when at least one entry is returned; otherwise
				// navigation goes ahead without one.
				if(result!=null&&result.size()>=1){
					try{
						// Any exception while choosing or showing the cover, such as a title
						// without a parsable size, is swallowed and navigation still happens
						// below.
						String imgUrl = getFitCoverUrl(result);
						DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(0).showImageForEmptyUri(0)
								.showImageOnFail(0).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisc(true)
								.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
								.displayer(new FadeInBitmapDisplayer(300)).build();
						ImageLoader.getInstance().displayImage(imgUrl, ivFrontCover, options);
						// 2000 becomes 4000, giving the cover more time on screen.
						delayMillis = delayMillis*2;
					}catch(Exception e){
						
					}
				}
				gotoActivityForGuest();
			}
		};
		api.getFontCover();
	}
	
	private String getFitCoverUrl(List<FontCoverModel> result){
		// A single entry is used as is, without reading its title.
		if(result.size()==1){
			return result.get(0).getImage_url();
		}else{
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			FontCoverModel fm = null;
			// Gaps start at 10000, so the first parsable entry replaces them unless its height gap
			// is larger.
			int widhtGap = 10000;
			int heightGap = 10000;
			for(FontCoverModel item:result){
				// The part of the title after its last '-' is split on 'x' into width and height,
				// e.g. "cover-720x1280" gives 720 and 1280.
				String[] pxStrings = item.getTitle().substring(item.getTitle().lastIndexOf("-")+1).split("x");
				// On a 1080x1920 screen, a 720x1280 entry has a height gap of 640 and a 1080x1920
				// entry a gap of 0, so the latter is chosen.
				int itemGapH = Math.abs(dm.heightPixels-Integer.parseInt(pxStrings[1]));
				int itemGapW = Math.abs(dm.widthPixels-Integer.parseInt(pxStrings[0]));
				// Height is compared first; equal gaps let a later entry win, and the width gap
				// counts only when the height gaps are equal.
				if(itemGapH<heightGap||(itemGapH==heightGap&&itemGapW<=widhtGap)){
					heightGap=itemGapH;
					widhtGap=itemGapW;
					fm=item;
				}
			}
			return fm.getImage_url();
		}	
	}

	private void clearImageCache(){
		// -1 is returned when no version was ever stored, so a first run also counts as a version
		// change and clears the cache asynchronously.
		int lastAppVersionCode =  PreferencesUtil.getInstance(context).getValue("lastAppVersionCode", -1);
		int currentAppVersionCode = PackageUtil.getAppVersionCode(context);
		if(lastAppVersionCode != currentAppVersionCode){
			ImageLoaderUtil.cleanCahceAsync();
		}	
	}
	@Deprecated
	private void gotoActivty(){
		XSApplication xsApp = (XSApplication) context.getApplicationContext();
		 LogUtil.i(TAG, "islogin-->"+xsApp.getUserName());
		 LogUtil.i(TAG,  "isloginPSW-->"+!TextUtils.isEmpty(xsApp.getPassword()));
		
		final String user = PreferencesUtil.getInstance(context)
				.getValue("loginUser", "");
		// The loginHX call is made only when both the cookie and a saved user name exist.
		if (CommonUtil.isExistGarravexCookie(context) && !TextUtils.isEmpty(user)) {
			((XSApplication) context.getApplicationContext()).loginHX();
		}
		final Handler handler = new Handler();
		// 延时访问主界面
		handler.postDelayed(new Runnable() {
			public void run() {
				Bundle bundle = new Bundle();
				if (CommonUtil.isExistGarravexCookie(context) && !TextUtils.isEmpty(user)) {
					gotoMainActivity(context, bundle, null);
				} else {
					int lastAppVersionCode =  PreferencesUtil.getInstance(context).getValue("lastAppVersionCode", -1);
					int currentAppVersionCode = PackageUtil.getAppVersionCode(context);
					if(lastAppVersionCode != currentAppVersionCode){
						gotoCommonActivity(context, bundle, "guideFragment");
					}else{
						gotoCommonActivity(context, bundle, "loginFragment");
					}	
				}
				// Finishes the host activity so the welcome screen is removed behind the next one.
				context.finish();
			}

		}, delayMillis);
	}
	/**
	 * Unlike gotoActivty, guests also reach the main activity, with the guide shown only when the
	 * app version changed.
	 */
	private void gotoActivityForGuest(){
		XSApplication xsApp = (XSApplication) context.getApplicationContext();
		 LogUtil.i(TAG, "islogin-->"+xsApp.getUserName());
		 LogUtil.i(TAG,  "isloginPSW-->"+!TextUtils.isEmpty(xsApp.getPassword()));
		
		final String user = PreferencesUtil.getInstance(context)
				.getValue("loginUser", "");
		if (CommonUtil.isExistGarravexCookie(context) && !TextUtils.isEmpty(user)) {
			((XSApplication) context.getApplicationContext()).loginHX();
		}
		final Handler handler = new Handler();
		// 延时访问主界面
		handler.postDelayed(new Runnable() {
			public void run() {
				Bundle bundle = new Bundle();
				// The version is read again when the delayed task runs, not when it was posted.
				int lastAppVersionCode =  PreferencesUtil.getInstance(context).getValue("lastAppVersionCode", -1);
				int currentAppVersionCode = PackageUtil.getAppVersionCode(context);
				if(lastAppVersionCode != currentAppVersionCode){
					gotoCommonActivity(context, bundle, "guideFragment");
				}else{
					gotoMainActivity(context, bundle, null);
				}	
				context.finish();
			}

		}, delayMillis);
	}
}
