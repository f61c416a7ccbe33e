/*
 * Provides a feedback panel where the user picks a problem type from a list dialog and types a
 * description. The dialog and the type list are built once in init. A pick stores the chosen type
 * code and shows its title. The commit button is enabled only while the input is non-empty.
 * Committing passes the stored type code and the text to onCommitListener and hides the panel.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.ListDialogModel;
import com.garravex.utils.AnimationUtil;
import com.garravex.widget.XSListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程反馈视图
 */

public class CourseFeedbackView extends RelativeLayout {

    /**
     * Shared by the dialog and its click handler, so a clicked position maps back to the same
     * model.
     */
    List<ListDialogModel<Integer>> list;
    private Context mContext;
    private View mChoseType;
    private TextView tvFeedbackText;
    private EditText etInput;
    private TextView tvCommit;
    private onCommitListener mListener;
    /**
     * Defaults to 0, which equals ADVICE_TYPE_SUBJECT_OTHER, when no type has been picked. It is
     * not reset after a commit, so the next commit reuses the last choice.
     */
    private int selectType;

    public void setOnCommitListener(onCommitListener listener) {
        this.mListener = listener;
    }

    //反馈类型
    public static final int ADVICE_TYPE_SUBJECT_OTHER = 0;//其他问题
    /**
     * These codes are what commit receives as selectType; the dialog lists them in descending
     * order, from 4 down to 0.
     */
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_SLOW = 1;//视频卡顿
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_NOT_PLAY = 2;//视频不能播放
    public static final int ADVICE_TYPE_SUBJECT_VIDEO_ADUIO_ASYNC = 3;//视频音频不同步
    public static final int ADVICE_TYPE_SUBJECT_SUBTITLE_ASYNC = 4;//字幕不同步


    public interface onCommitListener {
        void commit(int selectType, String str);
    }

    public CourseFeedbackView(Context context) {
        this(context, null);
    }

    public CourseFeedbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater.from(mContext).inflate(R.layout.view_subjectdetail_feedback, this);

        list = getListDialogModels();
        // Created once and captured as final by both click handlers.
        final XSListDialog<Integer> xsListDialog = new XSListDialog<Integer>(mContext, list, 0);

        mChoseType = findViewById(R.id.rlShowFeedbackType);
        tvFeedbackText = (TextView) findViewById(R.id.tvFeedbackText);
        etInput = (EditText) findViewById(R.id.etInput);
        tvCommit = (TextView) findViewById(R.id.tvCommit);
        // Starts disabled because the input is empty; the text watcher below toggles it.
        tvCommit.setEnabled(false);
        xsListDialog.setTitle("选择反馈类型");
        mChoseType.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                xsListDialog.show();
            }
        });
        xsListDialog.setOnItemOnClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list in dialog order, so position 0 yields code 4,
                // ADVICE_TYPE_SUBJECT_SUBTITLE_ASYNC.
                ListDialogModel<Integer> model = list.get(position);
                selectType = model.getValues();
                tvFeedbackText.setText(model.getTitle());
                xsListDialog.dismiss();
            }
        });

        findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        tvCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is rejected here as well as by the disabled state. The panel hides
                // only when a listener is set, so without one a tap does nothing, and the input is
                // never cleared.
                if (!TextUtils.isEmpty(etInput.getText().toString())) {
                    if (mListener != null) {
                        mListener.commit(selectType, etInput.getText().toString());
                        hide();
                    }
                }
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Enabled state and text color change together, so the button color always matches
                // whether it can be tapped.
                if (s.length() > 0) {
                    tvCommit.setEnabled(true);
                    tvCommit.setTextColor(mContext.getResources().getColor(R.color.blue_f7));
                } else {
                    tvCommit.setEnabled(false);
                    tvCommit.setTextColor(mContext.getResources().getColor(R.color.study_ticket_used));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }


    public void hide() {
        AnimationUtil.hideDownAnimate(this);
    }

    private List<ListDialogModel<Integer>> getListDialogModels() {
        // An anonymous ArrayList subclass filled by an instance initializer; the order of these
        // adds is the order the dialog shows.
        return new ArrayList<ListDialogModel<Integer>>() {{
            add(new ListDialogModel<Integer>("字幕不同步", ADVICE_TYPE_SUBJECT_SUBTITLE_ASYNC));
            add(new ListDialogModel<Integer>("视频音频不同步", ADVICE_TYPE_SUBJECT_VIDEO_ADUIO_ASYNC));
            add(new ListDialogModel<Integer>("视频不能播放", ADVICE_TYPE_SUBJECT_VIDEO_NOT_PLAY));
            add(new ListDialogModel<Integer>("视频卡顿", ADVICE_TYPE_SUBJECT_VIDEO_SLOW));
            add(new ListDialogModel<Integer>("其他问题", ADVICE_TYPE_SUBJECT_OTHER));
        }};
    }

    public void show() {
        AnimationUtil.showParentDownAnimate(this);
    }
}
