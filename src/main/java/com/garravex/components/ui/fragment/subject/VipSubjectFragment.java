/*
 * Shows a paged list of VIP subject models in a refreshable recycler list, filtered by a category
 * id and a tag set through getInstance. init, run from onActivityCreated, builds the backing list,
 * the adapter and the service, then requests page 1 with 20 items. Refresh repeats that request,
 * and load-more asks the service for its next page. Both paths end in the shared callback, which
 * rebuilds vipList from the service's list, checks for a next link and clears the busy state.
 */
package com.garravex.components.ui.fragment.subject;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.garravex.app.core.BaseSuperRefreshFragment;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.activity.subject.VipSubjectMoreActivity;
import com.garravex.components.ui.adapter.VipSubjectItemAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.widget.recycler.ISuperRefreshView;
import com.garravex.widget.recycler.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipSubjectFragment extends BaseSuperRefreshFragment {
    @ViewInject(id = R.id.listview)
    private SuperRecyclerView mListView;
    VipSubjectItemAdapter mAdapter;
    private List<BaseMainSubjectModel> vipList;
    private SubjectMainServiceImpl mVipSubjectMoreServiceImpl;
    /**
     * getInstance always passes an int here, so the "all" category normally arrives as 0 rather
     * than null.
     */
    private Integer catId = null;
    private String tag = null;
    public void setCatId(Integer catId) {
        this.catId = catId;
    }

    public void setTagName(String tag) {
        this.tag = tag;
    }


    @Override
    public void onMoreAsked(int i, int i1, int i2) {
        // Paging state lives in the service between calls, and the callback rebuilds vipList from
        // the service's full list instead of appending only this page.
        mVipSubjectMoreServiceImpl.loadMainVipSubjectModelsNextPage(getActivity(), mCallBack);
    }

    @Override
    public void onRefresh() {
        loadMainVipSubjectModels();
    }

    XSCallBack mCallBack= new XSCallBack() {
        @Override
        public void onCall(Result result) {
            // A non-null result means the load failed; its error is printed and false is passed to
            // setLoadComplete, as in the more-pages case.
            if (result!=null) {
                result.getError().printStackTrace();
                mListView.setLoadComplete(false);
            }
            else{
                // The adapter holds this same list instance, so it is cleared and refilled rather
                // than reassigned, which also avoids duplicating earlier pages.
                vipList.clear();
                vipList.addAll(mVipSubjectMoreServiceImpl.getMainVipSubjectModels());
                // False is passed while the service reports a next link; true is passed when there
                // is no link object or no next.
                if (mVipSubjectMoreServiceImpl.getVipSubjectModelsLink()!=null&&
                        mVipSubjectMoreServiceImpl.getVipSubjectModelsLink().getNext()!=null) {
                    mListView.setLoadComplete(false);
                }
                else{
                    mListView.setLoadComplete(true);
                }
            }
            // Runs after both success and failure, so the list redraws and the busy status started
            // in init is always dismissed.
            mAdapter.notifyDataSetChanged();
            cancelBusyStatus();
        }
    };

    public static VipSubjectFragment getInstance(int  catid, String tag){
        VipSubjectFragment fragment = new VipSubjectFragment();
        fragment.setCatId(catid); //0表示全部
        fragment.setTagName(tag); //null表示全部
        return fragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Only the "vipSubjectFresh" message scrolls the list back to the top; any other message
        // is ignored.
        if (TextUtils.equals(event.getMsg(), "vipSubjectFresh")){
            mListView.getRecyclerView().scrollToPosition(0);
        }

    }

    private void init() {
        vipList = new ArrayList<>();
        mAdapter  = new VipSubjectItemAdapter(getActivity(),vipList);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        mVipSubjectMoreServiceImpl = new SubjectMainServiceImpl();
        showBusyStatus();
        // The header starts hidden and is switched on in getDataFromNet only for the "all"
        // category.
        mAdapter.setIsHeaderShow(false);
        getDataFromNet();
    }

    /**
     * 当catid为null或者全部的时候,需要将headerview读取到recyclerView里面去进一步，headerview是VipSubjectMoreActivity里面的
     */
    private void getDataFromNet() {
        if (catId==null||catId==0) {
            // The cast requires the host to be a VipSubjectMoreActivity; under any other host it
            // throws ClassCastException.
            mAdapter.setHeader(((VipSubjectMoreActivity)getActivity()).getHeaderViewHolder());
            mAdapter.setIsHeaderShow(true);
            // Position 0 is the header row, so only that row is redrawn.
            mAdapter.notifyItemChanged(0);
        }
        loadMainVipSubjectModels();
    }

    /**
     * 载入主体的数据，判断依据是catid和tag这两个值，如果catid为null或者0表示加载全部，全部的话catid设置为null
     * 如果 tag="全部" 表示也是加载全部
     * 如果tag和catid都不为null那么就是读取的特定的一级标签
     */
    private void loadMainVipSubjectModels() {
        // For example, catId 0 with a null tag sends null for both filters; catId 5 with tag "全部"
        // sends 5 and a null tag; catId 5 with tag "x" sends both values.
        if ((tag==null&&catId==null)||(tag==null&&catId==0)){
            mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, null, null);//tag==null表示加载"全部"
        }
        else if (!TextUtils.isEmpty(tag)&&tag.equals("全部")){
            mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(),mCallBack,true,1,20,null,catId,null);
        }
        else{
            mVipSubjectMoreServiceImpl.loadMainVipSubjectModels(getActivity(), mCallBack, true, 1, 20, null, catId, tag);
        }
    }

    @Override
    public ISuperRefreshView getRefreshView() {
        return mListView;
    }

    @Override
    public Object getAdapter() {
        return mAdapter;
    }

    @Override
    public void onActivityCreated(Bundle bundle, XSBaseActivity activity) {
        // Adapter, list and service are created here, so they stay null until the activity has
        // been created.
        init();

    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_vip_subject;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }


}
