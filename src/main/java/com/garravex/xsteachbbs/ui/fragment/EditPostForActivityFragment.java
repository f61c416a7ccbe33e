/*
 * Edits an existing forum thread: the thread is fetched by id, its subject and body are rebuilt in
 * two EditTexts, the user can add photos from the camera or the image picker, and the edited text
 * is sent back as an edit of the same thread. onActivityCreated wires the header, the bottom menu
 * and the add-image broadcast, then calls readThread, whose success handler loads the body's
 * images one at a time, each completion starting the next. Submitting runs in order: validate,
 * upload local pictures, splice the uploaded addresses into the content, then call edit with the
 * loaded thread's ids. The fields currentType, isKeyboardShown and lastEmotionImageId are shared
 * by the touch, keyboard and button listeners so that only one of the soft keyboard or the emotion
 * panel is shown, and the ImageScanSelector singleton carries chosen image paths into addPic.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.bean.VideoModel;
import com.garravex.xsteachbbs.CommonActivity;
import com.garravex.xsteachbbs.impl.CommonDialogListener;
import com.garravex.xsteachbbs.impl.OnMainListener;
import com.garravex.xsteachbbs.ui.activity.ImageScanMainActivity;
import com.garravex.xsteachbbs.utils.ClickableImageSpan;
import com.garravex.xsteachbbs.utils.EmotionUtil;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.FilterHtml;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PostAddPictureUtil;
import com.garravex.xsteachbbs.utils.PostUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.widget.TextViewEditLink;
import com.garravex.utils.ToastUtil;
import com.garravex.xsteachbbs.utils.UploadPictureUtil;
import com.garravex.widget.KeyboardLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * The header views, dialogs, progress bar, context and finish() used below are inherited rather
 * than declared here.
 */
@SuppressLint("ClickableViewAccessibility")
public class EditPostForActivityFragment extends BaseFragment {
	private final static String    TAG                    = "WritePostFragment";

	private WritePostForumPW       writePostForumPW;
	private View                   rootView;
	@ViewInject(id = R.id.includeHeader)
	RelativeLayout                 header;
	@ViewInject(id = R.id.etContent)
	EditText                       etContent;
	@ViewInject(id = R.id.etTitle)
	EditText                       etTitle;
	@ViewInject(id = R.id.ivCamera)
	ImageView                      cameraButton;
	@ViewInject(id = R.id.ivImage)
	ImageView                      picButton;
	@ViewInject(id = R.id.ivFace)
	ImageView                      emotionButton;
	@ViewInject(id = R.id.emotionContentLayout)
	View                           emotionContentLayout;
	@ViewInject(id = R.id.scrollView)
	ScrollView                     scrollView;
	@ViewInject(id = R.id.keyboardLayout)
	KeyboardLayout                 keyboardLayout;

	private ThreadItemModel 		   mThreadItemModel;

	private boolean                isShowChooseForumPW    = false;
	/**
	 * Doubles as the emotion button's state: ic_keyboard means the panel is open and the next tap
	 * returns to the keyboard, any other value means the next tap opens the panel.
	 */
	private int                    lastEmotionImageId     = R.drawable.selector_write_post_face;
	private static final int       TYPE_HIDEN             = -1;
	private static final int       TYPE_EMOTION           = -2;
	private boolean                isKeyboardShown        = false;
	/**
	 * Starts at 0, which is neither TYPE_HIDEN nor TYPE_EMOTION. The keyboard listener reads it to
	 * decide whether a keyboard hide should be followed by showing the emotion panel.
	 */
	private int                    currentType            = 0;    // =-1 隐藏， =-2 表情
	/**
	 * Index into the thread's image lists while they load one after another. It is never reset, so
	 * the sequential load assumes readThread runs once per fragment instance.
	 */
	int                            addPictureIndex        = 0;

	private String                 currentCmeraPath = null;  // 当前拍照的照片路径

	/**
	 * Fires on the add-image broadcast registered in onActivityCreated and pulls the paths already
	 * submitted to ImageScanSelector into the editor.
	 */
	private BroadcastReceiver addPicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			addPic();
		}
	};

	/**
	 * Asks for confirmation before leaving. Yes hides the keyboard and closes the dialog, then
	 * finishes 100 ms later rather than at once; Cancel only closes the dialog.
	 */
	private void back(){
		LogUtil.i(TAG, "back ...");
		showDialog("正在编辑中，确定退出吗？", new CommonDialogListener() {
			@Override
			public void setOnClickYes(View v) {
				hideSoftInputAt(etContent);
				hideDialogFragment();
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 100);
				
			}

			@Override
			public void setOnClickCancel(View v) {
				hideDialogFragment();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.write_post_fragment, container, false);

		FinalActivity.initInjectedView(this, rootView);

		// Only plain text is restored, so spans such as images do not come back. A later
		// successful readThread also sets the title again from the server.
		if(savedInstanceState != null){
			String title 	  = savedInstanceState.getString("title");
			String content    = savedInstanceState.getString("content");
			String currentCmeraPath = savedInstanceState.getString("currentCmeraPath");
			if(!TextUtils.isEmpty(title)){
				etTitle.setText(title);
			}

			if(!TextUtils.isEmpty(content)){
				etContent.setText(content);
			}

			if(!TextUtils.isEmpty(currentCmeraPath)){
				this.currentCmeraPath = currentCmeraPath;
			}
		}

		return rootView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", etTitle.getText().toString());
		outState.putString("content", etContent.getText().toString());
		outState.putString("currentCmeraPath", currentCmeraPath);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
	}

	private void readThread(){
		showProgressBar();
		// Requires the arguments to hold an Integer under "threadId"; missing arguments or a
		// missing key throw here.
		int threadId = (Integer) getArguments().get("threadId");
		new ThreadControlAPI(context){
			@Override
			protected void onFinish() {
			}
			@Override
			protected void onFailure(int statusCode, String responseString) {

			}

			// Any failure hides the progress bar. The toast is skipped for HTTP 403 when code is
			// 1401 or 0, so for example code 1401 with status 403 is silent, while status 404
			// shows "404 " followed by the message.
			protected void onFailure(int code, int statusCode, String message) {
				super.onFailure(code, statusCode, message);
				hideProgressBar();
				if(!((code == 1401 && statusCode == 403) || (code == 0 && statusCode == 403))){
					displayToast(statusCode + " " + message);
				}
			};
			@Override
			public void onSuccess(ThreadItemModel itemModel) {
				super.onSuccess(itemModel);
				// Kept for writePost, which takes the thread id, forum id and password settings
				// from it; without a successful load, submitting fails.
				mThreadItemModel = itemModel;
				String title = itemModel.getSubject();
				String content = itemModel.getMaster().getContent();
				PlaceholderModel placeholderModel = itemModel.getPlaceholder();
				final List<String> thumbPreviewImages = itemModel.getThumbPreviewImages();
				final List<String> previewImages = itemModel.getPreviewImages();
				etTitle.setText(title);
				content = FilterHtml.replaceP_br(content);

				// Matches the image marker text left in the body. Each occurrence stands for one
				// image, taken in order.
				final Pattern p = Pattern.compile("\\[/图片\\]");
				TextViewEditLink editLink = new TextViewEditLink(etContent){
					@Override
					public void compelte(SpannableStringBuilder builder) {
						Matcher m = p.matcher(etContent.getEditableText());

						if(m.find()){
							try{
								ImageSpan[] span = etContent.getEditableText().getSpans(m.start(), m.end(), ImageSpan.class);
								etContent.getEditableText().removeSpan(span[0]);
								etContent.getEditableText().replace(m.start(), m.end(), builder);
							}catch (Exception e) {
								e.printStackTrace();
							}
						}

						// Advances the chain: with 3 thumbnails, the first load uses index 0, then
						// completions move it to 1 and 2 and each starts the next load, and at 3
						// the condition fails and the progress bar is hidden. previewImages must
						// have at least as many entries as thumbPreviewImages.
						addPictureIndex++;
						if(addPictureIndex < thumbPreviewImages.size()){
							String thumbUri = thumbPreviewImages.get(addPictureIndex);
							String previewUri  = previewImages.get(addPictureIndex);
							addPicture(addPictureIndex, previewImages, previewUri, thumbUri);
						}else{
							hideProgressBar();
						}
					}
				};

				List<EmotionModel> emotionList = null;
				List<AttachModel> attach = null;
				List<VideoModel> videoModels = null;
				if(placeholderModel != null){
					emotionList = placeholderModel.getEmotion();
					attach = placeholderModel.getAttach();
					videoModels = placeholderModel.getVideo();
				}

				// Rebuilds the body in etContent from the HTML-filtered content, passing the
				// placeholder's emotion, attachment and video lists, which stay null when the
				// thread has no placeholder.
				editLink.setLinkText(content, emotionList, attach, videoModels);

				Matcher m = p.matcher(etContent.getEditableText());
				// Each replacement inserts the marker plus a space and a newline, two characters
				// longer than the match, so the offset grows by 2 for every earlier replacement.
				// With markers found at 10 and 30, the second is replaced at 32.
				int spacecount = 0;
				while (m.find()) {
					ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.common_default_image_loading);
					String group = m.group()+" \n";
					SpannableStringBuilder item = new SpannableStringBuilder(group);
					// The loading image span covers only the marker, not the trailing space and
					// newline, so compelte can find the marker again and remove exactly this span.
					item.setSpan(imageSpan, 0, group.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					etContent.getEditableText().replace(m.start() + spacecount, m.end() + spacecount, item);
					spacecount += 2;
				}

				// 添加图片
				if(thumbPreviewImages != null && addPictureIndex < thumbPreviewImages.size()){
					String thumbUri = thumbPreviewImages.get(addPictureIndex);
					String previewUri  = previewImages.get(addPictureIndex);
					// Starts the first load; the rest are driven from compelte. With no thumbnails
					// the progress bar is hidden right away.
					editLink.addPicture(addPictureIndex, previewImages, previewUri, thumbUri);
				}else{
					hideProgressBar();
				}

			}
		}.read(threadId, "user,master,previewImages,thumbPreviewImages,placeholder,_links,supportType,role");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initHeaderBtn();
		initProgressBar();
		initReplyTipDialog();
		initBottomMenu();
		// Runs before the key listener and receiver are registered. Its results arrive
		// asynchronously, so the editor can be touched before the content is filled.
		readThread();
		
		((CommonActivity) context).setOnMainListener(new OnMainListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// When the emotion panel was open, hiding it consumes any key, back included. Only
				// with the panel already hidden does back open the exit dialog, and other keys are
				// then left unhandled.
				boolean b = true;
				if(!hideEmotionView()){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						back();
					}else{
						b = false;
					}
				}
				return b;
			}

			@Override
			public void onHideSoftInput() {
			}
		});

		// Unregistered in onDestroyView. The action string must match the sender for addPic to
		// run.
		getActivity().registerReceiver(addPicReceiver, new IntentFilter("com.garravex.xsteachbbs.action.add.image.post"));
	}

	@Override
	public void initHeaderBtn() {
		super.initHeaderBtn();
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);

		// The right header item submits the edit, and setRigthMenuEnabled turns it on only when
		// both fields have text.
		tvRightMenu.setVisibility(View.VISIBLE);

		ivLeftMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputAt(etTitle);
				back();
			}
		});

		tvRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				writePost();
			}
		});

		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("编辑");
		tvTitle.setCompoundDrawables(null, null, null, null);
	}

	private void initBottomMenu() {
		new EmotionUtil(getActivity()).setEmotionView(rootView, etContent);

		// Completes the switch from keyboard to emotion panel: the emotion button only hides the
		// keyboard when it is up, and the panel is shown here after the hide is reported, on a 10
		// ms delay, if currentType is still TYPE_EMOTION.
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				LogUtil.i(TAG, "state:" + state);
				LogUtil.i(TAG, "isKeyboardShown:" + isKeyboardShown);
				if (state == KeyboardLayout.KEYBOARD_STATE_HIDE) {
					isKeyboardShown = false;

					if(currentType == TYPE_EMOTION){
						emotionContentLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								emotionContentLayout.setVisibility(View.VISIBLE);
							}
						}, 10);
					}
				} else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW) {
					isKeyboardShown = true;
				}
			}
		});

		etTitle.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Touching the title hides keyboardLayout and touching the body shows it
					// again. Both set isKeyboardShown ahead of the keyboard actually appearing,
					// and both return false so the EditText still handles the touch.
					keyboardLayout.setVisibility(View.GONE);
					isKeyboardShown = true;
					hideEmotionView();
				}
				return false;
			}
		});

		etContent.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isKeyboardShown = true;
					keyboardLayout.setVisibility(View.VISIBLE);
					hideEmotionView();
				}
				return false;
			}
		});

		etTitle.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				setRigthMenuEnabled();
				int length = editable.length();
				// The cap is 30 characters. Pasting 35 deletes positions 30 to 35; that deletion
				// re-enters this watcher with length 30, which passes.
				int textLimit = 30;
				if (length > textLimit) {
					displayToast("亲，最多只能输入30个字哦!");

					etTitle.getEditableText().delete(textLimit, length);
				}
			}
		});

		etContent.addTextChangedListener(new TextWatcher() {
			// Set in beforeTextChanged and consumed in afterTextChanged of the same edit, linking
			// the two callbacks.
			private ClickableImageSpan  clickableImageSpan  = null;
			@Override
			public void onTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Editable edit = (Editable) s;
				// A single character being removed with nothing inserted, as with one backspace.
				// It takes the last image span returned up to that point, and if the span ends
				// exactly where the deletion starts, it marks that image for removal: for an image
				// spanning 10 to 17, deleting the character at 17 also deletes 10 to 17.
				if( count == 1 && after == 0) {
					ClickableImageSpan[] span = ((Spanned)s).getSpans(0, start + count, ClickableImageSpan.class);
					if(span != null && span.length > 0){
						ClickableImageSpan lastSpan = span[span.length - 1];
						int spanEnd = edit.getSpanEnd(lastSpan);
						LogUtil.i(TAG, "spanEnd:" + spanEnd + " start:" + start);
						if(spanEnd == start){
							clickableImageSpan = lastSpan;
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				setRigthMenuEnabled();
				if(clickableImageSpan != null){
					int start = s.getSpanStart(clickableImageSpan); 
					int end = s.getSpanEnd(clickableImageSpan); 
					// A span that is no longer attached reports -1, and then nothing is deleted.
					// The field is cleared either way.
					if(start != -1 && end != -1){
						s.delete(start, end);
					}

					clickableImageSpan = null;
				}
			}
		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				LogUtil.i(TAG, "scrollView:" + event.getAction());
				// Only a drag closes the panel and keyboard; taps pass through because false is
				// returned.
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					hideEmotionView();
					hideSoftInputAt(etContent);
				}

				return false;
			}
		});

		// 拍照
		cameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideEmotionView();
				openCamera();
			}
		});

		// 选择图片
		picButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoftInputUtil.hideSoftInputAt(etContent);
				hideEmotionView();
				Intent intent = new Intent(context, ImageScanMainActivity.class);
				intent.putExtra("intent_post_true", true);
				// Started through the hosting activity, so the result for request 333 goes to that
				// activity and not to this fragment's onActivityResult.
				context.startActivityForResult(intent, 333);
				context.overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
			}
		});

		// 表情
		emotionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keyboard icon showing means the panel is open: close it, restore the face icon
				// and bring up the keyboard on the body.
				if(lastEmotionImageId == R.drawable.ic_keyboard){		// 打开键盘
					lastEmotionImageId = R.drawable.selector_write_post_face;
					hideEmotionView();
					etContent.requestLayout();
					SoftInputUtil.showSoftInputAt(etContent);
				}else{			// 打开表情
					currentType = TYPE_EMOTION;
					lastEmotionImageId = R.drawable.ic_keyboard;
					LogUtil.i(TAG, "isKeyboardShown:" + isKeyboardShown);
					// One-shot flag on keyboardLayout: the first time, the panel is shown directly
					// and the flag is cleared. The return comes before the button icon is updated
					// at the end of this listener.
					if(keyboardLayout.mHasInitWritePost){
						SoftInputUtil.hideSoftInputAt(etContent);
						emotionContentLayout.setVisibility(View.VISIBLE);
						keyboardLayout.mHasInitWritePost = false;
						return;
					}
					// With the keyboard up, only the keyboard is hidden here, and the
					// keyboard-state listener then shows the panel.
					if(isKeyboardShown){
						SoftInputUtil.hideSoftInputAt(etContent);
					}else{
						emotionContentLayout.setVisibility(View.VISIBLE);
					}
				}
				emotionButton.setImageResource(lastEmotionImageId);
			}
		});
	}

	/**
	 * 设置右边菜单UI状态
	 */
	private void setRigthMenuEnabled(){
		String content = etContent.getText().toString();
		String title = etTitle.getText().toString();
		// Both fields must be non-empty; either one empty disables the submit item.
		if(content.length() <= 0 || title.length() <= 0){
			tvRightMenu.setEnabled(false);
		}else{
			tvRightMenu.setEnabled(true);
		}
	}

	/**
	 * 如果表情面板已显示就将其隐藏
	 * @return 是否隐藏了表情面板
	 */
	private boolean hideEmotionView(){
		// Resets currentType even when the panel is not visible, so a keyboard hide that arrives
		// later does not reopen the panel. The return value tells the key handler whether the back
		// press was used up.
		currentType = TYPE_HIDEN;
		boolean b = false;
		if(emotionContentLayout.isShown()){
			b = true;
			emotionContentLayout.setVisibility(View.GONE);
			lastEmotionImageId = R.drawable.selector_write_post_face;
			emotionButton.setImageResource(lastEmotionImageId);
		}

		return b;
	}

	// 发贴
	private void writePost(){
		// Created before validation but used only inside the upload callback, once every picture
		// has been uploaded.
		final ThreadControlAPI controlAPI = new ThreadControlAPI(context){
			@Override
			protected void onFinish() {}

			@Override
			protected void onFailure(int statusCode, String responseString) {
				hideReplyTipDialog("发贴失败", null);
			}
			@Override
			public void onSuccess(final ThreadItemModel itemModel) {
				super.onSuccess(itemModel);
				LogUtil.i(TAG, "itemModel:" + itemModel.toString());

				hideSoftInputAt(etContent);

				// On success the host activity receives RESULT_OK with a "thread" bundle holding
				// the thread's id and subject.
				Bundle bundle = new Bundle();
				bundle.putInt("threadId", itemModel.getId());
				bundle.putString("title", itemModel.getSubject());

				Intent intent = new Intent();
				intent.putExtra("thread", bundle);
				context.setResult(Activity.RESULT_OK, intent);

				hideReplyTipDialog();
				ToastUtil.show(context, "成功发布");
				finish();
			}
		};

		hideSoftInputAt(etContent);
		final String title = etTitle.getText().toString();
		String content = etContent.getText().toString();

		// The title is checked first, so with both fields empty only the title message is shown.
		if (TextUtils.isEmpty(title)) {
			displayToast("标题不能为空");
		} else if (TextUtils.isEmpty(content)) {
			displayToast("内容不能为空");
		} else {
			showReplyTipDialog();

			// Newlines become <br/> before emotions are converted, and the local picture paths are
			// taken from that converted text for upload.
			content = PostUtil.setEmotions(content.replaceAll("\n", "<br/>"));
			final List<String> pathList = PostUtil.getPicturePaths(content);
			final String contentTemp = content;
			UploadPictureUtil pictureUtil = new UploadPictureUtil(context) {
				@Override
				public void onFinish(List<HashMap<String, String>> successPaths, final List<String> failureList, int failureLength) {
					// Any failed upload stops the submit and shows the count plus the failed
					// paths; the path list is drawn at 10 dp after the main message.
					if (failureLength != 0) {
						hideProgressBar();
						hideReplyTipDialog();
						String stringTip = getResources().getString(R.string.upload_failure);
						stringTip = String.format(stringTip, failureLength);
						String tipPath = " " + "\n路径如下：";
						for (int i = 0; i < failureList.size(); i++) {
							tipPath += "\n" + failureList.get(i);
						}

						String source = stringTip + tipPath;
						SpannableString spannableString = new SpannableString(source);
						spannableString.setSpan(new AbsoluteSizeSpan(10, true), stringTip.length(), source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						showDialog(spannableString, new CommonDialogListener() {
							@Override
							public void setOnClickYes(View v) {
								showProgressBar();
								LogUtil.i(TAG, "failureList:" + String.valueOf(failureList));
								// Retries only the failed paths. The dialog is closed after the
								// retry is started.
								uploadFailureListStart(failureList);
								hideDialogFragment();
							}

							@Override
							public void setOnClickCancel(View v) {
								hideDialogFragment();
								ToastUtil.show(context, "发贴失败");
							}
						});

						return;
					}

					// The uploaded addresses are put into the converted content before editing.
					// Without a loaded thread there are no ids to edit, so the submit fails.
					String ct = PostUtil.setPictures(contentTemp, successPaths);
					if (mThreadItemModel != null) {
						final int tid = mThreadItemModel.getId();
						final int fid = mThreadItemModel.getForum_id();
						String password = mThreadItemModel.getPassword();
						String has_pass = mThreadItemModel.getHas_pass();
						boolean haspass = false;
						// Only the exact string "1" counts as password-protected; null or any
						// other value sends false.
						if(has_pass != null && has_pass.equals("1")){
							haspass = true;
						}
						controlAPI.edit(tid, fid, title, ct, haspass, password);
					} else {
						ToastUtil.show(context, "发贴失败");
						hideProgressBar();
						hideReplyTipDialog();
					}
				}
			};
			pictureUtil.upload(pathList);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(addPicReceiver);

		SoftInputUtil.hideSoftInputAt(etContent);
		SoftInputUtil.hideSoftInputAt(etTitle);

		// Clears the shared selector so paths chosen here do not carry over to the next screen
		// that uses it.
		ImageScanSelector.getInstance().clear();
	}

	/**
	 * 跳转到系统相机
	 */
	@SuppressLint("SimpleDateFormat")
	public void openCamera() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");  
		String date = format.format(new Date(System.currentTimeMillis()));  

		// Named from the current time down to the second, in the app's camera directory; two shots
		// in the same second get the same name.
		File tempFile = new File(FileUtil.getCameraPath(context), date + ".jpg");
		// The same file is handed to the camera as its output, so after RESULT_OK the photo is at
		// this path.
		currentCmeraPath = "file://" + tempFile.getAbsolutePath();
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(cameraIntent, 1);
	}

	/**
	 * 添加图片
	 */
	private void addPic() {
		hideEmotionView();
		List<String> pathList = new ArrayList<String>();
		pathList.addAll(ImageScanSelector.getInstance().getImagePathList());
		ImageScanSelector.getInstance().clear();
		new PostAddPictureUtil(context, pathList) {
			@Override
			public void insert(SpannableString spannableString) {
				etContent.getEditableText().insert(etContent.getSelectionStart(), spannableString);

			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.i(TAG, "camera-->resultCode(-1:success; 0:cancel 1:user):" + resultCode);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1: // 拍照
				// The camera photo goes through the same selector path as picked images: it is
				// added and submitted, then addPic copies the list, clears the selector and
				// inserts the images at the cursor.
				ImageScanSelector.getInstance().add(currentCmeraPath);
				ImageScanSelector.getInstance().submit();
				addPic();
				// Cleared after use so a stale path is not saved in the instance state or added
				// again.
				currentCmeraPath = null;
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "camera writePost onresume");
	}
}
