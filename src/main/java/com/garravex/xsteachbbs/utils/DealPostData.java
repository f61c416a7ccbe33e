/*
 * Turns a post's text with five-character closing tags into typed content items and lays them out
 * as text, image, GIF, emotion, video and attachment views inside a LinearLayout. Callers set the
 * target frame with setView, adjust options such as fling state and text style, then call
 * setContent. setContent parses through dealData, or reuses results cached by list position, and
 * adds each item's view on a staggered postDelayed schedule. The item cache, layout cache,
 * animated-view list and isExit flag are static, so they are shared by every instance until
 * clearCache empties them. Subclasses supply loadFinish, which runs once scheduling of a freshly
 * built layout has completed.
 */
package com.garravex.xsteachbbs.utils;

import com.garravex.utils.LogUtil;
import com.garravex.utils.TextViewLink;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garravex.appedu.R;
import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.VideoModel;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.utils.ThumbUtil;
import com.garravex.xsteachbbs.model.PostContentItem;
import com.garravex.xsteachbbs.ui.activity.ImageViewerActivity;

import java.util.ArrayList;
import java.util.List;

import net.frakbot.imageviewex.Converters;
import net.frakbot.imageviewex.ImageViewEx;
import net.frakbot.imageviewex.ImageViewNext;

/**
 * 帖子数据处理器
 */
public abstract class DealPostData {
	private static final String TAG="DealPostData";
		//itemcache for list
	public static  SparseArray<List<PostContentItem>> itemListCache =new SparseArray<List<PostContentItem>>();
		//itemViewcache for list
	public static  SparseArray<LinearLayout>  itemListViewCache=new SparseArray<LinearLayout>();
		
	/**
	 * Every ImageViewEx or ImageViewNext created for emotions and GIFs, kept so that clearCache
	 * can stop their animation and loading.
	 */
	public static List<ImageViewEx> imageViewExsCache=new ArrayList<ImageViewEx>();
	
	
	/**
	 * Static, so it affects every instance: it is checked while delayed additions are being
	 * scheduled and again when each one runs, and once set no further views are added.
	 */
	public static boolean isExit=false;

	private LinearLayout mContentFrame;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Bottom margin in pixels applied to every content child; the top margin is always 0.
	 */
	private int margin=0;
	/**
	 * Width and height in pixels of each emotion view.
	 */
	private int emotionszie=0;
	private boolean isFling=false;
	/**
	 * Nullable style overrides set through the setters; a null value keeps whatever the inflated
	 * text layout defines.
	 */
	Float textsize;
	Integer textcolor;
	Float textAdd;
	Float textMult;
	
	
	private int post_text;
	private int text_size_content;
	
	/**
	 * Reads dimensions and colours from resources, then sets ImageViewEx and ImageViewNext options
	 * that are static and therefore apply to all such views in the process.
	 */
	public DealPostData(Context context) {
		super();
		mContext=context;
		mInflater=LayoutInflater.from(context);
		margin = mContext.getResources().getDimensionPixelOffset(R.dimen.post_detail_image_margin);
		emotionszie=mContext.getResources().getDimensionPixelOffset(R.dimen.emontion_size);
		
		post_text=mContext.getResources().getColor(R.color.post_text);
		text_size_content=mContext.getResources().getDimensionPixelOffset(R.dimen.text_size_content);
		
		ImageViewEx.setCanAlwaysAnimate(true);
		ImageViewEx.setClassLevelDensity(120);
		ImageViewNext.setClassErrorDrawable(R.drawable.common_default_image_error);
		ImageViewNext.setClassLoadingDrawable(R.drawable.common_default_image_loading);
	}


	/**
	 * Returns null when the model or its image array is null; otherwise one thumbnail URL per
	 * image, in the same order, which setContent indexes using imageIndex.
	 */
	public static List<String> getThumbPreviewImages(PlaceholderModel placeholderModel,int widthPixel,int heightPixel,int quality) {
		List<String> thumbPreviewImages =null;
		if (placeholderModel != null) {
			String[] imageUrls = placeholderModel.getImage();
			if (imageUrls != null) {
				thumbPreviewImages=new ArrayList<String>();
				for (String imageUrl : imageUrls) {
					thumbPreviewImages.add(ThumbUtil.thumbUrl(imageUrl,widthPixel,heightPixel,quality));
				}
			}
		}
		return thumbPreviewImages;
	}
	
	/**
	 * Same null rules as getThumbPreviewImages, but returns the image URLs as they are.
	 */
	public static List<String> getPreviewImages(PlaceholderModel placeholderModel) {
		List<String> previewImages =null;
		if (placeholderModel != null) {
			String[] imageUrls = placeholderModel.getImage();
			if (imageUrls != null) {
				previewImages=new ArrayList<String>();
				for (String imageUrl : imageUrls) {
					previewImages.add(imageUrl);
				}
			}
		}
		return previewImages;
	}
	
	
	
	/**
	 * While true, setContent builds and caches layouts without attaching them to the frame.
	 */
	public void setFling(boolean isFling) {
		this.isFling = isFling;
	}
	
	/**
	 * Work is posted to the main thread, so the caches may still hold entries when this returns.
	 */
	public static void clearCache(){
		// Posting to the main looper keeps the cache changes and the stop calls on the UI thread,
		// the thread that also runs the add-view runnables.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				itemListViewCache.clear();
				itemListCache.clear();
				for (ImageViewEx imageViewEx : imageViewExsCache) {
					if(imageViewEx!=null){
						imageViewEx.stop();
						imageViewEx.stopLoading();
					}
				}
				imageViewExsCache.clear();
				System.gc();
			}
		});
		
	}

	public void setTextSize(Float textsize){
		this.textsize=textsize;
	}
	public void setTextColor(Integer textcolor){
		this.textcolor=textcolor;
	}
	
	/**
	 * Either argument may be null; textView applies spacing only when mult is set, and uses an
	 * extra spacing of 1 when add is null.
	 */
	public void setLineSpancing(Float add,Float mult){
		this.textMult=mult;
		this.textAdd=add;
	}
	/**
	 * 设置显示视图
	 * @param mContentFrame
	 */
	public DealPostData setView(LinearLayout mContentFrame) {
		this.mContentFrame=mContentFrame;
		return this;
	}
	
	/**
	 * 设置显示数据
	 * @param content
	 */
	public DealPostData setContent(int position,PlaceholderModel placeholderModel, String content,List<String> thumbPreviewImages,List<String> previewImages) {
		//帖子20001代表回复框
		LogUtil.i(TAG, "content:"+content);
		// With no frame there is nothing to lay out, so loadFinish is called straight away and
		// nothing is parsed.
		if(mContentFrame==null){
			loadFinish();
		}else{
			LinearLayout llyout=itemListViewCache.get(position);
			if(llyout == null){
				llyout=(LinearLayout) mInflater.inflate(R.layout.post_detail_item_more_content, null,false);
				// Positions of 10000 and above, such as 20001 used for the reply box, are never
				// stored, so their layout is inflated anew on every call.
				if(position < 10000){
					itemListViewCache.put(position, llyout);
				}
			}else {
				LogUtil.i(TAG, "addview:-cache--->isFling:"+isFling);
				mContentFrame.removeAllViews();
				if(llyout.getParent() != mContentFrame){
					try {
						// A cached layout is only reattached when not flinging, after being
						// detached from any other parent, because a view can have only one parent;
						// any failure leaves it out of the frame.
						if(!isFling){
							if(llyout.getParent() instanceof ViewGroup){
								((ViewGroup) llyout.getParent()).removeView(llyout);
							}
							mContentFrame.addView(llyout);
						}
					} catch (Exception e) {
						mContentFrame.removeView(llyout);
					}
				}
				// A cache hit returns here without scheduling anything and without calling
				// loadFinish.
				return this;
			}
			mContentFrame.removeAllViews();
			if(!isFling){
				mContentFrame.addView(llyout);
			}
			LogUtil.i(TAG, "addview-new--->isFling:"+isFling);
			// Image loading stays paused until the final runnable scheduled after the loop resumes
			// it.
			ImageLoader.getInstance().pause();
			final LinearLayout linearLayout = llyout;
			final List<String> urls = new ArrayList<String>();
			List<PostContentItem> contentListTemp = itemListCache.get(position);

			LogUtil.i(TAG, "addview:-new--->position:"+position+"   contentListTemp"+contentListTemp);
			// Delays restart at 500 ms for each fresh build; the image counters restart too,
			// because they index thumbPreviewImages for this post.
			time = 500; 
			imageIndex = 0;
			previewImageIndex = 0;
			if (contentListTemp == null) {
				contentListTemp = dealData(placeholderModel, content);
				if(position < 10000){
					itemListCache.put(position, contentListTemp);
				}
			}
			final List<PostContentItem> contentList = contentListTemp;
			
			// Counts items of type 4, which equals TYPE_IMAGE_URL, and adds the count to the
			// imagecount field.
			for (PostContentItem contentItem : contentList) {
				if(contentItem.type == 4)
					imagecount ++;
			}
			// offset exceeds 20 only when there are 420 or more items; each item then adds 900 ms
			// instead of 100 ms.
			final int offset=contentListTemp.size()/20;
			LogUtil.i(TAG, "iscache:"+iscache);
			for (int i = 0; i < contentList.size(); i++) {
				final int tempI=i;
				if(offset > 20){
					time+=900;
				}else{
					time+=100;
				}
				// Example with fewer than 420 items: item 1 runs at 600 ms and item 65 reaches
				// 7000 ms, so every later item shares the 7000 ms delay.
				if(time>7000){
					time=7000;
				}
				
				if(isExit){
					linearLayout.removeAllViews();
					break;
				}

				LogUtil.i(TAG, "addview contentList:"+contentList.size()+" time:"+time+" mContentFrame"+mContentFrame);
				// Each item's view is added in its own delayed runnable, so long posts appear
				// progressively; tempI holds the index for the closure.
				mContentFrame.postDelayed(new Runnable() {
					@Override
					public void run() {

						LogUtil.i(TAG, "addview contentList isExit:"+isExit);
						if(!isExit){
							LogUtil.i(TAG, "addview contentList:"+contentList.size());
							PostContentItem contentItem=contentList.get(tempI);
							switch (contentItem.type) {
							case TYPE_TEXT:
								TextView child0 = textView();
								TextViewLink tvExContent=new TextViewLink(child0);
								tvExContent.setLinkText(contentItem.content);
								linearLayout.addView(child0, layoutParams());
								break;
							case TYPE_VIDEO:
								TextView child2 = textView();
								new TextViewLink(child2).setVideoLinkIcon(contentItem.videoModel.getSource());
								linearLayout.addView(child2, layoutParams());
								break;
							case TYPE_ATTACH:
								TextView child3 = textView();
								new TextViewLink(child3).setAttachLinkIcon(contentItem.attachModel.getHref());
								linearLayout.addView(child3, layoutParams());
								break;
							// imageIndex advances on every image and GIF item and selects the
							// matching thumbnail; when the thumbnails are missing or run out, the
							// error drawable is shown instead.
							case TYPE_IMAGE_URL:
								ImageView child4 = imageView();
								if (thumbPreviewImages != null && imageIndex < thumbPreviewImages.size()) {
									final String imageUrl = thumbPreviewImages.get(imageIndex);
									child4.setTag(imageUrl);
									// This delay reads the time field when the outer runnable
									// runs, which is by then the last delay computed by the loop.
									mContentFrame.postDelayed(new Runnable() {
										@Override
										public void run() {
										ImageLoaderUtil.displayImageDetail(imagecount,time,imageUrl, child4);
										}
									}, time);

									// Content containing "attachment/fileTypeImages" gets no
									// viewer entry or click handler; other images record their
									// index in urls so the viewer opens at that image.
									if (!contentItem.content.contains("attachment/fileTypeImages")) {
										child4.setTag(R.string.key_tag_image_position, previewImageIndex);
										urls.add(contentItem.content);
										previewImageIndex++;
										child4.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												LogUtil.i(TAG, "原图："+contentItem.content);
												Intent intent = new Intent(mContext, ImageViewerActivity.class);
												// Every listener shares the one urls list, so the
												// viewer receives every previewable image of the
												// post that has been added so far.
												int pos = (Integer) v.getTag(R.string.key_tag_image_position);
												intent.putExtra("url", CommonUtil.listToArray(urls));
												intent.putExtra("position", pos);
												mContext.startActivity(intent);
												XSBaseActivity.startActivityAnimat(mContext);
											}
										});
									}
								} else {
									child4.setImageResource(R.drawable.common_default_image_error);
								}
								linearLayout.addView(child4, layoutParams());
								imageIndex++;
								break;
							// Only version 5 emotions load their picture, from the asset named by
							// getAlt; other versions are added with no source set.
							case TYPE_EMOTION:
								ImageViewEx child5 = emotionImageView();
								imageViewExsCache.add(child5);
								String imageName = contentItem.emotionModel.getAlt();
								if (contentItem.emotionModel.getVersion() == 5) {
									child5.setSource(Converters.assetToByteArray(mContext.getAssets(), imageName));
								}
								linearLayout.addView(child5, emotionLayoutParams());
								break;
							// GIFs whose URL lacks "emotion/" join the viewer list on a black
							// background, while emotion GIFs are only displayed.
							case GIF_URL:
								ImageViewNext child6 = gifImageView();
								imageViewExsCache.add(child6);
								if (!contentItem.content.contains("emotion/")) {
									child6.setTag(R.string.key_tag_image_position, previewImageIndex);
									urls.add(contentItem.content);
									previewImageIndex++;
									child6.setBackgroundColor(0xFF000000);
									child6.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent intent = new Intent(mContext, ImageViewerActivity.class);
											int pos = (Integer) v.getTag(R.string.key_tag_image_position);
											intent.putExtra("url", CommonUtil.listToArray(urls));
											intent.putExtra("position", pos);
											mContext.startActivity(intent);
											XSBaseActivity.startActivityAnimat(mContext);
										}
									});
								}
								child6.setUrl(contentItem.content);
								linearLayout.addView(child6, layoutParams());
								imageIndex++;
								break;
							}
						}
					}
				}, time);
				
			}
			// Runs at four fifths of the last delay: with three items the adds run at 600, 700 and
			// 800 ms, and resume plus loadFinish run at 640 ms.
			if (mContentFrame!= null)
				mContentFrame.postDelayed(new Runnable() {
					@Override
					public void run() {
						ImageLoader.getInstance().resume();
						loadFinish();
					}
				}, time*4/5);

		}
		return this;
	}


	/**
	 * Instance state that persists across setContent calls. Only time, imageIndex and
	 * previewImageIndex are reset per call.
	 */
	int time = 0 , imageIndex =0,previewImageIndex = 0;
	boolean iscache=false;
	int imagecount = 0;
	public abstract void loadFinish();
	/**
	 * 滚动是否可见
	 * @param child
	 * @return
	 */
	public boolean isChildVisible(View child) {
	    // A null child counts as not visible.
	    if (child==null){
	        return false;
	    }
	    Rect scrollBounds = new Rect();
	    //滑到的控件的父控件的父控件
	    View scrollView = (View)mContentFrame.getParent().getParent();
	    //判断该控件是否为空
	    if(scrollView!=null){
		    //就像得到listview自身的位置坐标
		    scrollView.getHitRect(scrollBounds);
	    }
	    // The result is whether any part of the child has a visible area; getLocalVisibleRect
	    // writes into scrollBounds.
	    return child.getLocalVisibleRect(scrollBounds);
	}
	
	private TextView textView() {
		TextView tv=(TextView) mInflater.inflate(R.layout.post_detail_text, null, false);
		if (textsize != null) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		}
		if (textcolor != null) {
			tv.setTextColor(textcolor);
		}
		// When only the multiplier is given, an extra spacing of 1 is used with it.
		if (textAdd == null && textMult != null) {
			tv.setLineSpacing(1, textMult);
		}
		if (textAdd != null && textMult != null) {
			tv.setLineSpacing(textAdd, textMult);
		}
	
		
		return tv ;
	}
	private ImageView imageView(){
		return (ImageView) mInflater.inflate(R.layout.post_detail_image, null,false);
	}
	
	private ImageViewEx emotionImageView(){
		return (ImageViewEx) mInflater.inflate(R.layout.post_detail_gifex, null,false);
	}
	
	private ImageViewNext gifImageView(){
		return (ImageViewNext) mInflater.inflate(R.layout.post_detail_gifnex, null);
	}
	
	/**
	 * Wrap-content size, aligned left, with the shared bottom margin.
	 */
	private  LinearLayout.LayoutParams layoutParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;
		layoutParams.bottomMargin = margin;
		layoutParams.topMargin = 0;
		return layoutParams;
	}
	
	private  LinearLayout.LayoutParams emotionLayoutParams() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				emotionszie,
				emotionszie);
		layoutParams.gravity = Gravity.LEFT;
		layoutParams.bottomMargin = margin;
		layoutParams.topMargin = 0;
		layoutParams.rightMargin=0;
		layoutParams.leftMargin=0;
		return layoutParams;
	}

	
	/**
	 * 处理帖子数据,解析(文字和图片)
	 * 
	 * @param placeholderModel
	 * @param content
	 */
	public List<PostContentItem> dealData(PlaceholderModel placeholderModel, String content) {
		// A null content gives an empty list; placeholderModel may be null, and in that case every
		// tag is dropped and only text is kept.
		List<PostContentItem> itemList = new ArrayList<PostContentItem>();
		if (content != null) {
			List<VideoModel> videos = null;
			String[] images = null;
			List<AttachModel> attachs =null;
			List<EmotionModel> emotion = null;
			if (placeholderModel != null) {
				videos = placeholderModel.getVideo();
				images = placeholderModel.getImage();
				emotion =placeholderModel.getEmotion();
				attachs = placeholderModel.getAttach();
			}
			// Each tag kind takes the next unused entry of its own list, so the nth image tag maps
			// to images[n-1] whatever other tags come between.
			int imageIndex = 0;
			int videoIndex = 0;
			int emotionIndex = 0;
			int attachInex = 0;
			char[] chars = content.toCharArray();
			int len = 0;
			int beforeIndex = 0;
			boolean finish = false;
			int i = 0;
			// Example with "ab" + image tag + "cd" and one image: at i=2 the text "ab" and the
			// image item are added, beforeIndex and i become 7, i then steps to 8, the last index,
			// and the loop stops, leaving "cd" for the tail step below.
			while (finish==false && i != chars.length) {
				if (chars[i]== '[') {
					char[] falg = new char[5];// 【】 目前只记录正常占用：5个字符的
					String falgStr="";
					// With fewer than five characters left, falgStr stays empty and matches no
					// tag.
					if((i+5)<=chars.length){
						System.arraycopy(chars, i, falg, 0, 5);
						falgStr =new String(falg);
					}
					if (falgStr.equals("[/图片]")||falgStr.equals("[/视频]") ||falgStr.equals("[/表情]") ||falgStr.equals("[/附件]")) {// 找到字符中的关键点: //[/图片]
						len = i - beforeIndex;
						char[] itemChar = new char[len];
						System.arraycopy(chars, beforeIndex, itemChar, 0, len);
						// Every tag is five characters, so the length of the image tag serves to
						// skip any of the four.
						beforeIndex = i + "[/图片]".length();
						String itemString= new String(itemChar);
						// Adjacent tags produce an empty segment, which is skipped.
						if (!itemString.equals("")) {
							itemList.add(new PostContentItem(DealPostData.TYPE_TEXT, itemString));
						}
						if("[/图片]".equals(falgStr)){
							// A tag with no remaining model entry is removed from the text and
							// adds no item.
							if (images != null && imageIndex < images.length) {
								String url = images[imageIndex];
								// A GIF URL becomes GIF_URL only when it contains "emotion/";
								// other GIFs and the txt file-type icon are treated as ordinary
								// images.
								if((url.endsWith(".gif") || url.endsWith(".GIF")) && url.contains("attachment/fileTypeImages/icon_txt.gif") == false){
									if(url.contains("emotion/")){
										itemList.add(new PostContentItem(DealPostData.GIF_URL,url));
									}else{
										itemList.add(new PostContentItem(DealPostData.TYPE_IMAGE_URL, url));
									}
								}else{
									itemList.add(new PostContentItem(DealPostData.TYPE_IMAGE_URL, url));
								}
								imageIndex++;
							}
						}else if("[/视频]".equals(falgStr)){
							if (videos != null && videoIndex < videos.size()) {
								VideoModel videoModel =videos.get(videoIndex);
								itemList.add(new PostContentItem(DealPostData.TYPE_VIDEO, videoModel));
								videoIndex++;
							}
						}else if("[/表情]".equals(falgStr)){
							if (emotion != null && emotionIndex < emotion.size()) {
								EmotionModel emotionModel = emotion.get(emotionIndex);
								itemList.add(new PostContentItem(DealPostData.TYPE_EMOTION,emotionModel));
								emotionIndex++;
							}
						}else if("[/附件]".equals(falgStr)){
							if (attachs != null && attachInex < attachs.size()) {
								AttachModel attachModel =attachs.get(attachInex);
								itemList.add(new PostContentItem(DealPostData.TYPE_ATTACH,attachModel));
								attachInex++;
							}
						}
						i = i + "[/图片]".length();
					} else {
						i++;
					}
				} else {
					i++;
				}
				// The loop stops once i reaches the last index; a tag cannot start there because
				// it needs five characters.
				if (chars.length - 1 == i) {
					finish = true;
				}
			}
			// The text after the last tag, or the whole content when no tag matched, becomes the
			// final text item.
			if (beforeIndex < chars.length) {
				
				int itemLength = chars.length - beforeIndex;
				char[] itemChar = new char[itemLength];
				System.arraycopy(chars, beforeIndex, itemChar, 0, itemLength);
				String itemString= new String(itemChar);
				if (!itemString.equals("")) {
					//填充神帖数据很大的部分
					int maxsize=6000;//最大填充大小控制
					// Only this trailing segment is limited: one of 6500 characters keeps its
					// first 6000 plus "...".
					if (itemLength>maxsize) {
						char[] charssssss = new char[maxsize];
						System.arraycopy(itemChar, 0, charssssss, 0, maxsize);
						itemList.add(new PostContentItem(DealPostData.TYPE_TEXT,new String(charssssss)+"..."));
					}else{
						itemList.add(new PostContentItem(DealPostData.TYPE_TEXT, new String(itemChar)));
					}
				}
			}
			LogUtil.i(TAG, "beforeIndex:"+beforeIndex);
			LogUtil.i(TAG, "dealData:"+itemList.toString());
		}
		return itemList;
	}
	/* **************************************************************************
	 * 							静态参数定义
	 * *************************************************************************/
	private static final int TYPE_TEXT       = 0;
	/**
	 * Values stored in PostContentItem.type and switched on in setContent.
	 */
	private static final int TYPE_IMAGE_URL  = 4;
	private static final int TYPE_VIDEO      = 2;
	private static final int TYPE_ATTACH     = 3;
	private static final int TYPE_EMOTION    = 5;
	private static final int GIF_URL         = 6;
}
