/*
 * Shows an inflated bar with a select-all label and a delete label and forwards taps on them to an
 * itemClickListener. The view keeps its own select-all flag, flips it on each select-all tap and
 * passes the new value out. Callers update the labels through setChoseAll and setDeleteText. show
 * and hide manage visibility with an isShowing flag; hide, and the branch of show that makes the
 * bar visible, clear the select-all flag.
 */
package com.garravex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garravex.appedu.R;

public class DeleteHintView extends FrameLayout {

    private View mViewRoot;
    private TextView tvChose,tvDelete;
    private Context mContext;
    private boolean isChoseAll,isShowing;
    private itemClickListener mListener;
    private int anchorId;
    private ViewGroup viewGroup;//定位布局

    public DeleteHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init(context);
    }

    /**
     * 设置监听
     * @param listener
     */
    public void setListener(itemClickListener listener) {
        this.mListener = listener;
    }

    private void init(Context context) {
        mViewRoot = inflate(context, R.layout.view_delete_hint, this);
        tvChose = (TextView) findViewById(R.id.tvChose);
        tvDelete = (TextView) findViewById(R.id.tvDelete);

        tvChose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    // The flag flips only when a listener is set, so taps without a listener leave
                    // the state unchanged; the label text is not changed here.
                    isChoseAll = !isChoseAll;
                    mListener.chose(isChoseAll);
                }
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.delete();
                }
            }
        });
    }

    private void init(Context context, ViewGroup viewgroup, int achorViewID) {
        this.anchorId = achorViewID;
        this.viewGroup = viewgroup;
        mViewRoot = inflate(context, R.layout.view_delete_hint, this);
        tvChose = (TextView) findViewById(R.id.tvChose);
        tvDelete = (TextView) findViewById(R.id.tvDelete);

        tvChose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    isChoseAll = !isChoseAll;
                    mListener.chose(isChoseAll);
                }
            }
        });
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.delete();
                }
            }
        });
    }

    /**
     * 设置全选与否
     * @param isAll
     */
    public void setChoseAll(boolean isAll){
        // Keeps the flag and the label in step: true shows 取消全选, false shows 全选.
        this.isChoseAll = isAll;
        if(isChoseAll)
            setChoseText("取消全选");
        else
            setChoseText("全选");
    }

    public void setChoseText(String choseText){
        if(tvChose != null)
            tvChose.setText(choseText);
    }

    /**
     * Shows the selected count in the delete label; for example, 3 gives 删除(3).
     */
    public void setDeleteText(int size){
        if(tvDelete != null)
            tvDelete.setText("删除("+size+")");
    }

    public interface itemClickListener{
        void chose(boolean selectAll);
        void delete();
    }

    public void hide(){
        // Clearing both flags means the next show always makes the bar visible.
        isShowing = false;
        isChoseAll = false;
        setVisibility(GONE);
    }

    public void show(){
        // The labels reset on every call, including the call that hides the bar.
        tvChose.setText("全选");
        tvDelete.setText("删除");
        // show toggles: isShowing starts false and flips after each call, so the first call shows
        // the bar and the next hides it.
        if (!isShowing) {
            isChoseAll = false;
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        isShowing = !isShowing;
    }

}
