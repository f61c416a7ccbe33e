/*
 * Lists each course that has finished downloads as one row, with edit-mode multi-select and
 * deletion driven by the hosting MyCacheActivity, and opens the per-course periods view on a tap.
 * onCreateView only inflates; onActivityCreated finds the views, registers a download-success
 * listener and an edit listener, builds the adapter and then calls initUI. initUI rebuilds every
 * row from the service's success group, and it runs again after a deletion here, after a download
 * succeeds, and after a deletion in the periods view. Each row map keeps its course's item list,
 * so deleting a row removes all of that course's items at once.
 */
package com.garravex.subject.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.ObjectAdapter;
import com.garravex.subject.impl.MyCacheEditListener;
import com.garravex.subject.model.DownloadCourseModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.widget.XSDialog;
import com.garravex.xsteachbbs.ui.fragment.BaseFragment;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.xsteachbbs.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCacheSuccessFragment extends BaseFragment {

    private static final String TAG = MyCacheSuccessFragment.class.getSimpleName();

    private ObjectAdapter adapter;
    private ListView listView;

    private MyCacheActivity mCacheActivity;
    private boolean isEdit;
    /**
     * Set in onCreateView; onActivityCreated looks up its child views through it, so it must run
     * afterwards.
     */
    private View mainview;
    private ImageView ivNoCache;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainview = inflater.inflate(R.layout.cache_download_fragment, container, false);
        return mainview;
    }

    /**
     * The confirm button only dismisses, so the tip shows again next time; the cancel button also
     * stores false, which stops it for good.
     */
    private void showTipDialog(){
        String msg = "使用过程中切勿到“设置”中清除应用数据、卸载安装和清除app数据的操作，否则会丢失用户数据。提示：正常升级安装不会丢失用户数据！";
        final XSDialog xsDialog = new XSDialog(context);
        xsDialog.setMsg(CommonUtil.ToDBC(msg));
        xsDialog.setCancelText("下次不提醒");
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                xsDialog.dismiss();
            }
        });
        xsDialog.setOnClickCancelListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PreferencesUtil.getInstance(context).setValue("key_show_my_cache_video_help",false);
                xsDialog.dismiss();
            }
        });
        xsDialog.show();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Defaults to true, so the tip appears until the cancel button has stored false.
        boolean isShowTip  = PreferencesUtil.getInstance(context).getValue("key_show_my_cache_video_help",true);
        if(isShowTip){
            showTipDialog();
        }
        ivNoCache = (ImageView) mainview.findViewById(R.id.ivNoCache);
        listView = (ListView) mainview.findViewById(R.id.listView);
        mCacheActivity = (MyCacheActivity) getActivity();
        // Any exception from these two calls is caught and ignored, and setup continues.
        try {
            initProgressBar();
            addListener();
        } catch (Exception e) {
        }
        mCacheActivity.updateStorageSize(false);
        mCacheActivity.addOnCacheEditListener(new MyCacheEditListener() {

            public void select(Object target, boolean isAll) {
                // Identity check, so only events aimed at this fragment change its list.
                if (target == MyCacheSuccessFragment.this) {
                    for (Map<String, Object> map : adapter.GetData()) {
                        map.put("Checked", isAll);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            public void edit(Object target, boolean edit) {
                if (target == MyCacheSuccessFragment.this) {
                    isEdit = edit;
                    adapter.notifyDataSetChanged();
                }
            }

            public void delete(Object target) {
                if (target == MyCacheSuccessFragment.this) {
                    final ArrayList<DownloadItemModel> deleteItems = new ArrayList<DownloadItemModel>();
                    for (Map<String, Object> map : adapter.GetData()) {
                        boolean checked = (Boolean) map.get("Checked");
                        if (checked) {
                            // A checked course row contributes every item in its "Items" list, so
                            // the whole course is deleted.
                            deleteItems.addAll((List<DownloadItemModel>) map.get("Items"));
                        }
                    }
                    // After the activity deletes the items, initUI rebuilds the list from the
                    // service's current success group.
                    mCacheActivity.deleteCache(deleteItems, new Runnable() {
                        @Override
                        public void run() {
                            initUI();
                        }
                    });

                }
            }
        });

        adapter = new ObjectAdapter(
                mCacheActivity,
                R.layout.cache_course_item,
                new String[]{"Checked", "Name", "Intro", "Image", "Click"},
                new int[]{R.id.checkDeleteBox, R.id.tvName, R.id.tvIntro, R.id.ivImage, R.id.rootView});

        adapter.setOnGetViewListener(new ObjectAdapter.OnGetViewListener() {

            public void OnGetView(View view, Map<String, Object> data) {
                // Set on every bind because rows are recycled.
                if (isEdit)
                    ObjectAdapter.ViewHolder.get(view, R.id.checkDeleteBox).setVisibility(View.VISIBLE);
                else
                    ObjectAdapter.ViewHolder.get(view, R.id.checkDeleteBox).setVisibility(View.GONE);
            }
        });
        listView.setAdapter(adapter);
        initUI();
    }


    /**
     * 添加下载成功的监听器
     */
    private void addListener() {
        DownloadCacheService mDownloadCacheService = mCacheActivity.getDownloadCacheService();
        // Each finished download rebuilds the list and refreshes the storage size shown by the
        // activity.
        mDownloadCacheService.setMyCacheSuccessListener(new DownloadCacheService.MyCacheSuccessListener() {
            @Override
            public void onSuccess() {
                    initUI();
                    mCacheActivity.updateStorageSize(false);
            }
        });
    }



    /**
     * Synchronized, so rebuilds started by the download listener and by the delete callbacks run
     * one at a time on this instance.
     */
    @SuppressWarnings("unchecked")
    public synchronized void initUI() {
        DownloadCacheService mDownloadCacheService = mCacheActivity.getDownloadCacheService();
        DownloadCacheService.GroupHolder groupHolder = mDownloadCacheService.getSuccessGroup();
        adapter.GetData().clear();
        for (final Map.Entry<DownloadCourseModel, List<DownloadItemModel>> item : groupHolder.getGroupMap().entrySet()) {
            final HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("Name", item.getKey().getCourseName());
            dataMap.put("Id", item.getKey().getCourseId());
            dataMap.put("Image", item.getKey().getCourseImage());
            dataMap.put("Items", item.getValue());
            // Intro shows the item count, e.g. 3 cached items give "已缓存3节".
            dataMap.put("Intro", "已缓存" + item.getValue().size() + "节");
            dataMap.put("Click", new View.OnClickListener() {
                public void onClick(View v) {
                    // Same select-all rule as the periods view: the button turns on only when
                    // every row is checked.
                    if (isEdit) {
                        boolean checked = !(Boolean) dataMap.get("Checked");
                        dataMap.put("Checked", checked);
                        ((CheckBox) v.findViewById(R.id.checkDeleteBox)).setChecked(checked);

                        int checkedCount = 0;
                        for (Map<String, Object> m : adapter.GetData()) {
                            if ((Boolean) m.get("Checked"))
                                checkedCount++;
                        }
                        if (checkedCount >= adapter.GetData().size())
                            mCacheActivity.setAllSelectBtnStatus(true, false);
                        else
                            mCacheActivity.setAllSelectBtnStatus(false, false);
                    } else {
                        // The periods view is filled before navigation so it shows this course;
                        // passing this fragment lets a deletion there call initUI here.
                        mCacheActivity.getPeriodsView().init(item.getKey().getCourseId(),MyCacheSuccessFragment.this);
                        mCacheActivity.toPeriodsView(item.getKey());//跳转到该课程的下载详情页面
                    }
                }
            });
            dataMap.put("Checked", false);
            adapter.GetData().add(dataMap);
        }
        adapter.notifyDataSetChanged();
        // Runs after every rebuild so the empty-state image follows the current group count.
        setNoCacheView(groupHolder);
    }

    /**
     * 设置下载成功的默认的(没有数据的)视图
     * @param groupHolder
     */
    private void setNoCacheView(DownloadCacheService.GroupHolder groupHolder){
        ivNoCache.setImageResource(R.drawable.cache_no_cached_video);

        // The image is shown only when getGroups() is empty; otherwise it becomes INVISIBLE.
        if (groupHolder.getGroups().size() > 0) {
            ivNoCache.setVisibility(View.INVISIBLE);
        } else {
            ivNoCache.setVisibility(View.VISIBLE);
        }
    }

}
