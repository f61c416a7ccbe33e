/*
 * Shows the cached videos of one course in two lists on a two-page pager, with edit-mode
 * multi-select and deletion driven by the hosting MyCacheActivity. The constructor inflates the
 * layout, builds two ObjectAdapters that share one row-binding listener, and registers an edit
 * listener that reacts only to events whose target is this view. init(courseId, fragment) finds
 * the course in the download service's success group, routes each item into one adapter by course
 * type, and picks currentAdapter. The select, edit and delete callbacks work only on
 * currentAdapter, so they do nothing until init or a page change has set it. Tapping a row toggles
 * its checkbox in edit mode; otherwise it plays a finished download, asking first when on a
 * connected non-wifi network.
 */
package com.garravex.subject.ui.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.baidu.bvideoview.VideoViewPlayingActivity;
import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.core.DefintionManager;
import com.garravex.components.ui.adapter.ObjectAdapter;
import com.garravex.subject.impl.MyCacheEditListener;
import com.garravex.subject.model.DownloadCourseModel;
import com.garravex.subject.model.DownloadItemModel;
import com.garravex.subject.service.DownloadCacheService;
import com.garravex.subject.utils.NetTypeUtil;
import com.garravex.subject.widget.XSDialog;
import com.garravex.utils.NetworkUtil;
import com.garravex.xsteachbbs.widget.SimpleViewPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCachePeriodsView extends FrameLayout {

    private SimpleViewPage viewPager;
    private TabPageIndicator msgMenuIndicator;

    /**
     * Fragment passed to init; the delete callback uses it to refresh the course list, and it is
     * null until init runs.
     */
    MyCacheSuccessFragment courseView;

    MyCacheActivity mCacheActivity;
    /**
     * Read by the row binder and the row click listeners; changed only through the activity's edit
     * callback.
     */
    private boolean isEdit;

    private DownloadCourseModel courseModel;
    private List<DownloadItemModel> itemsModel;

    private ObjectAdapter adapterDetail;
    private ObjectAdapter adapterTab;

    /**
     * Adapter of the visible page: page 0 maps to adapterDetail, any other page to adapterTab.
     */
    private ObjectAdapter currentAdapter;

    public MyCachePeriodsView(Context context) {
        this(context, null);
    }

    public MyCachePeriodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cache_periods_view,this);

        ListView listViewDetail = (ListView) findViewById(R.id.lv_periods_detail);
        ListView listViewTab = (ListView) findViewById(R.id.lv_periods_tab);

        viewPager = (SimpleViewPage) findViewById(R.id.vp_periods);
        // Two titles give the pager two pages, and the indicator below builds its tabs from them.
        viewPager.setPagerTitles(new String[]{"目录", "回放"});

        msgMenuIndicator = (TabPageIndicator) findViewById(R.id.titleFrame);

        // The context must be a MyCacheActivity, otherwise this cast throws ClassCastException.
        mCacheActivity = (MyCacheActivity) context;
        mCacheActivity.addOnCacheEditListener(new MyCacheEditListener() {

            @Override
            public void select(Object target, boolean isAll) {
                // Identity check, so events the activity sends for another target, such as the
                // course-list fragment, are ignored here.
                if (target == MyCachePeriodsView.this && currentAdapter != null) {
                    for (Map<String, Object> map : currentAdapter.GetData()) {
                        map.put("Checked", isAll);
                    }
                    currentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void edit(Object target, boolean edit) {
                if (target == MyCachePeriodsView.this && currentAdapter != null) {
                    isEdit = edit;
                    currentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void delete(Object target) {
                if (target == MyCachePeriodsView.this && currentAdapter != null) {
                    final ArrayList<DownloadItemModel> deleteItems = new ArrayList<DownloadItemModel>();
                    for (Map<String, Object> map : currentAdapter.GetData()) {
                        // Unboxing needs a "Checked" entry in every row map; init puts false into
                        // each one it builds.
                        boolean checked = (Boolean) map.get("Checked");
                        if (checked) {
                            deleteItems.add((DownloadItemModel) map.get("Model"));
                        }
                    }
                    // Deletion only runs once init has supplied a fragment; afterwards the
                    // runnable rebuilds this view for the same course and then refreshes the
                    // fragment's course list.
                    if (courseView != null) {
                        mCacheActivity.deleteCache(deleteItems, new Runnable() {
                            @Override
                            public void run() {
                               init(courseModel.getCourseId(),courseView);
                                courseView.initUI();
                            }
                        });
                    }
                }
            }
        });
        ObjectAdapter.OnGetViewListener getViewListener = new ObjectAdapter.OnGetViewListener() {
            @Override
            public void OnGetView(View view, Map<String, Object> data) {
                // Rows are recycled, so the checkbox visibility is set again on every bind rather
                // than once.
                if (isEdit)
                    ObjectAdapter.ViewHolder.get(view, R.id.checkDeleteBox).setVisibility(View.VISIBLE);
                else
                    ObjectAdapter.ViewHolder.get(view, R.id.checkDeleteBox).setVisibility(View.GONE);
            }
        };
        //课程详情用
        adapterDetail = new ObjectAdapter(
                mCacheActivity,
                R.layout.cache_periods_item,
                new String[]{"Checked", "Name", "Play", "Size"},
                new int[]{R.id.checkDeleteBox, R.id.nameView, R.id.rootView, R.id.speedView});

        // Both adapters get the same listener, so turning edit mode on or off affects both lists
        // alike.
        adapterDetail.setOnGetViewListener(getViewListener);
        listViewDetail.setAdapter(adapterDetail);

        //回放
        adapterTab = new ObjectAdapter(
                mCacheActivity,
                R.layout.cache_periods_item,
                new String[]{"Checked", "Name", "Play", "Size"},
                new int[]{R.id.checkDeleteBox, R.id.nameView, R.id.rootView, R.id.speedView});

        adapterTab.setOnGetViewListener(getViewListener);

        listViewTab.setAdapter(adapterTab);
        // 用来设置顶部导航
        msgMenuIndicator.setViewPager(viewPager);
        msgMenuIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Changing page leaves edit mode and resets the select-all button before the
                // target adapter switches.
                mCacheActivity.setEditStatus(false);
                mCacheActivity.setAllSelectBtnStatus(false, true);
                currentAdapter = position == 0?adapterDetail:adapterTab;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    public void init(int courseId, MyCacheSuccessFragment view){
        this.courseView = view;
        DownloadCacheService mDownloadCacheService = mCacheActivity.getDownloadCacheService();
        DownloadCacheService.GroupHolder groupHolder = mDownloadCacheService.getSuccessGroup();
        // Starts empty, so if no course matches, the loop below adds no rows.
        itemsModel = new ArrayList<DownloadItemModel>();


        // Linear scan of the success group; the first course with a matching id wins.
        for (Map.Entry<DownloadCourseModel, List<DownloadItemModel>> model : groupHolder.getGroupMap().entrySet()) {
            if (model.getKey().getCourseId() == courseId) {
                courseModel = model.getKey();
                itemsModel =model.getValue();
                break;
            }
        }

        // Course type 1 hides the tab bar and locks the pager; any other type shows the tabs,
        // makes the second page visible and allows swiping.
        if (courseModel.getCourseType() == 1) {
            msgMenuIndicator.setVisibility(View.GONE);
            viewPager.setScrollable(false);
        } else {
            msgMenuIndicator.setVisibility(View.VISIBLE);
            viewPager.GetData().get(1).setVisibility(View.VISIBLE);
            viewPager.setScrollable(true);
        }

        // Both lists are cleared before refilling, so calling init again does not duplicate rows.
        adapterDetail.GetData().clear();
        adapterTab.GetData().clear();
        for (final DownloadItemModel item:itemsModel) {
            final HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("Id", item.getVid());
            dataMap.put("Model", item);

            // Formats the byte count from getVideoSize into a localized, human-readable size
            // string.
            String downlength = Formatter.formatFileSize(mCacheActivity,getVideoSize(item));
            dataMap.put("Size", downlength);
            dataMap.put("Play", new OnClickListener() {
                public void onClick(View v) {
                    // In edit mode a tap flips this row's flag and checkbox, then counts checked
                    // rows in currentAdapter: 3 of 3 checked turns the select-all button on, and 2
                    // of 3 turns it off.
                    if (isEdit) {
                        boolean checked = !(Boolean) dataMap.get("Checked");
                        dataMap.put("Checked", checked);
                        ((CheckBox) v.findViewById(R.id.checkDeleteBox)).setChecked(checked);

                        int checkedCount = 0;
                        for (Map<String, Object> m : currentAdapter.GetData()) {
                            if ((Boolean) m.get("Checked"))
                                checkedCount++;
                        }
                        if (checkedCount >= currentAdapter.GetData().size())
                            mCacheActivity.setAllSelectBtnStatus(true, false);
                        else
                            mCacheActivity.setAllSelectBtnStatus(false, false);
                    } else {
                        // Only items with a success status play; a tap on any other item does
                        // nothing.
                        if (item.getDownloadStatus() == DownloadItemModel.STATUS_SUCCESS) {
                            String netType = NetTypeUtil.getCurrentNetType(mCacheActivity);
                            // On wifi playback starts at once; on another connected network a
                            // confirm dialog comes first; with no connection it plays without
                            // asking.
                            if (netType.equals("wifi")) {
                                playVideo(item);
                            } else {
                                if (NetworkUtil.isNetworkConnected(mCacheActivity)) {
                                    showNotWifiHintDialog(item);
                                } else {
                                    playVideo(item);
                                }
                            }
                        }
                    }
                }
            });
            // Set after the click listener is created; the listener reads the flag only when
            // clicked, so this order is fine.
            dataMap.put("Checked", false);

            // Course type 2 goes to adapterTab with its plain name; type 0 goes to adapterDetail
            // with a 1-based section prefix (index 4, name "X" gives "第5节：X"); any other type goes
            // to adapterDetail with its plain name.
            if (item.getCourseType() == 2) {
                dataMap.put("Name", item.getName());
                adapterTab.GetData().add(dataMap);
            } else if(item.getCourseType() == 0){
                dataMap.put("Name", "第" + (item.getIndex() + 1) + "节：" + item.getName());
                adapterDetail.GetData().add(dataMap);
            }else{
                dataMap.put("Name", item.getName());
                adapterDetail.GetData().add(dataMap);
            }
        }

        adapterDetail.notifyDataSetChanged();
        adapterTab.notifyDataSetChanged();
        // With no rows in the first list, the pager jumps to page 1 and edits target adapterTab;
        // otherwise the target follows the current page.
        if(adapterDetail.GetData().size()<1){
            currentAdapter = adapterTab;
            viewPager.setCurrentItem(1);
        }else
            currentAdapter = viewPager.getCurrentItem() == 0?adapterDetail:adapterTab;

    }


    /**
     * Size in bytes, looked up by DefintionManager from the item's definition and its video
     * message model.
     */
    private long getVideoSize(DownloadItemModel itemModel){
        return DefintionManager.getDefintionFileSize(itemModel.getDefinition(),itemModel.getPlVideoMsgModel());
    }

    /**
     * 弹出对话框
     */
    private void showNotWifiHintDialog(final DownloadItemModel itemModel) {
        // The confirm button dismisses the dialog and plays; cancel only dismisses.
        final XSDialog xsDialog=new XSDialog(mCacheActivity);
        String msg="使用移动网络播放缓存视频，可能会产生超额流量费！";
        xsDialog.setMsg(msg);
        xsDialog.setOnClickYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                xsDialog.dismiss();
                playVideo(itemModel);
            }
        });
        xsDialog.setOnClickCancelListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                xsDialog.dismiss();
            }
        });
        xsDialog.show();
    }

    private void playVideo(DownloadItemModel itemModel){
        Intent intentVideo = new Intent(mCacheActivity, VideoViewPlayingActivity.class);
        String name = itemModel.getName();
        int courseId = itemModel.getCourseId();
        int courseType = itemModel.getCourseType();
        String vid = itemModel.getVid();
        intentVideo.putExtra("key_course_id",courseId);
        intentVideo.putExtra("key_course_type",courseType);
        intentVideo.putExtra("definition",itemModel.getDefinition());
        intentVideo.putExtra("vid",vid);
        intentVideo.putExtra("videoName",name);
        intentVideo.putExtra("position",itemModel.getIndex());
        // Extras "isLocaL" and "hiedBtn" are both passed as true.
        intentVideo.putExtra("isLocaL",true);
        intentVideo.putExtra("hiedBtn",true);
        mCacheActivity.startActivity(intentVideo);
        // Called right after startActivity so the transition applies to the launch just made.
        XSBaseActivity.startActivityAnimat(mCacheActivity);
    }

}
