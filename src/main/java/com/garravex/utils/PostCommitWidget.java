package com.garravex.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.XSApplication;
import com.garravex.appedu.R;
import com.garravex.bean.DateString;
import com.garravex.components.ui.adapter.FaceAdapter;
import com.garravex.components.ui.fragment.forum.ImageViewerActivity;
import com.garravex.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛发表内容界面
 */
public class PostCommitWidget extends RelativeLayout {

	private View rootView;

	private ImageView postButton;

	private ImageButton priseUpButton;

	private EditText commentEdit;

	private ImageButton emotionButton;

	private ImageButton picButton;

	/**
	 * Set by hideSoftInput and cleared only when the keyboard is reported shown; while set,
	 * hideExceptPostLayout does nothing, so a panel opened by hiding the keyboard is not closed
	 * again at once.
	 */
	private boolean hideboard = false;

	/**
	 * Side length in pixels of each square item in the picture strip.
	 */
	private int picWH = 0;

	private View emotionContentLayout;

	private View picContentLayout;

	private LayoutInflater mLayoutInflater;

	private LinearLayout picListLayout;

	private TextView tipView;

	private boolean isEmotionShowing = false;

	private boolean isPicShowing = false;

	private View commentContentLayout;

	private OnPostFormListener onPostFormListener;

	/**
	 * Paths from the last onAdd, in order; the image viewer gets them as its url array and indexes
	 * them by each thumbnail's position.
	 */
	List<String> mList;

	InputMethodManager inputMethodManager;

	// 图片地址
	private List<String> mImgStringList;

	/**
	 * The "+" item calls getPhoto with null; selected images come back only through onAdd.
	 */
	public interface GetPhotoListener {
		void getPhoto(List<String> list);
	}

	public PostCommitWidget(Context context) {
		super(context);
		init();
	}

	public PostCommitWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PostCommitWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 隐藏软件盘
	 * 
	 */
	public void hideSoftInput() {
		hideboard = true;
		if (commentEdit != null && this.inputMethodManager != null) {
			this.inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
		}
	}

	/**
	 * 得到编辑框
	 * 
	 * @return
	 */
	public EditText getEditTextView() {
		return commentEdit;
	}

	/**
	 * 点赞监听
	 * 
	 * @param onClickListener
	 */
	public void setPriseOnclickListener(OnClickListener onClickListener) {
		priseUpButton.setOnClickListener(onClickListener);
	}

	/** 显示点赞 */
	public void setSupport() {
		priseUpButton.setImageResource(R.drawable.post_input_up_p);
	}

	/** 显示没有点赞 */
	public void setDisSupport() {
		priseUpButton.setImageResource(R.drawable.post_input_up);
	}

	/**
	 * 发布表单监听
	 * 
	 * @param onPostFormListener
	 */
	public void setOnPostFormListener(OnPostFormListener onPostFormListener) {
		this.onPostFormListener = onPostFormListener;
	}

	public static interface OnPostFormListener {
		void onPost(String content, List<String> pictures);
	}

	private void init() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		this.inputMethodManager = ((InputMethodManager) getContext().getSystemService("input_method"));
		// 图片大小
		picWH = (int) getResources().getDimension(R.dimen.px120);
		mLayoutInflater = LayoutInflater.from(getContext());
		// 将布局加载到自身中，rootView 代表这个布局
		rootView = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment, this);
		// 发表
		initPostLayout();
		// 加载commentContentlayout 评论内容
		commentContentLayout = rootView.findViewById(R.id.commentContentlayout);
		// 表情包
		emotionContentLayout = rootView.findViewById(R.id.emotionContentLayout);
		// The panel initialisers look up children inside the layouts assigned just above, and the
		// touch listener below needs commentEdit from initPostLayout, so this order must hold.
		initEmotionLayout();
		// 照片
		picContentLayout = rootView.findViewById(R.id.picContentLayout);
		initPicContentLayout();
		// 输入框事件
		commentEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					hideExceptPostLayout();
					break;
				}
				// Returning false lets the EditText still handle the touch, so focus, cursor and
				// keyboard behave normally after the panels close.
				return false;
			}
		});
	}

	/**
	 * 键盘改变时
	 * 
	 * @param onKeyboardShown
	 */
	public void onKeyboardChange(boolean onKeyboardShown) {
		if (onKeyboardShown) {
			// 显示键盘了
			showComment();
			// hideboard is cleared first, so any open panel closes when the keyboard shows.
			hideboard = false;
			hideExceptPostLayout();
			L.e("SHOW");
		} else {
			// 隐藏键盘
			if (!isPicShowing && !isEmotionShowing) {
				// If a panel took over from the keyboard, the emoji and picture buttons stay
				// visible instead of switching back to the like button.
				showPriseUp();
			}
			L.e("HIDE");
		}
	}

	/**
	 * 显示点赞
	 */
	private void showPriseUp() {
		priseUpButton.setVisibility(VISIBLE);
		emotionButton.setVisibility(GONE);
		picButton.setVisibility(GONE);
	}

	/**
	 * 显示评论
	 */
	private void showComment() {
		priseUpButton.setVisibility(GONE);
		emotionButton.setVisibility(VISIBLE);
		picButton.setVisibility(VISIBLE);
	}

	/**
	 * 发表评论布局的设置
	 */
	private void initPostLayout() {
		priseUpButton = (ImageButton) rootView.findViewById(R.id.priseUpButton);
		commentEdit = (EditText) rootView.findViewById(R.id.commentEdit);
		// 表情按钮
		emotionButton = (ImageButton) rootView.findViewById(R.id.emotionButton);
		emotionButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showEmotionLayout();
			}
		});
		// 图片按钮
		picButton = (ImageButton) rootView.findViewById(R.id.picButton);
		picButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPicLayout();
			}
		});
		// 发送按钮
		postButton = (ImageView) rootView.findViewById(R.id.postButton);
		// Stays disabled until the text watcher sees text or onAdd attaches images.
		postButton.setEnabled(false);
		postButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideExceptPostLayout();
				showPriseUp();
				// Without a listener a tap only closes the panels and restores the like button.
				if (onPostFormListener != null) {
					String content = commentEdit.getText().toString();
					// 内容为空并且没有图片
					if (TextUtils.isEmpty(content) && buildImgList().size() < 1) {
						return;
					}
					// 本地地址，需要先上传的
					List<String> imgPaths = buildImgList();
					// This local list shadows the mList field, which keeps its own copy of the
					// paths.
					List<String> mList = new ArrayList<String>();
					// 格式：[/图片|file://...]
					for (String path : imgPaths) {
						content += "[/图片|" + path + "]<br/>";
						String sendfile = new String(path).replace("file://", "");
						mList.add(sendfile);
					}
					// Newlines become <br/> only after the markers are appended.
					content = content.replaceAll("\n", "<br/>");
					LogUtil.e("-----上传-----发送消息---" + content);
					String recontent = PostUtil.setEmotions(content);
					onPostFormListener.onPost(recontent, mList);
				}
			}
		});
		commentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				L.d("onTextChangedstart " + start + "before  " + before + "end  " + count);
				// Posting stays enabled while images are attached, even when the text is empty.
				if (s.length() > 0) {
					postButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_hastest));
					postButton.setEnabled(true);
				} else if (s.length() == 0 && buildImgList().size() == 0) {
					postButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_notext));
					postButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 解析出所有未上传的图片地址
	 */
	public List<String> buildImgList() {
		// The same list is cleared and refilled on every call, so a returned list changes when
		// buildImgList is called again.
		if (mImgStringList == null) {
			mImgStringList = new ArrayList<>();
		}
		mImgStringList.clear();
		int size = picListLayout.getChildCount();
		for (int i = 0; i < size; i++) {
			View view = picListLayout.getChildAt(i);
			// Only items whose picView has a DateString tag count, so the "+" item, whose picView
			// has no tag, is skipped.
			if (view instanceof RelativeLayout) {
				ImageView iv = (ImageView) view.findViewById(R.id.picView);
				try {
					DateString mDateString = (DateString) iv.getTag();
					if (mDateString != null) {
						mImgStringList.add(mDateString.getImgPath());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return mImgStringList;
	}

	/**
	 * 表情包点击时显示的布局。 调用一次切换一次
	 */
	private void showEmotionLayout() {
		// Closing the panel brings the keyboard back; opening it hides the keyboard and sets
		// hideboard, so the hide that follows does not close the panel again.
		if (isEmotionShowing) {
			emotionContentLayout.setVisibility(View.GONE);
			picContentLayout.setVisibility(View.GONE);
			commentContentLayout.setVisibility(View.GONE);
			isEmotionShowing = false;
			emotionButton.setImageResource(R.drawable.face_btn_icon);
			inputMethodManager.showSoftInput(commentEdit, 0);

		} else {
			emotionContentLayout.setVisibility(View.VISIBLE);
			picContentLayout.setVisibility(View.GONE);
			commentContentLayout.setVisibility(View.VISIBLE);
			emotionButton.setImageResource(R.drawable.soft_input_icon);
			isEmotionShowing = true;
			hideSoftInput();
		}
		// Either branch leaves the picture panel closed and its button reset, so at most one panel
		// shows at a time.
		picButton.setImageResource(R.drawable.pic_btn_icon);
		isPicShowing = false;
	}

	/**
	 * 照片按钮点击时出现的布局。调用一次切换一次。
	 */
	private void showPicLayout() {
		if (isPicShowing) {
			emotionContentLayout.setVisibility(View.GONE);
			picContentLayout.setVisibility(View.GONE);
			commentContentLayout.setVisibility(View.GONE);
			picButton.setImageResource(R.drawable.pic_btn_icon);
			isPicShowing = false;
			inputMethodManager.showSoftInput(commentEdit, 0);
		} else {
			emotionContentLayout.setVisibility(View.GONE);
			picContentLayout.setVisibility(View.VISIBLE);
			commentContentLayout.setVisibility(View.VISIBLE);
			picButton.setImageResource(R.drawable.soft_input_icon);
			isPicShowing = true;
			hideSoftInput();
		}
		emotionButton.setImageResource(R.drawable.face_btn_icon);
		isEmotionShowing = false;
	}

	/**
	 * 隐藏图片 和 表情 布局
	 */
	private void hideExceptPostLayout() {
		// This runs on every tap in the edit box and whenever the keyboard appears, but it acts
		// only when hideboard is clear and a panel is open.
		if (hideboard) {
			return;
		}
		if (!isPicShowing && !isEmotionShowing) {
			return;
		}
		emotionButton.setImageResource(R.drawable.face_btn_icon);
		picButton.setImageResource(R.drawable.pic_btn_icon);
		emotionContentLayout.setVisibility(View.GONE);
		picContentLayout.setVisibility(View.GONE);
		commentContentLayout.setVisibility(View.GONE);
		isPicShowing = false;
		isEmotionShowing = false;
	}

	/**
	 * 表情包布局的设置
	 */
	private void initEmotionLayout() {
		ViewPager emotionViewpager = (ViewPager) emotionContentLayout.findViewById(R.id.emotionViewpager);
		CirclePageIndicator indicator = (CirclePageIndicator) emotionContentLayout.findViewById(R.id.indicator);
		FaceAdapter adapter = new FaceAdapter(getContext()) {
			@Override
			public void onEmotionSelected(SpannableString str, FaceUtil.Face face) {
				// The emoji text is appended at the end, not at the cursor, and the cursor is then
				// moved to the end.
				StringBuilder builder = new StringBuilder(commentEdit.getText());
				builder.append(str.toString());
				commentEdit.setText(builder.toString());
				commentEdit.setSelection(commentEdit.getText().length());
			}
		};
		emotionViewpager.setAdapter(adapter);
		indicator.setViewPager(emotionViewpager);
		emotionContentLayout.findViewById(R.id.deleteButton).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete key in the emoji panel removes text from the edit box through the
				// shared helper.
				CommonUtil.deleteMessageChar(commentEdit);
			}
		});
	}

	/**
	 * 图片布局的设置
	 */
	private void initPicContentLayout() {
		// 提示最多上传多少图片
		tipView = (TextView) picContentLayout.findViewById(R.id.tipView);
		picListLayout = (LinearLayout) picContentLayout.findViewById(R.id.picListLayout);
		setTipView();
		addAddButtonView();
	}

	private void setTipView() {
		String tip = getContext().getResources().getString(R.string.imagescan_tip);
		// The count is rebuilt from the strip each time; for example, 3 images give the tip, a
		// newline, then "3/ 10". The 10 is only displayed here and nothing in this method enforces
		// it.
		CharSequence text = tip + "\n" + buildImgList().size() + "/ 10";
		tipView.setText(text);
		// Tapping the tip posts through the same steps as the post button, but the panels stay as
		// they are.
		tipView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onPostFormListener != null) {
					String content = commentEdit.getText().toString();
					// 内容为空并且没有图片
					if (TextUtils.isEmpty(content) && buildImgList().size() < 1) {
						return;
					}
					// 本地地址，需要先上传的
					List<String> imgPaths = buildImgList();
					List<String> mList = new ArrayList<String>();
					for (String path : imgPaths) {
						content += "[/图片|" + path + "]<br/>";
						String sendfile = new String(path).replace("file://", "");
						mList.add(sendfile);
					}
					content = content.replaceAll("\n", "<br/>");
					String recontent = PostUtil.setEmotions(content);
					onPostFormListener.onPost(recontent, mList);
				}
			}
		});
	}

	/**
	 * 添加“+”按钮，点击后获取图片
	 */
	private void addAddButtonView() {
		// On an empty strip the insert index is -1, which appends, so the "+" item becomes the
		// last child that later images are placed before.
		ImageView addButton = addImageView(null);
		addButton.setImageResource(R.drawable.btn_add);
		addButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mGetPhotoListener != null) {
					mGetPhotoListener.getPhoto(null);
				}
			}
		});
	}

	/**
	 * 在“+”按钮前添加一个图片项
	 */
	private ImageView addImageView(String path) {
		View photoView = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_pic_item, null, false);
		ImageView picView = (ImageView) photoView.findViewById(R.id.picView);
		photoView.setTag(new DateString());
		// 点击叉的时候移除
		ImageButton deleteButton = (ImageButton) photoView.findViewById(R.id.deleteButton);
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				picListLayout.removeView(photoView);
				setTipView();
				// Once the last picture is removed and the text is empty, posting is disabled.
				if (buildImgList().size() == 0 && commentEdit.length() == 0) {
					postButton.setEnabled(false);
				}
			}
		});
		// A null path marks the "+" item, which gets no delete cross and is stretched to fill its
		// square.
		if (path == null) {
			// 去掉叉那个图标
			deleteButton.setVisibility(View.GONE);
			picView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(picWH, picWH);
		// Inserts before the last child; for example, with "+" alone the count is 1, so a new
		// image goes to index 0 and "+" stays last.
		picListLayout.addView(photoView, picListLayout.getChildCount() - 1, layoutParams1);
		return picView;
	}

	/**
	 * 添加图片
	 * 
	 * @param images
	 */
	public void onAdd(List<String> images) {
		if (mList == null) {

			mList = new ArrayList<String>();
		}
		// The list is replaced rather than appended and the whole strip is rebuilt, so each call
		// must pass the full selection.
		mList.clear();
		mList.addAll(images);
		// 移除所有view
		picListLayout.removeAllViews();
		// 从新添加“+”的图片
		addAddButtonView();
		LogUtil.e("------增加图片----mList----" + mList.size());
		for (int i = 0; i < mList.size(); i++) {
			final String path = mList.get(i);
			LogUtil.e("--上传--增加图片----imagePath----" + path);
			ImageView picView = addImageView(path);
			// 图片展示
			ImageLoaderUtil.displayChoosePicture(XSApplication.getInstance(), path, picView);
			// 牵扯到图片的点击放大
			picView.setTag(new DateString().setImgPath(path).setPosition(i));
			// 单击图片时放大查看
			picView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						DateString dateString = (DateString) v.getTag();
						Intent intent = new Intent(getContext(), ImageViewerActivity.class);
						intent.putExtra("position", dateString.getPosition());
						// The viewer gets every path in mList and opens at this image's index in
						// that list.
						intent.putExtra("url", CommonUtil.listToArray(mList));
						getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
		// Attached images are enough to enable posting even with empty text.
		if (images.size() > 0) {
			postButton.setEnabled(true);
		}
		setTipView();
	}

	public void clear() {
		if(mImgStringList!=null){
			mImgStringList.clear();
		}
		if (mList != null) {
			mList.clear();
		}
		// The strip is rebuilt with only the "+" item. Clearing the text lets the text watcher
		// disable posting, because buildImgList is then empty.
		picListLayout.removeAllViews();
		addAddButtonView();
		commentEdit.setText("");
		setTipView();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Set through setGetPhotoListener; while it is null the "+" item does nothing.
	 */
	GetPhotoListener mGetPhotoListener;

	/**
	 * 照片监听
	 */
	public PostCommitWidget setGetPhotoListener(GetPhotoListener l) {
		// Returns this, so the call can be chained.
		this.mGetPhotoListener = l;
		return this;
	}

}
