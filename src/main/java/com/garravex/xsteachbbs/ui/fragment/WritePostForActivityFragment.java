/*
 * A fragment for writing a forum post: a title and body editor, an emoji panel that swaps places
 * with the soft keyboard, camera and gallery image insertion, a popup for choosing the target
 * forum, and submission. The arguments hold parallel forum name, URL and id arrays.
 * initWritePostPW filters them, and `position` indexes the filtered arrays until submit. Images
 * come either from the camera result or from the add-image broadcast. Both paths go through the
 * ImageScanSelector singleton into addPic, which inserts spans at the cursor. writePost validates
 * the fields, uploads the pictures referenced in the body, and posts only when every upload
 * succeeded.
 */
package com.garravex.xsteachbbs.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.loopj.android.http.PersistentCookieStore;
import com.garravex.appedu.R;
import com.garravex.sdk.api.ThreadControlAPI;
import com.garravex.bean.ThreadItemModel;
import com.garravex.xsteachbbs.CommonActivity;
import com.garravex.xsteachbbs.impl.CommonDialogListener;
import com.garravex.xsteachbbs.impl.OnMainListener;
import com.garravex.xsteachbbs.ui.activity.ImageScanMainActivity;
import com.garravex.xsteachbbs.utils.ClickableImageSpan;
import com.garravex.xsteachbbs.utils.EmotionUtil;
import com.garravex.utils.FileUtil;
import com.garravex.xsteachbbs.utils.FragmentFactoryUtil;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.LogUtil;
import com.garravex.xsteachbbs.utils.PostAddPictureUtil;
import com.garravex.xsteachbbs.utils.PostUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;
import com.garravex.xsteachbbs.utils.SoftInputUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.xsteachbbs.utils.UploadPictureUtil;
import com.garravex.widget.KeyboardLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/** 编辑文章 */
@SuppressLint({ "ClickableViewAccessibility", "SimpleDateFormat" })
public class WritePostForActivityFragment extends BaseFragment
{

	private static final String TAG = "WritePostFragment";
	// hiden
	private static final int TYPE_HIDEN = -1;
	// emotion
	private static final int TYPE_EMOTION = -2;

	// 头部
	@ViewInject(id = R.id.includeHeader)
	RelativeLayout header;
	// 滚动区域
	@ViewInject(id = R.id.scrollView)
	ScrollView scrollView;
	// edit text 标题
	@ViewInject(id = R.id.etTitle)
	EditText etTitle;
	// edit text 内容
	@ViewInject(id = R.id.etContent)
	EditText etContent;
	// Inflated in onCreateView and used as the root for view injection and for EmotionUtil, so the
	// injected fields and initBottomMenu depend on onCreateView having run first.
	private View rootView;

	@ViewInject(id = R.id.ivCamera)
	ImageView cameraButton;

	@ViewInject(id = R.id.ivImage)
	ImageView picButton;

	// Its icon switches between the face drawable and the keyboard drawable; lastEmotionImageId
	// records which one is shown.
	@ViewInject(id = R.id.ivFace)
	ImageView emotionButton;

	// Reports soft-keyboard show and hide states to the listener set in initBottomMenu; its
	// mHasInitWritePost flag is read and cleared by the emotion button handler.
	@ViewInject(id = R.id.keyboardLayout)
	KeyboardLayout keyboardLayout;

	// Made visible by the emotion button or by the keyboard-hide callback, and made GONE only
	// through hideEmotionView.
	@ViewInject(id = R.id.emotionContentLayout)
	View emotionContentLayout;

	// 强制选取之后会更新此position
	private int position;

	// Lists the filtered forum names; an item click writes the chosen index into `position`.
	private WritePostForumPW writePostForumPW;// 帖子版块

	// Flipped by the header title click and reset to false by the popup's dismiss listener, so the
	// arrow icon matches the popup.
	private boolean isShowChooseForumPW = false;

	// writePostURL, writePostTitle and titleIdArray are rebuilt together in initWritePostPW with
	// equal lengths, so index i of each refers to the same forum.
	private String[] writePostURL;
	private String[] writePostTitle;

	// Forum id strings, parsed with Integer.parseInt at submit; a non-numeric id throws
	// NumberFormatException there.
	private String[] titleIdArray;

	// The value ic_keyboard means the emoji panel is up and the next button press should return to
	// the soft keyboard.
	private int lastEmotionImageId = R.drawable.selector_write_post_face;

	// Set by the keyboard state callback, and also set early on a touch-down in either editor,
	// before the keyboard reports itself.
	private boolean isKeyboardShown = false;

	// TYPE_EMOTION means the panel should open once the keyboard reports it has hidden;
	// hideEmotionView sets TYPE_HIDEN. The initial 0 is neither value.
	private int currentType = 0;

	// add,编辑的时候，相机拍摄
	private String currentCmeraPath = null;

	// Asks for confirmation before leaving. Yes hides the keyboard and the dialog, then finishes
	// after 100 ms through a Handler on the calling (UI) thread; Cancel only closes the dialog.
	private void back()
	{
		LogUtil.i(TAG, "back ...");
		showDialog("正在编辑中，确定退出吗？", new CommonDialogListener()
		{
			@Override
			public void setOnClickYes(View view)
			{
				hideSoftInputAt(etContent);
				hideDialogFragment();
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						finish();
					}
				}, 100);
			}

			@Override
			public void setOnClickCancel(View view)
			{
				hideDialogFragment();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.write_post_fragment, container, false);
		// Binds every @ViewInject field from rootView; before this call those fields are null.
		FinalActivity.initInjectedView(this, rootView);
		// Title, body and the pending camera file path survive recreation. onActivityResult reads
		// currentCmeraPath, so a camera result that arrives after the fragment is rebuilt still
		// finds its file. Empty values are skipped and leave the editors as inflated.
		if (savedInstanceState != null)
		{
			String title = savedInstanceState.getString("title");
			String content = savedInstanceState.getString("content");
			String currentCmeraPath = savedInstanceState.getString("currentCmeraPath");
			if (!TextUtils.isEmpty(title)) etTitle.setText(title);
			if (!TextUtils.isEmpty(content))
			{
				etContent.setText(content);
			}
			if (!TextUtils.isEmpty(currentCmeraPath))
			{
				this.currentCmeraPath = currentCmeraPath;
			}
		}
		return rootView;
	}

	// Writes the same three keys that onCreateView reads back.
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("title", etTitle.getText().toString());
		outState.putString("content", etContent.getText().toString());
		outState.putString("currentCmeraPath", currentCmeraPath);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// initHeaderBtn runs before initWritePostPW, so writePostTitle is still null at this point
		// and the default title is shown. initWritePostPW then replaces it with the chosen forum's
		// name.
		initHeaderBtn();
		initBottomMenu();
		initReplyTipDialog();
		((CommonActivity) context).setOnMainListener(new OnMainListener()
		{
			@Override
			public void onHideSoftInput()
			{
			}

			@Override
			public boolean onKeyDown(int keyCode, android.view.KeyEvent event)
			{
				// Returns true (key consumed) if the emoji panel was open, in which case any key
				// just closes it, or if the key was Back, which opens the exit confirmation. Any
				// other key with the panel closed returns false.
				boolean result = true;
				if (!hideEmotionView())
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						back();
					}
					else
					{
						result = false;
					}
				}
				return result;
			};
		});

		// initWritePostPW needs the arguments bundle. The receiver registered next is unregistered
		// in onDestroyView.
		initWritePostPW();
		// add pic
		getActivity().registerReceiver(addPicReceiver, new IntentFilter("com.garravex.xsteachbbs.action.add.image.post"));
	}

	@Override
	public void initHeaderBtn()
	{
		super.initHeaderBtn();
		// Shows the chosen forum's name when the filtered titles exist; otherwise shows the
		// default header string.
		if (writePostTitle != null && !TextUtils.isEmpty(writePostTitle[position]))
		{
			tvTitle.setText(writePostTitle[position]);
		}
		else
		{
			tvTitle.setText(R.string.write_post_header_title);
		}
		ivLeftMenu.setImageResource(R.drawable.common_ic_back);
		tvRightMenu.setVisibility(View.VISIBLE);
		ivLeftMenu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideSoftInputAt(etTitle);
				back();
			}
		});
		tvRightMenu.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				writePost();
			}
		});
		// Toggles the forum popup and swaps the arrow between up and down. A dismiss from outside
		// this click is handled by the listener set in initWritePostPW.
		tvTitle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				hideSoftInputAt(etTitle);
				if (!isShowChooseForumPW)
				{
					isShowChooseForumPW = true;
					Drawable drawable = getResources().getDrawable(R.drawable.arrow_up);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvTitle.setCompoundDrawables(null, null, drawable, null);
					writePostForumPW.show(header);
				}
				else
				{
					isShowChooseForumPW = false;
					Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvTitle.setCompoundDrawables(null, null, drawable, null);
					writePostForumPW.dismiss();
				}
			}
		});
	}

	/**
	 * 初始化发帖弹出框
	 */
	private void initWritePostPW()
	{
		// The three argument arrays are read by the same index, so writePostName and titleIdArray
		// must be at least as long as writePostUrl.
		String[] temName = getArguments().getStringArray("writePostName");// 接收传进来的String数组
		String[] temURL = getArguments().getStringArray("writePostUrl");
		String[] temForumId = getArguments().getStringArray("titleIdArray");
		position = getArguments().getInt("position", 0);
		ArrayList<String> temNameList = new ArrayList<String>();
		ArrayList<String> temURLList = new ArrayList<String>();
		ArrayList<String> temForumIdList = new ArrayList<String>();
		// Entries with an empty URL are dropped, and `position` is remapped into the filtered
		// list. The check runs after the add, so size - 1 is the new index. Example: URLs ["u0",
		// "", "u2"] with position 2 keep indexes 0 and 2, and position becomes 1. With position 1
		// the URL is empty, so position falls back to 0.
		for (int i = 0; i < temURL.length; i++)
		{
			if (!TextUtils.isEmpty(temURL[i]))
			{
				temNameList.add(temName[i]);
				temURLList.add(temURL[i]);
				temForumIdList.add(temForumId[i]);
			}
			if (position == i)
			{
				if (TextUtils.isEmpty(temURL[position]))
				{
					position = 0;
				}
				else
				{
					position = temURLList.size() - 1;
				}
			}
		}
		writePostTitle = new String[temNameList.size()];
		writePostURL = new String[temNameList.size()];
		titleIdArray = new String[temNameList.size()];
		writePostTitle = temNameList.toArray(writePostTitle);
		writePostURL = temURLList.toArray(writePostURL);
		titleIdArray = temForumIdList.toArray(titleIdArray);
		// Clamps a position outside the filtered range to 0; with no forums left the title text is
		// not changed.
		if (position < 0 || position >= writePostTitle.length) position = 0;
		if (writePostTitle.length >= 1)
		{
			tvTitle.setText(writePostTitle[position]);
		}

		// Built from the filtered names. itemClick's parameter shadows the field, hence the
		// qualified assignment to the fragment's position.
		writePostForumPW = new WritePostForumPW(context, writePostTitle)
		{
			@Override
			protected void itemClick(int position)
			{
				WritePostForActivityFragment.this.position = position;
			}
		};
		writePostForumPW.setChoose(position);
		writePostForumPW.setOnDismissListener(new WritePostForumPW.OnDismissListener()
		{
			@Override
			public void onDismiss(int position)
			{
				isShowChooseForumPW = false;
				Drawable drawable = getResources().getDrawable(R.drawable.arrow_down);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				tvTitle.setCompoundDrawables(null, null, drawable, null);
				// The dismiss listener shows the title at the index it is given and resets the
				// toggle flag and arrow icon.
				if (writePostTitle[position] != null)
				{
					tvTitle.setText(writePostTitle[position]);
				}
			}
		});
	}

	/**
	 * 处理键盘和表情
	 */
	private void initBottomMenu()
	{
		// Connects the emoji panel inside rootView to etContent, which receives the chosen
		// emotions.
		EmotionUtil emotionUtil = new EmotionUtil(getActivity());
		emotionUtil.setEmotionView(rootView, etContent);

		// 软键盘高度修改后执行下面代码
		keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener()
		{
			@Override
			public void onKeyBoardStateChange(int state)
			{
				// Completes the switch from keyboard to emoji panel. The emotion button sets
				// TYPE_EMOTION and hides the keyboard; when the hide is reported, the panel is
				// shown 10 ms later through the view's message queue.
				LogUtil.i(TAG, "state:" + state);
				LogUtil.i(TAG, "isKeyboardShown:" + isKeyboardShown);
				if (state == KeyboardLayout.KEYBOARD_STATE_HIDE)
				{
					// 软键盘已隐藏
					isKeyboardShown = false;
					LogUtil.i(TAG, "currentType:" + currentType);
					if (currentType == TYPE_EMOTION)
					{
						emotionContentLayout.postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								emotionContentLayout.setVisibility(View.VISIBLE);
							}
						}, 10);
					}

				}
				else if (state == KeyboardLayout.KEYBOARD_STATE_SHOW)
				{
					isKeyboardShown = true;
				}
			}
		});

		etTitle.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionevent)
			{// 隐藏掉小键盘布局
				// A touch-down on the title sets keyboardLayout to GONE, while a touch on the body
				// sets it to VISIBLE. Both listeners return false so the EditText still takes
				// focus and places the cursor.
				if (MotionEvent.ACTION_DOWN == motionevent.getAction())
				{
					keyboardLayout.setVisibility(View.GONE);
					isKeyboardShown = true;
					hideEmotionView();
				}
				return false;
			}
		});
		etContent.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (MotionEvent.ACTION_DOWN == event.getAction())
				{
					isKeyboardShown = true;
					keyboardLayout.setVisibility(View.VISIBLE);
					hideEmotionView();
				}
				return false;
			}
		});

		etTitle.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable editable)
			{
				setRigthMenuEnabled();
				int length = editable.length();
				// Caps the title at 30 characters by deleting the excess. The delete calls this
				// method again with length 30, which passes the check.
				if (length > 30)
				{
					displayToast("亲，最多只能输入30个字哦!");
					etTitle.getEditableText().delete(30, length);
				}
			}
		});

		etContent.addTextChangedListener(new TextWatcher()
		{
			private ClickableImageSpan clickableImageSpan = null;

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				Editable edit = (Editable) s;
				// A single-character deletion (count 1, after 0) that removes the last character
				// of the last image span is remembered here, so afterTextChanged removes the whole
				// image text instead of leaving a broken fragment.
				if (count == 1 && after == 0)
				{
					// getSpans collects the image spans that overlap the text up to the deleted
					// character. For example, for an image span over 10..25, a backspace at 24
					// gives start 24 and count 1, so spanEnd 25 equals start + count.
					ClickableImageSpan[] spans = ((Spanned) s).getSpans(0, start + count, ClickableImageSpan.class);
					if (spans != null && spans.length > 0)
					{
						ClickableImageSpan lastSpan = spans[spans.length - 1];
						int spanEnd = edit.getSpanEnd(lastSpan);
						LogUtil.i(TAG, "spanEnd:" + spanEnd + " start:" + start);
						if (spanEnd == start + count)
						{
							clickableImageSpan = lastSpan;
						}
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				setRigthMenuEnabled();
				if (clickableImageSpan != null)
				{
					int start = s.getSpanStart(clickableImageSpan);
					int end = s.getSpanEnd(clickableImageSpan);
					// A position of -1 means the span is no longer attached to the text, so
					// nothing is deleted.
					if (start != -1 && end != -1)
					{
						s.delete(start, end);
					}
					clickableImageSpan = null;
				}
			}
		});

		// Body
		scrollView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				LogUtil.i(TAG, "scrollView:" + event.getAction());
				// Dragging the body closes both the emoji panel and the keyboard.
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					hideEmotionView();
					hideSoftInputAt(etContent);
				}
				return false;
			}
		});

		// 照相
		cameraButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				hideEmotionView();
				openCamera();
			}
		});

		// 图库
		picButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoftInputUtil.hideSoftInputAt(etContent);
				hideEmotionView();
				// Launched from the hosting activity rather than the fragment, so the result goes
				// to the activity; this fragment's onActivityResult handles only request code 1.
				Intent intent = new Intent(context, ImageScanMainActivity.class);
				intent.putExtra("intent_post_true", true);
				context.startActivityForResult(intent, 333);
				context.overridePendingTransition(R.anim.common_slide_in_right, R.anim.common_slide_out_left);
			}
		});

		// emotion
		emotionButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// In the panel state, closes the panel and shows the keyboard. Otherwise it opens
				// the panel: directly on the layout's first-use flag, which returns before the
				// icon update; through the keyboard-hide callback if the keyboard is up; or
				// immediately if the keyboard is down.
				if (lastEmotionImageId == R.drawable.ic_keyboard)
				{// 处于表情显示状态，点击之后显示软键盘
					lastEmotionImageId = R.drawable.selector_write_post_face;
					hideEmotionView();
					etContent.requestLayout(); // 改变高度
					SoftInputUtil.showSoftInputAt(etContent);
				}
				else
				{// 隐藏输入键盘，显示表情键盘,点击之后显示键盘
					currentType = TYPE_EMOTION;
					lastEmotionImageId = R.drawable.ic_keyboard;
					LogUtil.i(TAG, "isKeyboardShown:" + isKeyboardShown);
					if (keyboardLayout.mHasInitWritePost)
					{
						SoftInputUtil.hideSoftInputAt(etContent);
						emotionContentLayout.setVisibility(View.VISIBLE);
						keyboardLayout.mHasInitWritePost = false;
						return;
					}
					if (isKeyboardShown)
					{// 软键盘显示状态
						SoftInputUtil.hideSoftInputAt(etContent);
					}
					else
					{
						emotionContentLayout.setVisibility(View.VISIBLE);
					}
				}
				emotionButton.setImageResource(lastEmotionImageId);
			}
		});
	}

	private void setRigthMenuEnabled()
	{
		String content = etContent.getText().toString();
		String title = etTitle.getText().toString();
		if (content.length() > 0)
		{
			title.length();
		}
	}

	// Always resets currentType, so a later keyboard hide does not reopen the panel. Returns true
	// only when the panel was visible and has been hidden; onKeyDown uses this.
	private boolean hideEmotionView()
	{
		currentType = TYPE_HIDEN;
		boolean show = false;
		if (emotionContentLayout.isShown())
		{
			emotionContentLayout.setVisibility(View.GONE);
			show = true;
			lastEmotionImageId = R.drawable.selector_write_post_face;
			emotionButton.setImageResource(lastEmotionImageId);
		}
		return show;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated. Clearing the selector singleton drops
		// any selection that addPic has not consumed.
		getActivity().unregisterReceiver(addPicReceiver);
		SoftInputUtil.hideSoftInputAt(etContent);
		SoftInputUtil.hideSoftInputAt(etTitle);
		ImageScanSelector.getInstance().clear();
	}

	// 启动相机
	public void openCamera()
	{
		Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = format.format(new Date(System.currentTimeMillis()));
		File tempFile = new File(FileUtil.getCameraPath(context), new StringBuilder().append(date).append(".jpg").toString());
		currentCmeraPath = new StringBuilder().append("file://").append(tempFile.getAbsolutePath()).toString();
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(cameraintent, 1);// 拍照
	}

	private void addPic()
	{
		hideEmotionView();
		// The paths are copied before the singleton is cleared, so PostAddPictureUtil works on its
		// own list. Each resulting span is inserted at the current cursor of the body.
		List<String> pathList = new ArrayList<String>();
		pathList.addAll(ImageScanSelector.getInstance().getImagePathList());
		ImageScanSelector.getInstance().clear();// 返回选择图片
		new PostAddPictureUtil(context, pathList)
		{
			@Override
			public void insert(SpannableString spannableString)
			{
				etContent.getEditableText().insert(etContent.getSelectionStart(), spannableString);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "camera-->" + "resultCode(-1:success; 0:cancel 1:user):" + resultCode);
		// Only a successful camera capture is handled: its path is added and submitted to the
		// selector, addPic inserts it, and the pending path is cleared.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 1:// 使用相机
				ImageScanSelector.getInstance().add(currentCmeraPath);
				ImageScanSelector.getInstance().submit();
				addPic();
				currentCmeraPath = null;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LogUtil.i(TAG, "camera writePost onresume");
	}

	private void writePost()
	{
		final ThreadControlAPI controlAPI = new ThreadControlAPI(context)
		{
			@Override
			protected void onFinish()
			{
			};

			@Override
			protected void onFailure(int statusCode, String message)
			{
				hideReplyTipDialog();
				ToastUtil.show(context, "发贴失败");
			}

			@Override
			public void onSuccess(ThreadItemModel itemModel)
			{
				// On success it opens the post detail screen with the new thread's id and subject,
				// sets the forum auto-refresh preference, and closes this editor.
				super.onSuccess(itemModel);
				LogUtil.i(TAG, "itemModel:" + itemModel.toString());
				hideSoftInputAt(etContent);
				// 跳到post
				Bundle bundle = new Bundle();
				bundle.putInt("threadId", itemModel.getId());
				bundle.putString("title", itemModel.getSubject());
				PostDetailFragment postDetailFragment = new PostDetailFragment();
				postDetailFragment.setArguments(bundle);
				BaseFragment.gotoCommonActivity(context, bundle, FragmentFactoryUtil.FRAGMENT_POST_DETAIL);
				// 通知刷新
				PreferencesUtil.getInstance(context).setValue("key_forum_is_auto_refresh", Boolean.valueOf(true));

				hideReplyTipDialog();
				ToastUtil.show(context, "发贴成功");
				finish();
			}

		};

		// Attaches a PersistentCookieStore to the API call.
		controlAPI.setCookieStore(new PersistentCookieStore(context));
		hideSoftInputAt(etContent);
		final String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		// An empty trimmed title or body stops the submit with a toast and no upload starts.
		if (TextUtils.isEmpty(title))
		{
			displayToast("标题不能为空");
		}
		else if (TextUtils.isEmpty(content))
		{
			displayToast("内容不能为空");
		}
		else
		{
			showReplyTipDialog();
			// Newlines become <br/> before emotions are converted. Picture paths are then
			// extracted from the converted body and uploaded, and the post is sent only from
			// onFinish.
			content = PostUtil.setEmotions(content.replaceAll("\n", "<br/>"));
			final String forum_id = titleIdArray[position];
			List<String> pathList = PostUtil.getPicturePaths(content);
			final String contentTemp = content;
			UploadPictureUtil pictureUtil = new UploadPictureUtil(context)
			{
				@Override
				public void onFinish(List<HashMap<String, String>> successPaths, final List<String> failureList, int failureLength)
				{
					// If any upload failed, a dialog shows the failed count and lists the paths.
					// Yes retries just those paths; Cancel reports the post as failed.
					if (failureLength != 0)
					{ // 失败数为0的时候才可以发布
						hideProgressBar();
						hideReplyTipDialog();
						// tip提示
						String stringTip = getResources().getString(R.string.upload_failure);
						stringTip = String.format(stringTip, failureLength);
						String tipPath = " \n路径如下：";
						for (int i = 0; i < failureList.size(); i++)
						{
							tipPath = new StringBuilder().append(tipPath).append("\n").append(failureList.get(i)).toString();
						}
						String source = new StringBuilder().append(stringTip).append(tipPath).toString();
						SpannableString spannableString = new SpannableString(source);
						// Only the appended path list is shrunk to 10 dip: the span runs from the
						// end of stringTip to the end of the text.
						spannableString.setSpan(new AbsoluteSizeSpan(10, true), stringTip.length(), source.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						showDialog(spannableString, new CommonDialogListener()
						{
							@Override
							public void setOnClickYes(View view)
							{
								// 正式启动上传
								showProgressBar();
								LogUtil.i(TAG, "failureList:" + String.valueOf(failureList));
								
								//根据失败信息列表重新启动上传task
								uploadFailureListStart(failureList);
								
								hideDialogFragment();
							}

							@Override
							public void setOnClickCancel(View view)
							{
								hideDialogFragment();
								ToastUtil.show(context, "发贴失败");
							}
						});
					}
					else
					{
						// setPictures combines the body with the successful upload results before
						// posting to the selected forum.
						String ct = PostUtil.setPictures(contentTemp, successPaths);
						controlAPI.post(Integer.parseInt(forum_id), title, ct, false, null);
					}
				}
			};
			pictureUtil.upload(pathList);
		}
	}

	// Any broadcast with the add-image action calls addPic, which inserts whatever paths the
	// selector currently holds.
	private BroadcastReceiver addPicReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			addPic();
		}

	};
}
