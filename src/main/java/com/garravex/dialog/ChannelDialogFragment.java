/*
 * Lets the user manage subject channels in a full-screen dialog with a 4-column grid. One list,
 * mDatas, holds the "我的科目" header, the selected channels, the "推荐科目" header and the recommended
 * channels, in that order. The adapter reports drags back here as one of three moves, and each
 * move is sent to SubjectMainServiceImpl first. Only when the server returns a null Result is the
 * item moved locally and the outer OnChannelListener told, with grid positions shifted to list
 * positions. On error a toast shows the server's message, and for the two cross-section moves the
 * adapter's pending-move flag is cleared. Create it through newInstance, because processLogic
 * reads both lists from the arguments.
 */
package com.garravex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSCallBack;
import com.garravex.appedu.R;
import com.garravex.bean.Channel;
import com.garravex.components.ui.adapter.ChannelAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.listener.ItemDragHelperCallBack;
import com.garravex.listener.OnChannelDragListener;
import com.garravex.listener.OnChannelListener;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 科目频道弹出框
 */

public class ChannelDialogFragment extends DialogFragment implements OnChannelDragListener {

    private TextView mTvEdit;
    private RecyclerView mRecyclerView;
    private ChannelAdapter mAdapter;
    private ItemTouchHelper mHelper;
    /**
     * Flat grid data: index 0 is the first header, then the selected channels, then the second
     * header, then the recommended channels. Every position in the move callbacks indexes into
     * this list.
     */
    private List<Channel> mDatas = new ArrayList<>();
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Both lists come from the arguments and are tagged with item types 3 and 4 in processLogic.
     */
    private List<Channel> selectedDatas;
    private List<Channel> unselectedDatas;
    private SubjectMainServiceImpl mSubjectMainServiceImpl;//专区服务
    private OnChannelListener mOnChannelListener;           //接口，监听点击科目，是否关注

    public TextView getTvEdit() {
        return mTvEdit;
    }

    private LinearLayout mLlClose;

    public void setOnChannelListener(OnChannelListener onChannelListener) {
        this.mOnChannelListener = onChannelListener;
    }

    /**
     * Stays -1 until a move is accepted and goes back to -1 once the server answers the
     * reorder.
     */
    private int defaultStartPos = -1;//变量用于判断item的位置是否移动了（是否可以作为拖动移动）


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a full-screen light theme without a title bar before the dialog is created.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_channel, null);
        Dialog dialog = getDialog();
        //弹出动画
        if (dialog != null) {
            // getDialog is null when the fragment is not shown as a dialog, so the slide animation
            // is set only when it is.
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.dialogSlideAnim);
        }
        mSubjectMainServiceImpl = new SubjectMainServiceImpl();

        mLlClose = (LinearLayout) inflate.findViewById(R.id.ll_close);
        mRecyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
        mTvEdit = (TextView) inflate.findViewById(R.id.tv_edit);
        //编辑按钮点击事件
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the adapter's edit mode and flips the button label with it, so the label
                // always matches the mode.
                if(!mAdapter.isEdit()){
                    mAdapter.startEditMode(true);
                    mTvEdit.setText("完成");
                }else {
                    mAdapter.startEditMode(false);
                    mTvEdit.setText("编辑");
                }
            }
        });
        //关闭按钮点击事件
        mLlClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The data is filled only once the view exists, because processLogic needs mRecyclerView.
        processLogic();
    }

    /**
     * 传递数据源
     * @param dataSelected       用户选择的科目
     * @param dataList           推荐科目
     */
    public static ChannelDialogFragment newInstance(List<Channel> dataSelected, List<Channel> dataList) {
        ChannelDialogFragment fragment = new ChannelDialogFragment();
        Bundle bundle = new Bundle();
        // The casts need list objects that implement Serializable, such as ArrayList. processLogic
        // reads the lists back under the same keys.
        bundle.putSerializable("dataSelected", (Serializable) dataSelected);
        bundle.putSerializable("dataUnselected", (Serializable) dataList);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setDataType(List<Channel> datas,int itemType){
        // Tags each channel in place with the given view type.
        for (int i = 0;i < datas.size();i++){
            Channel channel = datas.get(i);
            channel.setItemType(itemType);
        }
    }

    /**
     * 处理逻辑
     */
    private void processLogic() {
        // The header rows are Channel objects too, so every grid position maps to one entry in
        // mDatas.
        mDatas.add(new Channel(1,"我的科目","","",false,false,false,-1));
        Bundle bundle = getArguments();
        // getArguments is null unless newInstance set it, and both lists must be non-null for
        // setDataType.
        selectedDatas = (List<Channel>) bundle.getSerializable("dataSelected");
        unselectedDatas = (List<Channel>) bundle.getSerializable("dataUnselected");
        //设置数据类型
        setDataType(selectedDatas,3);
        setDataType(unselectedDatas,4);
        // The order matters: the position arithmetic in the move callbacks expects header,
        // selected, header, recommended.
        mDatas.addAll(selectedDatas);
        mDatas.add(new Channel(2,"推荐科目","","",false,false,false,-1));
        mDatas.addAll(unselectedDatas);

        //初始化recyclerView adapter
        mAdapter = new ChannelAdapter(ChannelDialogFragment.this, mDatas);
        //GridLayoutManager
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        //设置item的布局占列的规则
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                // Types 3 and 4 take one of the 4 columns; any other type takes all 4 and fills a
                // whole row.
                return (type == 3 || type == 4 ) ? 1 : 4 ;
            }
        });

        ItemDragHelperCallBack callback = new ItemDragHelperCallBack(ChannelDialogFragment.this);
        // ItemDragHelperCallBack receives this fragment as its OnChannelDragListener.
        mHelper = new ItemTouchHelper(callback);

        //设置拖动监听
        mAdapter.setOnChannelDragListener(ChannelDialogFragment.this);
        // Attached last, after the adapter and its drag listener are set.
        mHelper.attachToRecyclerView(mRecyclerView);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            // The outside listener runs after the dialog's own dismissal handling.
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStarDrag(final BaseViewHolder baseViewHolder) {
        // mHelper must already be attached by processLogic, or no drag can start.
        mHelper.startDrag(baseViewHolder);
    }

    /**
     * 我的科目与我的科目之间的拖动
     * @param starPos          开始位置下标拖动的item
     * @param endPos           拖动到 对应的 下标
     */
    @Override
    public void onItemMove(final int starPos,final int endPos) {
        // Index 1 is the first selected channel, right after the header, and moves that end there
        // are dropped without a request.
        if (endPos == 1){
            return;
        } else if (defaultStartPos == starPos) {
            return;
        } else if (defaultStartPos == -1) {
            defaultStartPos = starPos;
        }
        final Channel channel = mDatas.get(starPos);
        // endPos - 1 removes the header row, so a drop at grid index 3 is sent as position 2 in
        // the user's list.
        mSubjectMainServiceImpl.collectOrder(getActivity(), channel.TitleCode, endPos - 1, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    // The local list is reordered only after the server accepts; on error a toast
                    // is shown and the recorded start is cleared.
                    onMove(starPos, endPos);
                    if (mOnChannelListener != null) {
                        // Listener positions are shifted by one for the header as well, so a move
                        // from 4 to 2 is reported as 3 to 1.
                        mOnChannelListener.onItemMove(starPos - 1,endPos-1);
                    }
                    defaultStartPos = -1;
                } else {
                    ToastUtil.show(mSubjectMainServiceImpl.getCollectOrderModel().getMessage());
                    defaultStartPos = -1;
                }
            }
        });
    }

    /**
     * Removes the item and then inserts it at endPos. Moving index 2 to 5 shifts items 3 to 5 up
     * by one and leaves the item at index 5, which matches notifyItemMoved(2, 5).
     */
    private void onMove(int starPos, int endPos) {
        Channel channel = mDatas.get(starPos);
        //先删除原来的位置的item
        mDatas.remove(starPos);
        //再添加到新位置
        mDatas.add(endPos, channel);
        mAdapter.notifyItemMoved(starPos, endPos);
    }

    /**
     * 推荐科目拖动到我的科目
     * @param starPos          开始位置下标拖动的item
     * @param endPos           拖动到 对应的 下标
     */
    @Override
    public void onMoveToMyChannel(final int starPos,final int endPos) {
        final Channel channel = mDatas.get(starPos);
        // The subscription goes to the server first, and the grid changes only on success.
        mSubjectMainServiceImpl.postCollectionTag(getActivity(), channel.TitleCode, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null){
                    onMove(starPos, endPos);
                    if (mOnChannelListener != null) {
                        // The start is reported relative to the recommended section by subtracting
                        // one and the adapter's my-channel count, so starPos 8 with a count of 5
                        // gives 2. endPos loses one for the first header.
                        mOnChannelListener.onMoveToMyChannel(starPos - 1 - mAdapter.getMyChannelSize(),endPos-1);
                    }
                }else {
                    ToastUtil.show(mSubjectMainServiceImpl.getPostCollectionTagModel().getMessage());
                    // On error the adapter's move-to-my-channel flag is cleared, the same as
                    // setMoveToMyChannelIsFalse does from outside.
                    mAdapter.setMoveToMyChannel(false);
                }
            }
        });
    }

    /**
     * 重置拖动到我的科目的状态
     */
    public void setMoveToMyChannelIsFalse() {
        mAdapter.setMoveToMyChannel(false);
    }

    /**
     * 我的科目拖动到推荐科目
     * @param starPos          开始位置拖动的item
     * @param endPos           拖动到 对应的 下标
     */
    @Override
    public void onMoveToOtherChannel(final int starPos,final int endPos) {
        final Channel channel = mDatas.get(starPos);
        // The cancellation goes to the server first, and the grid changes only on success.
        mSubjectMainServiceImpl.postCancelCollectionTag(getActivity(), channel.TitleCode, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    onMove(starPos, endPos);
                    if (mOnChannelListener != null) {
                        // The end is reported relative to the recommended section by subtracting
                        // both headers and the adapter's my-channel count, so endPos 9 with a
                        // count of 4 gives 3. The start only loses the first header.
                        mOnChannelListener.onMoveToOtherChannel(starPos -1,endPos - 2 - mAdapter.getMyChannelSize());
                    }
                } else {
                    ToastUtil.show(mSubjectMainServiceImpl.getPostCancelCollectionTagModel().getMessage());
                    // On error the adapter's move-to-other-channel flag is cleared, the same as
                    // setMoveToOtherChannelIsFalse does from outside.
                    mAdapter.setMoveToOtherChannel(false);
                }
            }
        });
    }

    /**
     * 重置拖动到推荐科目的状态
     */
    public void setMoveToOtherChannelIsFalse() {
        mAdapter.setMoveToOtherChannel(false);
    }

    /**
     * 点击item监听
     * @param title    科目名称
     */
    @Override
    public void onClickItem(String title) {
        // The dialog is dismissed only when a listener took the click; with no listener set, the
        // tap does nothing.
        if (mOnChannelListener != null) {
            mOnChannelListener.onClickItem(title);
            dismiss();
        }

    }


}
