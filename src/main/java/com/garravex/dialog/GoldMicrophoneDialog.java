/*
 * Shows a bottom-anchored gift dialog where the user picks a preset gift count or types one, sees
 * the points it would cost, and sends it through GoldMicroCallBack. The constructor builds the
 * preset list and adapter, and onCreate inflates the layout, wires the views and sizes the window,
 * so setIntegralNum and setPerGiftScore must come before the first show. A TextWatcher on the
 * count field keeps the cost label, the send button's text and color, and the highlighted preset
 * in step with the typed text. onClick reads that cost label back to decide whether to send, and
 * the type string given to the constructor picks the image and colors.
 */
package com.garravex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.GoldMicrophoneModel;
import com.garravex.components.ui.adapter.GoldMicrophoneAdapter;
import com.garravex.widget.GoldSpacesItemDecoration;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class GoldMicrophoneDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvAvailableIntegral;
    private TextView mTvConsumeIntegral;
    private TextView mTvGive;
    private EditText mEtIntegralTotal;
    private TextView mTvIntegral;
    private RecyclerView recyclerview;
    private ImageView mIvType;
    /**
     * 金麦等礼物兑换的积分数
     */
    private int mPerGiftScore;
    /**
     * Built in the constructor from mGoldMicrophoneModels but attached to the list only in initUI,
     * so item clicks can arrive only after the views exist.
     */
    private GoldMicrophoneAdapter mGoldMicrophoneAdapter;
    /**
     * Working copy of the presets shown by the adapter; it is refilled from mData before each
     * selection change, and the chosen entry is replaced by a new selected model, so the mData
     * entries themselves stay unselected.
     */
    private List<GoldMicrophoneModel> mGoldMicrophoneModels = new ArrayList<>();
    /**
     * Preset gift counts with their captions, in display order; these are also the counts that
     * isShowAnim accepts.
     */
    private GoldMicrophoneModel[] mData = new GoldMicrophoneModel[]{
            new GoldMicrophoneModel(10, "十全十美", false),
            new GoldMicrophoneModel(28, "要发", false),
            new GoldMicrophoneModel(66, "工作顺利", false),
            new GoldMicrophoneModel(188, "要抱抱", false),
            new GoldMicrophoneModel(520, "我爱你", false),
            new GoldMicrophoneModel(1314, "一生一世", false)
    };
    private Context mContext;
    /**
     * 1：金麦  4：鲜花
     */
    private String mDialogType;

    /**
     * Builds the presets and adapter right away, before any view exists; the type is kept for
     * checkDialogType and the send button's color.
     */
    public GoldMicrophoneDialog(Context context, String type) {
        super(context);
        this.mContext = context;
        this.mDialogType = type;
        initAdapter();
    }

    public void setGoldMicroCallBack(GoldMicroCallBack callBack) {
        this.mMicroCallBack = callBack;
    }

    private GoldMicroCallBack mMicroCallBack;
    private double mIntegralNum;

    /**
     * The available points; initUI writes them into the label only once, while the watcher and
     * onClick compare against this field each time, so a later call changes the checks but not the
     * label.
     */
    public void setIntegralNum(double mIntegralNum) {
        this.mIntegralNum = mIntegralNum;
    }

    /**
     * Call this before the first show(), since initUI reads it for the labels. The typed count
     * times this score is the cost shown.
     */
    public void setPerGiftScore(int score) {
        this.mPerGiftScore = score;
    }

    /**
     * Tapping a preset clears any earlier highlight by refilling the list, marks the tapped entry
     * and copies its count into the input field.
     */
    private void initAdapter() {
        initGoldMicrophoneModels();
        mGoldMicrophoneAdapter = new GoldMicrophoneAdapter(mContext, mGoldMicrophoneModels, mDialogType);
        mGoldMicrophoneAdapter.setOnItemClickListener(new GoldMicrophoneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GoldMicrophoneModel goldMicrophoneModel) {
                initGoldMicrophoneModels();
                mGoldMicrophoneModels.set(position, new GoldMicrophoneModel(goldMicrophoneModel.getIntegral(), goldMicrophoneModel.getDesc(), true));
                mGoldMicrophoneAdapter.notifyDataSetChanged();
                // setText fires the TextWatcher from initUI at once, which recomputes the cost,
                // updates the send button and marks the matching preset again.
                mEtIntegralTotal.setText(goldMicrophoneModel.getIntegral() + "");
                // Writes the int product count × per-gift score, e.g. 28 × 5 = 140, the same
                // figure the watcher just set.
                mTvConsumeIntegral.setText(goldMicrophoneModel.getIntegral() * mPerGiftScore + "");
            }
        });
    }

    /**
     * Resets the working list to the six unselected presets from mData; clearing first means
     * repeated calls never append duplicates.
     */
    private void initGoldMicrophoneModels() {
        if (mGoldMicrophoneModels.size() > 0) mGoldMicrophoneModels.clear();
        for (int i = 0; i < mData.length; i++) {
            mGoldMicrophoneModels.add(mData[i]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    /**
     * Inflates the layout, finds the views, sets the starting labels for a count of one, attaches
     * the watcher and the list, then sizes the window.
     */
    private void initUI() {
        View view = getLayoutInflater().inflate(R.layout.dialog_gold_microphone, null, false);
        mTvAvailableIntegral = (TextView) view.findViewById(R.id.tv_available_integral);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        mTvConsumeIntegral = (TextView) view.findViewById(R.id.tv_consume_integral);
        mEtIntegralTotal = (EditText) view.findViewById(R.id.et_integral_total);
        mTvGive = (TextView) view.findViewById(R.id.tv_give);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_integral);
        mIvType = (ImageView) view.findViewById(R.id.iv_type);

        // Runs after the views are found, since it sets their image and colors; for type "4" it
        // also sets the first button color, which the watcher overwrites on the first text change.
        checkDialogType();

        // Shows the rate for one gift, e.g. "×1=5积分" when the score is 5; the cost label starts at
        // the same score.
        mTvIntegral.setText("×1=" + mPerGiftScore + "积分");
        mTvConsumeIntegral.setText(mPerGiftScore * 1 + "");
        // mIntegralNum is a double, so the label prints with a decimal point, e.g. 100.0.
        mTvAvailableIntegral.setText(mIntegralNum + "");
        mTvGive.setOnClickListener(this);
        mEtIntegralTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Writing "0" back into the field fires this watcher again, so a cleared field
                // never stays empty and the nested pass sets the cost for zero.
                if (TextUtils.isEmpty(s)) {
                    mTvConsumeIntegral.setText("0");
                    mEtIntegralTotal.setText("0");
                } else if (!TextUtils.isDigitsOnly(s)) {
                    // Text that is not a count costs nothing; onClick refuses it.
                    mTvConsumeIntegral.setText("0");
                } else {
                    // BigInteger keeps text beyond int range exact, and so does the product.
                    mTvConsumeIntegral.setText(new BigInteger(String.valueOf(s)).multiply(BigInteger.valueOf(mPerGiftScore)).toString());
                }

                // Reads back the cost just written; above the balance the button shows the
                // not-enough text on the gray color, otherwise the give text on one color for type
                // "4" and another for every other type.
                if (getConsumeIntegral() > mIntegralNum) {
                    mTvGive.setText(R.string.integral_less);
                    mTvGive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_b5b8c4));
                } else {
                    mTvGive.setText(R.string.give);
                    if(TextUtils.equals(mDialogType,"4"))
                        mTvGive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_5dc560));
                    else
                        mTvGive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_ff8a00));
                }

                // Clears the old highlight, then marks the preset whose count text equals the
                // typed text exactly, so "66" marks the third preset but "066" marks none.
                initGoldMicrophoneModels();
                for (int i = 0; i < mGoldMicrophoneModels.size(); i++) {
                    if (TextUtils.equals(mGoldMicrophoneModels.get(i).getIntegral() + "", s)) {
                        mGoldMicrophoneModels.set(i, new GoldMicrophoneModel(mGoldMicrophoneModels.get(i).getIntegral(), mGoldMicrophoneModels.get(i).getDesc(), true));
                    }
                }
                // Redraws every item, since any of them may have gained or lost the highlight.
                mGoldMicrophoneAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.addItemDecoration(new GoldSpacesItemDecoration(mContext, 20));
        recyclerview.setAdapter(mGoldMicrophoneAdapter);
        setContentView(view);
        getWindow().setWindowAnimations(R.style.dialogBottomAnim);  //添加动画

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 根据type来，切换弹窗的背景
     */
    private void checkDialogType() {
        // Types other than "1" and "4" keep the layout's own image and colors.
        switch (mDialogType) {
            case "1":
                mIvType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_gold_micro));
                break;
            case "4":
                mIvType.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.img_dialog_flower));
                mTvAvailableIntegral.setTextColor(ContextCompat.getColor(mContext, R.color.color_5dc560));
                mTvConsumeIntegral.setTextColor(ContextCompat.getColor(mContext, R.color.color_5dc560));
                mTvGive.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_5dc560));
                break;
        }
    }

    /**
     * Reads back the cost label instead of recomputing, so it sees exactly what the watcher or the
     * item click last wrote; an empty label counts as 0, and "140" gives 140.0.
     */
    private double getConsumeIntegral() {
        String consumeHint = mTvConsumeIntegral.getText().toString();
        return TextUtils.isEmpty(consumeHint) ? 0 : Double.parseDouble(consumeHint);
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing until a callback is set.
        if (v.getId() == R.id.tv_give && mMicroCallBack != null) {
            String giveTotal = mEtIntegralTotal.getText().toString();
            // Leaves without sending when the field is empty or the shown cost exceeds the
            // available points; the user gets no message.
            if (TextUtils.isEmpty(giveTotal) && !TextUtils.equals(giveTotal, "0") || getConsumeIntegral() > mIntegralNum) {
                return;
            }
            // Non-digit text is refused here; the watcher priced it at 0, so the balance check
            // above let it through.
            if (!TextUtils.isDigitsOnly(giveTotal))
                return;
            int integralTotal = Integer.parseInt(giveTotal);
            // A count of zero, typed as "0" or "00", sends nothing.
            if (integralTotal > 0) {
                // The typed text is the gift count, and the callers send it as the number given.
                int count = integralTotal;
                // isShowAnim is true only for counts equal to a preset, e.g. 520 but not 500.
                mMicroCallBack.onGive(count, integralTotal, isShowAnim(integralTotal));
            }
        }
    }

    /**
     * 是否展示动画---区分积分
     */
    private boolean isShowAnim(int integralTotal) {
        // The working list always holds the counts from mData, so the answer does not depend on
        // which preset is highlighted.
        for (GoldMicrophoneModel goldMicrophoneModel : mGoldMicrophoneModels) {
            if (goldMicrophoneModel.getIntegral() == integralTotal)
                return true;
        }
        return false;
    }

    /**
     * onGive receives the gift count twice, as count and as integralTotal, plus whether it matched
     * a preset.
     */
    public interface GoldMicroCallBack {
        void onGive(int count, int integralTotal, boolean isShowAnim);
    }
}
