/*
 * Provides a slide-in comment panel with a refreshable message list and a text input. It inflates
 * its layout and wires the SuperRecyclerView pull-to-refresh and load-more callbacks to itself.
 * Those callbacks, and the send action, are forwarded to an OnRecyclerViewAction set by the host.
 * The host supplies the list adapter through setAdapter and the message count through setTvNum,
 * and it animates the panel with show and hide.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.AnimationUtil;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.recycler.OnMoreListener;
import com.garravex.widget.recycler.SuperRecyclerView;

public class CourseCommunicationView extends RelativeLayout implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    /**
     * Public so the host can read or change the input directly.
     */
    public EditText etInput;//输入文字
    SuperRecyclerView superRecyclerView;
    private TextView tvNum;
    private ImageView ivSend;
    private OnRecyclerViewAction mListener;


    public CourseCommunicationView(Context context) {
        this(context, null);
    }

    public CourseCommunicationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setListener(OnRecyclerViewAction listener) {
        this.mListener = listener;
    }

    /**
     * 回调监听
     */
    public interface OnRecyclerViewAction {
        /**
         * Receives only text that passed the send checks: not empty and at most 50 characters.
         */
        void onSend(String str);

        /**
         * Called on pull-to-refresh of the list.
         */
        void onRefresh();

        /**
         * Called when the list asks for more items.
         */
        void onMore();
    }

    /**
     * Both constructors reach this through the one-argument chain, so the views exist right after
     * construction.
     */
    private void init(Context mContext) {
        LayoutInflater.from(mContext).inflate(R.layout.view_subjectdetail_communication, this);
        superRecyclerView = (SuperRecyclerView) findViewById(R.id.listview);
        superRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        superRecyclerView.setRefreshingColorResources(R.color.blue);
        superRecyclerView.setRefreshListener(this);
        superRecyclerView.setupMoreListener(this, 1);
        tvNum = (TextView) findViewById(R.id.tvNum);
        etInput = (EditText) findViewById(R.id.etInput);
        ivSend = (ImageView) findViewById(R.id.btn_send);

        findViewById(R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        ivSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = etInput.getText().toString();
                // Empty input is ignored; over-long input gets a toast and is kept so the user can
                // shorten it. For example, 51 characters are rejected and 50 are accepted, counted
                // as Java chars.
                if (TextUtils.isEmpty(str)) return;
                if (str.length() > 50) {
                    ToastUtil.show("输入内容不能超过50个字");
                    return;
                }
                if (mListener != null)
                    mListener.onSend(str);
                // The input is cleared after any valid send, even when no listener is set.
                etInput.setText("");
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The icon reflects only whether there is any text; it does not reflect the
                // 50-character limit, so 60 characters still show the has-text icon.
                if (s.length() > 0) {
                    ivSend.setImageResource(R.drawable.ic_hastest);
                } else {
                    ivSend.setImageResource(R.drawable.ic_notext);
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

    /**
     * Zero clears the label; any other value is wrapped, so 12 becomes "(12条)".
     */
    public void setTvNum(int num) {
        if (num == 0) {
            tvNum.setText("");
        } else {
            tvNum.setText("(" + num + "条)");
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        superRecyclerView.setAdapter(adapter);
    }

    /**
     * The paging arguments are ignored; every request just notifies the listener.
     */
    @Override
    public void onMoreAsked(int i, int i1, int i2) {
        if (mListener != null)
            mListener.onMore();
    }

    @Override
    public void onRefresh() {
        if (mListener != null)
            mListener.onRefresh();
    }

    public void show() {
        AnimationUtil.showParentDownAnimate(this);
    }

    public void hide() {
        AnimationUtil.hideDownAnimate(this);
    }
}
