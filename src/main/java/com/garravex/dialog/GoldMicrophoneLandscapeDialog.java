/*
 * Shows the landscape variant of the gift dialog: a horizontal preset list and a count field whose
 * cost, count × per-gift score, is sent through GoldMicroCallBack. The constructor builds the
 * presets and adapter, and onCreate inflates the views and sizes the window, so setIntegralNum and
 * setPerGiftScore must come before the first show. The TextWatcher keeps the cost label and the
 * highlighted preset in step with the typed text. onClick reads that label back and, when the
 * points fall short, shows a TipsDialog instead of sending.
 */
package com.garravex.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.GoldMicrophoneModel;
import com.garravex.components.ui.adapter.GoldMicrophoneLandscapeAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class GoldMicrophoneLandscapeDialog extends BaseDialog implements View.OnClickListener {
       private TextView mTvAvailableIntegral;
    private TextView mTvConsumeIntegral;
    private TextView mTvGive;
    private EditText mEtIntegralTotal;
    private TextView mTvIntegral;
    private RecyclerView recyclerview;
    /**
     * 金麦等礼物兑换的积分数
     */
    private int mPerGiftScore;
    private GoldMicrophoneLandscapeAdapter mGoldMicrophoneAdapter;
    private List<GoldMicrophoneModel> mGoldMicrophoneModels = new ArrayList<>();
    /**
     * Preset counts in display order; the working list is refilled from these and selections
     * replace entries, so these models are never marked selected.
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
     * Builds the presets and adapter before any view exists; there is no type here, so the image
     * and colors come from the layout.
     */
    public GoldMicrophoneLandscapeDialog(Context context) {
        super(context);
        this.mContext = context;
        initAdapter();
    }

    public void setGoldMicroCallBack(GoldMicroCallBack callBack) {
        this.mMicroCallBack = callBack;
    }

    private GoldMicroCallBack mMicroCallBack;
    /**
     * Available points, shown once in initUI and compared with the cost on each send tap.
     */
    private double mIntegralNum;

    public void setIntegralNum(double mIntegralNum) {
        this.mIntegralNum = mIntegralNum;
    }

    /**
     * Read by initUI for the rate label and at each text change or preset tap for the cost, so
     * call it before the first show.
     */
    public void setPerGiftScore(int score) {
        this.mPerGiftScore = score;
    }

    /**
     * A preset tap refills the list to clear the old highlight, marks the tapped entry and puts
     * its count in the field, which fires the watcher.
     */
    private void initAdapter() {
        initGoldMicrophoneModels();
        mGoldMicrophoneAdapter = new GoldMicrophoneLandscapeAdapter( mContext, mGoldMicrophoneModels);
        mGoldMicrophoneAdapter.setOnItemClickListener(new GoldMicrophoneLandscapeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, GoldMicrophoneModel goldMicrophoneModel) {
                initGoldMicrophoneModels();
                mGoldMicrophoneModels.set(position, new GoldMicrophoneModel(goldMicrophoneModel.getIntegral(), goldMicrophoneModel.getDesc(), true));
                mGoldMicrophoneAdapter.notifyDataSetChanged();
                mEtIntegralTotal.setText(goldMicrophoneModel.getIntegral() + "");
                // Sets the int product again after the watcher has run, e.g. 188 × 2 = 376.
                mTvConsumeIntegral.setText(goldMicrophoneModel.getIntegral() * mPerGiftScore + "");
            }
        });
    }

    /**
     * Clearing first means repeated refills never hold duplicates.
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

    private void initUI() {
        View view = getLayoutInflater().inflate(R.layout.dialog_gold_microphone_landscape, null, false);
        mTvAvailableIntegral = (TextView) view.findViewById(R.id.tv_usable_integral);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerView);
        mTvConsumeIntegral = (TextView) view.findViewById(R.id.tv_consume_integral);
        mEtIntegralTotal = (EditText) view.findViewById(R.id.editText);
        mTvGive = (TextView) view.findViewById(R.id.btn_send);
        mTvIntegral = (TextView) view.findViewById(R.id.tv_integral);

        // Rate label for a single gift, built from the per-gift score.
        mTvIntegral.setText("×1=" + mPerGiftScore + "积分）");
        mTvConsumeIntegral.setText(mPerGiftScore * 1 + "");
        mTvAvailableIntegral.setText(mIntegralNum + "");
        mTvGive.setOnClickListener(this);
        mEtIntegralTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Unlike the portrait dialog, an empty field leaves the cost label blank and the
                // field empty; onClick returns on empty input before it would parse that label.
                if (TextUtils.isEmpty(s)) {
                    mTvConsumeIntegral.setText("");
                } else if (!TextUtils.isDigitsOnly(s)) {
                    // Text that is not a count costs nothing; onClick refuses it.
                    mTvConsumeIntegral.setText("0");
                } else {
                    // BigInteger keeps text beyond int range exact, and so does the product.
                    mTvConsumeIntegral.setText(new BigInteger(String.valueOf(s)).multiply(BigInteger.valueOf(mPerGiftScore)).toString());
                }

                // Marks only the preset whose count text equals the typed text exactly, e.g.
                // "1314" marks the last one.
                initGoldMicrophoneModels();
                for (int i = 0; i < mGoldMicrophoneModels.size(); i++) {
                    if (TextUtils.equals(mGoldMicrophoneModels.get(i).getIntegral() + "", s)) {
                        mGoldMicrophoneModels.set(i, new GoldMicrophoneModel(mGoldMicrophoneModels.get(i).getIntegral(), mGoldMicrophoneModels.get(i).getDesc(), true));
                    }
                }
                mGoldMicrophoneAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A single horizontal row of presets with no spacing decoration.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager( mContext);
        gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(gridLayoutManager);
        recyclerview.setAdapter(mGoldMicrophoneAdapter);
        setContentView(view);
        getWindow().setWindowAnimations(R.style.dialogBottomAnim);  //添加动画

        // Bottom-anchored, full width, content height and no decor padding; the dialog_animation
        // set here replaces the animation set just above.
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send && mMicroCallBack != null) {
            String giveTotal = mEtIntegralTotal.getText().toString();
            if (TextUtils.isEmpty(giveTotal) ) {
                return;
            }
            // Parses the cost label the watcher wrote; non-digit input shows "0" there, so it
            // passes this check and is refused just below.
            if (Double.parseDouble(mTvConsumeIntegral.getText().toString()) > mIntegralNum) {
                // Shows a tip about insufficient points instead of sending, and this dialog stays
                // open.
                new TipsDialog(mContext, "积分不足，好好学习赚取积分吧").show();
            } else {
                if (!TextUtils.isDigitsOnly(giveTotal))
                    return;
                int integralTotal = Integer.parseInt(giveTotal);
                // Zero counts such as "0" send nothing.
                if (integralTotal > 0) {
                    // The entered number is the gift count itself.
                    int count = integralTotal;
                    // isShowAnim tells the callback whether the count matches one of the presets.
                    mMicroCallBack.onGive(count, integralTotal, isShowAnim(integralTotal));
                }
            }
        }
    }

    /**
     * 是否展示动画---区分积分
     */
    private boolean isShowAnim(int integralTotal) {
        for (GoldMicrophoneModel goldMicrophoneModel : mGoldMicrophoneModels) {
            if (goldMicrophoneModel.getIntegral() == integralTotal)
                return true;
        }
        return false;
    }

    /**
     * Same shape as the portrait dialog's callback: the count is passed as both count and
     * integralTotal.
     */
    public interface GoldMicroCallBack {
        void onGive(int count, int integralTotal, boolean isShowAnim);
    }
}
