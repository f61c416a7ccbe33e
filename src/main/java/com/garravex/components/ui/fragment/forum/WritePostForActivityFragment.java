/*
 * Lets the user write a new forum post or edit an existing one, with a title field, a content
 * field that holds emotion and picture spans, and a single-choice forum selector. Pressing the
 * right menu runs writePost, which validates the fields, converts newlines and emotions, uploads
 * any pictures found in the content, and then calls postForm to create or edit through
 * WritePostForServiceImpl. Edit mode is chosen when the arguments carry a "thread", which hides
 * the forum selector and rebuilds the content, loading its pictures one after another. The fields
 * currentType, isKeyboardShown and lastEmotionImageId are shared by the touch, keyboard and
 * emotion-button handlers to switch between the soft keyboard and the emotion panel.
 */
package com.garravex.components.ui.fragment.forum;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.common.CommonActivity;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.ThreadItemModel;
import com.garravex.bean.UploadModel;
import com.garravex.bean.VideoModel;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.listener.MyCacheEditListener;
import com.garravex.service.impl.UploadPictureServiceImpl;
import com.garravex.service.impl.WritePostForServiceImpl;
import com.garravex.utils.ClickableImageSpan;
import com.garravex.utils.EmotionUtil;
import com.garravex.xsteachbbs.utils.FilterHtml;
import com.garravex.utils.LogUtil;
import com.garravex.utils.PostAddPictureUtil;
import com.garravex.utils.PostUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.EditTextSpan;
import com.garravex.widget.KeyboardLayout;
import com.garravex.widget.SingleSelectCheckBoxs;
import com.garravex.widget.TextViewEditLink;
import com.garravex.widget.photo.PhotoMedia;
import com.garravex.widget.photo.PhotoOptions;
import com.garravex.widget.photo.PhotoSelectorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WritePostForActivityFragment extends XSBaseFragment {

	/**
	 * Values for currentType: hideEmotionView sets TYPE_HIDEN, and the emotion button sets
	 * TYPE_EMOTION so the keyboard-hidden callback knows to open the panel; the initial 0 is
	 * neither.
	 */
	private static final int TYPE_HIDEN = -1;
	private static final int TYPE_EMOTION = -2;
	@ViewInject(id = R.id.keyboardLayout)
	private KeyboardLayout keyboardLayout;
	@ViewInject(id = R.id.emotionContentLayout)
	private View emotionContentLayout;
	private WritePostForServiceImpl writePostForServiceImpl;
	/**
	 * Index of the preselected forum from the arguments, remapped by initWritePostPW to an index
	 * in the filtered forum list.
	 */
	private int position;
	/**
	 * Parallel arrays built by initWritePostPW: the same index names, locates and identifies one
	 * forum, and the selector index is used directly on titleIdArray.
	 */
	private String[] writePostTitle;
	private String[] writePostURL;
	private String[] titleIdArray;
	@ViewInject(id = R.id.etTitle)
	private EditText etTitle;
	@ViewInject(id = R.id.etContent)
	private EditTextSpan etContent;
	@ViewInject(id = R.id.ivFace)
	private ImageView ivFace;
	@ViewInject(id = R.id.bottomMenu)
	private LinearLayout bottomMenu;

	@ViewInject(id = R.id.ivCamera)
	private ImageView ivCamera;
	@ViewInject(id = R.id.ivImage)
	private ImageView ivImage;
	@ViewInject(id = R.id.title_back)
	private LinearLayout mLeft;
	@ViewInject(id = R.id.tvRightMenu)
	private TextView tvRightMenu;
	/** 当前menu表情的图片ID */
	private int lastEmotionImageId = R.drawable.selector_write_post_face;
	/**
	 * Injected from the same view id as ivFace; it drives the toggle between keyboard and emotion
	 * panel.
	 */
	@ViewInject(id = R.id.ivFace)
	ImageView emotionButton;
	/**
	 * Written by the keyboard-state callback and both touch handlers; the emotion button reads it
	 * to decide whether it must hide the keyboard first.
	 */
	private boolean isKeyboardShown = false;
	private int currentType = 0;
	/** 临时拍照的图片路径 */
	private String currentCmeraPath = null;
	/** 当前选中发帖板块的ID */
	private String forum_id = "";
	@ViewInject(id = R.id.select_CheckBoxs)
	private SingleSelectCheckBoxs select_CheckBoxs;
	/**
	 * Keys 0..n-1 map to forum names, so a selector index is also an index into titleIdArray.
	 */
	private Map<Integer, String> map = new HashMap<>();
	private ThreadItemModel threadItemModel;// 编辑帖子时的数据
	/**
	 * True only when a thread argument was found; postForm uses it to choose edit over create.
	 */
	private boolean isEdit = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState, View rootView,
			XSBaseActivity activity) {
		// 申请权限
		checkPermission();
		writePostForServiceImpl = new WritePostForServiceImpl();
		// Title and content come back as plain strings, because onSaveInstanceState stores only
		// toString() of each field, so spans are not restored.
		if (savedInstanceState != null) {
			String title = savedInstanceState.getString("title");
			String content = savedInstanceState.getString("content");
			String cmeraPath = savedInstanceState.getString("currentCmeraPath");
			if (!TextUtils.isEmpty(title)) {
				etTitle.setText(title);
			}
			if (!TextUtils.isEmpty(content)) {
				etContent.setText(content);
			}
			if (!TextUtils.isEmpty(cmeraPath)) {
				currentCmeraPath = cmeraPath;
			}
		}
		initBottomMenu();
		initWritePostPW();
		select_CheckBoxs.setOnSelectListener(new OnSSChkClickEvent());
		// Routes the activity's key events here: a visible emotion panel is closed first and the
		// key consumed; only when nothing was closed does back open the exit dialog.
		if (getActivity() != null && getActivity() instanceof CommonActivity) {
			((CommonActivity) (getActivity()))
					.setOnMainListener(new MyCacheEditListener.OnMainListener() {
						@Override
						public boolean onKeyDown(int keyCode, KeyEvent event) {
							if (hideEmotionView()) {
								return true;
							}
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								back();
								return true;
							}
							return false;
						}

						@Override
						public void onHideSoftInput() {
						}
					});
		}
		// Unlike the hardware back key, the title back button closes at once without the
		// confirmation dialog.
		mLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInputAt(etContent);
				finish(true);
			}
		});
		tvRightMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				writePost();

			}
		});
		if (getArguments() != null) {
			// 编辑帖子时
			threadItemModel = (ThreadItemModel) getArguments().getSerializable(
					"thread");
		}
		// In edit mode forum_id is set from the thread inside processThreadData, so the hidden
		// selector is not needed to pass validation.
		if (threadItemModel != null) {
			isEdit = true;
			// 如果是编辑，就不显示可编辑的论坛列表
			getRootView().findViewById(R.id.linear_group).setVisibility(
					View.GONE);
			processThreadData(threadItemModel);
		}
	}

	/**
	 * Rebuilds the thread's title and content in the editors and loads its pictures in sequence
	 * while the busy status shows. forum_id takes the thread's id, so in edit mode postForm passes
	 * that id first and the thread's forum id second to edit.
	 */
	private void processThreadData(ThreadItemModel thread) {
		showBusyStatus();
		forum_id = "" + thread.getId();
		String subject = thread.getSubject();
		String text = thread.getMaster().getContent();
		PlaceholderModel placeholder = thread.getPlaceholder();
		List<String> thumbPreviewImages = thread.getThumbPreviewImages();
		List<String> previewImages = thread.getPreviewImages();
		etTitle.setText(subject);
		text = FilterHtml.replaceP_br(text);
		// Each match marks where one picture belongs; the n-th match is paired with entry n of
		// thumb and prev.
		final Pattern p = Pattern.compile("\\[/图片\\]");
		final List<String> thumb = thumbPreviewImages;
		final List<String> prev = previewImages;
		List<EmotionModel> emotions = null;
		List<AttachModel> attachModels = null;
		List<VideoModel> videoModels = null;
		if (placeholder != null) {
			emotions = placeholder.getEmotion();
			attachModels = placeholder.getAttach();
			videoModels = placeholder.getVideo();
		}
		// Called after each picture loads: it swaps the first remaining placeholder, which holds
		// the loading ImageSpan, for the loaded span, then advances addPictureIndex and requests
		// the next picture, so pictures load one at a time. Because find() restarts at the
		// beginning each time, placeholders fill front to back as long as the inserted span no
		// longer matches the pattern.
		TextViewEditLink link = new TextViewEditLink(etContent) {
			@Override
			public void compelte(SpannableStringBuilder spann) {
				Matcher matcher = p.matcher(etContent.getEditableText());
				// 替换文字，一般是[/图片]
				if (matcher.find()) {
					// Catches the case where no ImageSpan covers the match and absSS[0] would be
					// out of range.
					try {
						ImageSpan[] absSS = etContent
								.getEditableText().getSpans(matcher.start(),
										matcher.end(), ImageSpan.class);
						etContent.getEditableText().removeSpan(
								absSS[0]);
						etContent.getEditableText().replace(matcher.start(),
								matcher.end(), spann);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Shared with the first request below; when it reaches thumb.size() the chain
				// stops and the busy status is cleared.
				addPictureIndex++;
				if (addPictureIndex < thumb.size()) {
					String key = thumb.get(addPictureIndex);
					String url = prev.get(addPictureIndex);
					addPicture(addPictureIndex, prev, url, key);
				} else {
					cancelBusyStatus();
				}
			}
		};
		// Puts the text into etContent; the placeholder loop below reads etContent, so this call
		// must come first.
		link.setLinkText(text, emotions, attachModels, videoModels);

		Matcher matcher = p.matcher(etContent.getEditableText());
		SpannableStringBuilder spannableStringBuilder = null;
		ImageSpan absSpan = null;
		int offest = 0;
		// Each placeholder is covered by a loading image and followed by a space and a newline.
		// Worked: after one replacement offest is 2, so a second match reported at start 10 is
		// replaced from 12.
		while (matcher.find()) {
			absSpan = new ImageSpan(getContext(),
					R.drawable.common_default_image_loading);
			String key = matcher.group();
			// The span covers only the placeholder characters, not the added space and newline.
			spannableStringBuilder = new SpannableStringBuilder(key + " \n");
			spannableStringBuilder.setSpan(absSpan, 0, key.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 先将符合正则的图片选中,然后用上面定义的drawable替换
			etContent.getEditableText().replace(matcher.start() + offest,
					matcher.end() + offest, spannableStringBuilder);
			// 替换后内容多了空格和换行两个字符，所以需要偏移
			offest += 2;
		}

		// Starts the loading chain with the first picture; prev must have at least as many entries
		// as thumb, since the same index is read from both. With no pictures the busy status
		// clears at once.
		if (thumb != null && addPictureIndex < thumb.size()) {
			String key = thumb.get(addPictureIndex);
			String url = prev.get(addPictureIndex);
			link.addPicture(addPictureIndex, prev, url, key);
		} else {
			cancelBusyStatus();
		}
	}

	/**
	 * Packs the thread under the key onActivityCreated reads. The bundle carries no forum arrays,
	 * so initWritePostPW builds an empty list, and the selector is hidden in edit mode anyway.
	 */
	public static void startActivityForEdit(ThreadItemModel thread,
			XSBaseActivity activity, ActivityResultCallback callback) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("thread", thread);
		activity.gotoFragmentForResult(WritePostForActivityFragment.class,
				callback, bundle);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", etTitle.getText().toString());
		outState.putString("content", etContent.getText().toString());
		outState.putString("currentCmeraPath", currentCmeraPath);
	}

	private void back() {
		showDialog("正在编辑中，确定退出吗？", new MyCacheEditListener.CommonDialogListener() {
			@Override
			public void setOnClickYes(View v) {
				hideSoftInputAt(etContent);
				hideDialogFragment();
				// Finishes 100 ms after hiding the keyboard and dialog, posted through a Handler
				// on the calling thread.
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

	/**
	 * 初始化发帖板块
	 */
	private void initWritePostPW() {

		// getArguments() is called without a null check, so the fragment must be created with
		// arguments.
		String[] names = getArguments().getStringArray("writePostName");
		String[] urls = getArguments().getStringArray("writePostUrl");
		String[] ids = getArguments().getStringArray("titleIdArray");
		this.position = getArguments().getInt("position", 0);
		ArrayList<String> nameList = new ArrayList<>();
		ArrayList<String> urlList = new ArrayList<>();
		ArrayList<String> idList = new ArrayList<>();
		// Only forums with a non-empty URL are kept; names and ids must be at least as long as
		// urls.
		if (names != null && urls != null && ids != null) {
			for (int i = 0; i < urls.length; i++) {
				if (!TextUtils.isEmpty(urls[i])) {
					nameList.add(names[i]);
					urlList.add(urls[i]);
					idList.add(ids[i]);
					// Remaps the preselected index into the filtered list. Worked: urls ["", "a",
					// "b"] with position 2 gives sizes 1 then 2 at i=1 and i=2, so position
					// becomes 1.
					if (position == i) {
						if (TextUtils.isEmpty(urls[position])) {
							position = 0;
						} else {
							position = urlList.size() - 1;
						}
					}
				}
			}
		}

		writePostTitle = new String[nameList.size()];
		writePostURL = new String[nameList.size()];
		titleIdArray = new String[idList.size()];
		writePostTitle = nameList.toArray(writePostTitle);
		writePostURL = urlList.toArray(writePostURL);
		titleIdArray = idList.toArray(titleIdArray);
		if (position < 0 || position > writePostTitle.length) {
			position = 0;
		}

		for (int i = 0; i < writePostTitle.length; i++) {
			map.put(i, writePostTitle[i]);
		}
		select_CheckBoxs.setData(map);
	}

	/**
	 * An index of -1 means nothing is selected; forum_id is cleared so writePost refuses to post.
	 */
	private class OnSSChkClickEvent implements SingleSelectCheckBoxs.OnSelectListener {

		@Override
		public void onSelect(int index) {
			if (index != -1) {
				forum_id = titleIdArray[index];
			} else {
				forum_id = "";
			}
		}
	}

	private void initBottomMenu() {
		etContent.setTextColor(getResources().getColor(
				R.color.write_post_pw_no_choose));

		EmotionUtil emotionUtil = new EmotionUtil(getActivity());
		emotionUtil.setEmotionView(rootView, etContent);
		// When the keyboard closes while emotion mode was requested, the panel is shown 10 ms
		// later, finishing the switch started by the emotion button.
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// -2：键盘隐藏，-3：键盘显示
				if (state == -2) {
					isKeyboardShown = false;
					if (currentType == TYPE_EMOTION) {
						emotionContentLayout.postDelayed(new Runnable() {
							@Override
							public void run() {
								emotionContentLayout.setVisibility(View.VISIBLE);
							}
						}, 10);
					}
				} else if (state == -3) {
					isKeyboardShown = true;
				}
			}
		});
		// Returns false so the EditText still takes the touch for focus and cursor; the title
		// hides keyboardLayout while the content shows it.
		etTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Caps the title at 30 characters. Worked: pasting 35 characters calls delete(30, 35),
			// which fires this watcher again with length 30 and does nothing more.
			@Override
			public void afterTextChanged(Editable s) {
				setRigthMenuEnabled();
				int size = s.length();
				if (size > 30) {
					ToastUtil.show("亲，最多只能输入30个字哦!");
					etTitle.getEditableText().delete(30, size);
				}
			}
		});
		// Makes one backspace delete a whole picture span instead of its last character.
		etContent.addTextChangedListener(new TextWatcher() {

			private ClickableImageSpan clickableImageSpan = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				Editable editable = (Editable) s;
				// delete key will request editable length -1.(one character)
				if (count == 1 && after == 0) {
					ClickableImageSpan[] link = ((Spanned) s).getSpans(0,
							start + count, ClickableImageSpan.class);
					if (link != null && link.length > 0) {
						ClickableImageSpan tempSpan = link[link.length - 1];
						// span end at max =content.length .
						if (editable.getSpanEnd(tempSpan) == start + count) {
							clickableImageSpan = tempSpan;
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				setRigthMenuEnabled();
				// After the character is gone, removes the rest of the remembered span; -1 means
				// the span was already removed, and the field is reset so later edits are
				// unaffected.
				if (clickableImageSpan != null) {
					int spanStart = s.getSpanStart(clickableImageSpan);
					int spanEnd = s.getSpanEnd(clickableImageSpan);
					if (spanStart != -1 && spanEnd != -1) {
						s.delete(spanStart, spanEnd);
					}
					clickableImageSpan = null;
				}
			}
		});

		// Opens the selector with compression and setCb_mode(false); the result returns through
		// onActivityResult.
		ivCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideEmotionView();
				// 相机拍照！！！
				PhotoSelectorUtils
						.getInstance()
						.setPhotoOptions(
								new PhotoOptions().setCb_mode(false)
										.setCb_compress(true))
						.gotoSelectorPhotoFragment(WritePostForActivityFragment.this);
			}
		});
		// Gallery selection allows up to 27 pictures, returned through onActivityResult.
		ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 相册
				SoftInputUtil.hideSoftInputAt(etContent);
				hideEmotionView();
				PhotoSelectorUtils
						.getInstance()
						.setPhotoOptions(
								new PhotoOptions().setCb_compress(true)
										.setMaxSelectNum(27))
						.gotoSelectorPhotoFragment(WritePostForActivityFragment.this);
			}
		});
		// lastEmotionImageId holds the icon currently shown, and it is also the state of the
		// toggle: the keyboard icon means the panel is open.
		emotionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 表情
				if (lastEmotionImageId == R.drawable.ic_keyboard) {
					// 表情-》键盘
					lastEmotionImageId = R.drawable.write_post_face;
					// Resets currentType to TYPE_HIDEN so the keyboard callback does not reopen
					// the panel.
					hideEmotionView();
					etContent.requestLayout();
					SoftInputUtil.showSoftInputAt(etContent);
				} else {
					// 键盘-》表情
					currentType = TYPE_EMOTION;
					lastEmotionImageId = R.drawable.ic_keyboard;
					// When this flag is set the panel opens immediately, the flag is cleared, and
					// the early return skips the icon update below.
					if (keyboardLayout.mHasInitWritePost) {
						SoftInputUtil.hideSoftInputAt(etContent);
						emotionContentLayout.setVisibility(View.VISIBLE);
						keyboardLayout.mHasInitWritePost = false;
						return;
					} else {
						// With the keyboard up, only the keyboard is hidden; the state -2 callback
						// then shows the panel because currentType is TYPE_EMOTION.
						if (isKeyboardShown) {
							SoftInputUtil.hideSoftInputAt(etContent);
							// 关闭了键盘之后，延时显示表情布局
						} else {
							emotionContentLayout.setVisibility(View.VISIBLE);
						}
					}
				}
				emotionButton.setImageResource(lastEmotionImageId);
			}

		});
	}

	private void writePost() {

		hideEmotionView();

		hideSoftInputAt(etContent);

		/*
		 * 点击发帖，上传文件！！！ 表情符号转换，请求接口！！！
		 */

		final String title = etTitle.getText().toString().trim();
		final String contentTemp = etContent.getText().toString().trim();

		// Checks run in order title, content, forum, and only the first failure is shown.
		if (TextUtils.isEmpty(title)) {
			ToastUtil.show("标题不能为空");
			return;
		} else if (TextUtils.isEmpty(contentTemp)) {
			ToastUtil.show("内容不能为空");
			return;
		} else if (TextUtils.isEmpty(forum_id)) {
			ToastUtil.show("请选择发帖区");
			return;
		} else {
			// Newlines become <br/> before PostUtil.setEmotions converts the content.
			final String ccontent = PostUtil.setEmotions(contentTemp
					.replaceAll("\n", "<br/>"));

			final List<String> paths = PostUtil.getPicturePathss(ccontent);
			// With pictures, the post is sent only from the upload callback, and uploadImages
			// shows the busy status itself; otherwise it is shown here.
			if (paths.size() > 0) {
				uploadImages(paths, new PostsDetailFragment.OnUploadCompleteListener() {

					@Override
					public void onComplete(List<HashMap<String, String>> maps) {
						String contents = PostUtil
								.setPicturess(ccontent, maps);
						LogUtil.e("--上传-----发帖内容---content----" + contents);
						// forum_id must hold an integer string, or Integer.valueOf throws
						// NumberFormatException.
						postForm(Integer.valueOf(forum_id), title, contents, false, null);
					}
				});
			} else {
				showBusyStatus();
				postForm(Integer.valueOf(forum_id), title, ccontent, false, null);
			}
		}

	}

	private void setRigthMenuEnabled() {

		String content = etContent.getText().toString();
		String title = etTitle.getText().toString();
		if (content.length() > 0) {
			title.length();
		}
	}

	@Override
	public void onEvent(MessageEvent event) {

	}

	/**
	 * 隐藏emotionView
	 */
	private boolean hideEmotionView() {
		currentType = TYPE_HIDEN;
		if (emotionContentLayout.isShown()) {
			emotionContentLayout.setVisibility(View.GONE);
			lastEmotionImageId = R.drawable.selector_write_post_face;
			emotionButton.setImageResource(lastEmotionImageId);
			return true;
		}
		return false;
	}

	/**
	 * Inserts the picture spans built by PostAddPictureUtil at the content cursor; a null or empty
	 * list returns after closing the panel.
	 */
	private void addPic(final List<String> pathList) {
		hideEmotionView();
		if (pathList == null || pathList.size() == 0) {
			return;
		}
		LogUtil.e("----选择图片---pathList--------" + pathList.size());
		new PostAddPictureUtil(
				getActivity(), pathList) {
			@Override
			public void insert(SpannableString ss) {
				etContent
						.getEditableText()
						.insert(etContent.getSelectionStart(), ss);
			}
		};
	}

	/**
	 * Index into thumb and prev for the edit-mode loading chain.
	 */
	int addPictureIndex = 0;

	/**
	 * Shows the busy status, uploads all paths and reports through the list overload of onFinish.
	 * errorCode 0 passes the result maps to listener; any other code is formatted into
	 * upload_failure and shown in a dialog whose Yes passes failureList to uploadFailureListStart.
	 */
	private void uploadImages(final List<String> images,
			final PostsDetailFragment.OnUploadCompleteListener listener) {
		for (String string : images) {
			LogUtil.e("上传图片-----" + string);
		}
		showBusyStatus();
		new UploadPictureServiceImpl(getContext()) {

			@Override
			public void onFinish(final List<HashMap<String, String>> maps,
					final List<String> failureList, int errorCode) {
				cancelBusyStatus();
				LogUtil.e("------上传图片完成-------" + maps.toString());
				if (errorCode == 0) {
					listener.onComplete(maps);
				} else {
					cancelBusyStatus();
					String str = String.format(getResources().getString(
							R.string.upload_failure), errorCode);
					showDialog(str, new MyCacheEditListener.CommonDialogListener() {
						@Override
						public void setOnClickYes(View v) {
							uploadFailureListStart(failureList);
							hideDialogFragment();
						}

						@Override
						public void setOnClickCancel(View v) {
							hideDialogFragment();
						}
					});
				}
			}

			@Override
			public void onFinish(UploadModel uploadModel) {

			}

			@Override
			public void onFinish(HashMap<String, String> maps) {

			}
		}.upload(images);

	}

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.post_write_post_fragment;
	}

	/**
	 * 检测权限
	 */
	private void checkPermission() {
		// Only on API 23 and above, camera and storage read permissions still missing are
		// requested together under request code 1.
		List<String> permissions = new ArrayList<>();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if ((getActivity().checkSelfPermission(
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if ((getActivity().checkSelfPermission(
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (permissions.size() != 0) {
				requestPermissions(
						permissions.toArray(new String[permissions
								.size()]), 1);
			}
		}
	}

	/**
	 * Creates a post, or edits threadItemModel when isEdit is set. In both callbacks a null Result
	 * is success, which sets result 200 and finishes, and a non-null Result shows a failure toast;
	 * b and attach_ids are passed through unchanged.
	 */
	private void postForm(int forumId, final String title,
			final String content, boolean b, String attach_ids) {

		if (isEdit && threadItemModel != null) {
			writePostForServiceImpl.edit(forumId, threadItemModel.getForum_id(), title, content, b, attach_ids, getContext(),
					new XSCallBack() {
						@Override
						public void onCall(Result result) {
							if (result != null) {
								cancelBusyStatus();
								ToastUtil.show("编辑失败");
							} else {
								cancelBusyStatus();
								ToastUtil.show("编辑成功");
								setResult(200);
								finish(true);
							}

						}
					});
		} else {
			writePostForServiceImpl.lodWritrPost(getActivity(),
					new XSCallBack() {
						@Override
						public void onCall(Result result) {
							if (result != null) {
								cancelBusyStatus();
								ToastUtil.show("发帖失败");
							} else {
								cancelBusyStatus();
								ToastUtil.show("发帖成功");
								setResult(200);
								finish(true);
							}

						}
					}, forumId, title, content, b, attach_ids);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.e("----选择图片---RESULT_OK--------" + requestCode);
		// 188：选择图片的请求码
		if (resultCode == Activity.RESULT_OK
				&& requestCode == PhotoOptions.CHOOSE_REQUEST) {
			// The compressed path is used when present, otherwise the original path, and the list
			// is handed to addPic.
			List<PhotoMedia> photoList = PhotoSelectorUtils.getInstance()
					.getSelectorPhotoList(data);
			List<String> pathList = new ArrayList<>();
			if (photoList != null && photoList.size() > 0) {
				for (PhotoMedia photo : photoList) {
					String path;
					if (photo.getCompressPath() == null) {
						path = photo.getPath();
					} else {
						path = photo.getCompressPath();
					}
					LogUtil.e("----选择图片---photo--------" + path);
					pathList.add(path);
				}
			}
			addPic(pathList);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
