/*
 * Shows the finished downloads of one course, taken from the shared download service.
 * onActivityCreated gets the service from the application, or fetches it asynchronously and caches
 * it there, and only then calls init. init reads the course and tab from the fragment arguments,
 * binds an adapter over mList and fills that list once through initList.
 */
package com.garravex.components.ui.fragment.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garravex.app.core.Downloader;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.components.services.DownloadService;
import com.garravex.components.ui.activity.user.DownloadSuccessMenuActivity;
import com.garravex.components.ui.adapter.DownloadSuccessMenuAdapter;
import com.garravex.eventmodel.MessageEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DownloadSuccessMenuFragment extends XSBaseFragment
{
    @ViewInject(id = R.id.listview)
    ListView listView;

    List<Downloader> mList;// 下载任务集合
    private DownloadSuccessMenuAdapter menuAdapter;
    DownloadService service;

    /**
     * Read from the fragment arguments under DownloadSuccessMenuActivity's keys; mPlayback chooses
     * which tasks initList keeps.
     */
    private int mCourseId,mCourseType;
    private boolean mPlayback;


    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity activity)
    {
        service = XSApplication.getInstance().getDownloadCacheService();
        // With no cached service, it is fetched asynchronously and stored on the application for
        // later screens, so init runs only after the service is set.
        if(service==null){
            DownloadService.getInstanceAsync(getActivity(),new DownloadService.GetInstanceCallback() {
                @Override
                public void onCallback(DownloadService instance) {
                    XSApplication.getInstance().setDownloadCacheService(instance);
                    service = instance;
                    init();
                }
            });
        }else {
            init();
        }

    }

    private void init(){
        // getArguments() must be non-null here; a missing int key yields 0 and a missing boolean
        // yields false.
        mCourseId=getArguments().getInt(DownloadSuccessMenuActivity.COURSEID);
        mCourseType=getArguments().getInt(DownloadSuccessMenuActivity.COURSETYPE);
        mPlayback=getArguments().getBoolean(DownloadSuccessMenuActivity.PLAYBACK);
        mList = new ArrayList<Downloader>();
        // The adapter holds this same mList instance, so tasks added later by initList appear
        // after notifyDataSetChanged.
        menuAdapter=new DownloadSuccessMenuAdapter(getActivity(), mList);
        listView.setAdapter(menuAdapter);
        // If the async callback delivers null, the list stays empty rather than failing.
        if (service != null)
        {
            initList(service.getDownloadTask());
            menuAdapter.notifyDataSetChanged();
        }

    }


    private void initList(Map<String,Downloader> tasks)
    {
        // Keeps only finished tasks of this course: on the playback tab those with a class id, on
        // the other tab those without. Status, course id and class id are unboxed, so each must be
        // non-null.
        for (Map.Entry<String,Downloader> entry : tasks.entrySet())
        {
            Downloader downloader = entry.getValue();// 获取下载对象
            // 5371: 已下载完成的状态，且属于当前课程
            if (downloader.getDownloadInformation().getStatus().intValue()==DownloadService.SUCCESS&&downloader.getDownloadInformation().getCourse_id().intValue()==mCourseId&&(downloader.getDownloadInformation().getClass_id().intValue()!=0)==mPlayback)
            {
                // With mCourseId 7 and mPlayback false, a finished course-7 task with class id 0
                // gives (0!=0)==false and is added, while class id 12 gives true and is skipped.
                mList.add(downloader);// 添加到集合中
            }
        }
    }

    @Override
    public int getContentViewLayoutResID()
    {
        // This layout must contain R.id.listview for the injected listView.
        return R.layout.fragment_download_success;
    }

    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public DownloadSuccessMenuFragment()
    {

    }


    @Override
    public void onEvent(MessageEvent message) {

    }
}
