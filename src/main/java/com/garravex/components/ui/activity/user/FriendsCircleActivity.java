/*
 * Shows a scrolling feed of friends-circle entries under a parallax header that holds the
 * signed-in user's name and avatar. initListView inflates the header, creates the adapter over the
 * service's model list, adds a loading footer, and starts the first load. Every load, initial or
 * next page, reports through mCallBack, which refreshes the adapter on a null result. Scrolling
 * pauses image requests during a fling; when scrolling stops, it resumes them and requests the
 * next page if the last row is visible.
 */
package com.garravex.components.ui.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSApplication;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.UserModel;
import com.garravex.components.ui.adapter.FriendsCircleAdapter;
import com.garravex.service.impl.FriendsCircleImpl;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.utils.ImageLoaderUtils;
import com.garravex.widget.ParallaxScollListView;

/**
 * 好友圈
 */
public class FriendsCircleActivity extends XSBaseActivity
{
    @ViewInject(id = R.id.btnBack)
    View btnBack;
    private ParallaxScollListView listView;
    private ImageView ivHeaderImage;
    private ImageView ivAvatar;
    private TextView tvUser;
    public RelativeLayout componentFrme;
    private FriendsCircleImpl friendsCircleImpl;
    private FriendsCircleAdapter friendsCircleAdapter;
    /**
     * Shared by the first load and every next-page load. A null result means the service's list
     * changed, so the adapter is told to redraw.
     */
    XSCallBack mCallBack = new XSCallBack()
    {
        @Override
        public void onCall(Result result)
        {
            if (result == null)
            {
                friendsCircleAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState, View parentView)
    {
        friendsCircleImpl = new FriendsCircleImpl();
        // initListView must run before setUserMsg, because tvUser and ivAvatar are only found once
        // the header view has been inflated there.
        initViews();
        initListView();
        setUserMsg();
    }

    private void initViews()
    {
        btnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish(true);
            }
        });
    }

    public void initComponentLoad(ListView mListView)
    {
        componentFrme = (RelativeLayout) LayoutInflater.from(FriendsCircleActivity.this).inflate(R.layout.view_loading_footer, null);
        // The footer becomes the last row counted by getCount, so the bottom check in the scroll
        // listener matches when the footer row is on screen.
        mListView.addFooterView(componentFrme);
    }

    private void setUserMsg()
    {
        UserModel account = XSApplication.getInstance().getAccount().getUserModel();
        // With no user model, the header keeps its default name and avatar.
        if (account != null)
        {
            tvUser.setText(account.getName());
            ImageLoaderUtil.displayImageAvatar(this, account.getAvatar(), ivAvatar);
        }

    }

    private void initListView()
    {
        View headerView = LayoutInflater.from(this).inflate(R.layout.friends_circle_header_view, null);
        listView = (ParallaxScollListView) findViewById(R.id.listview);
        ivHeaderImage = (ImageView) headerView.findViewById(R.id.ivHeaderImage);
        ivAvatar = (ImageView) headerView.findViewById(R.id.ivAvtar);
        tvUser = (TextView) headerView.findViewById(R.id.tvUser);
        listView.setParallaxImageView(ivHeaderImage);
        listView.addHeaderView(headerView);
        // The adapter is given the service's model list directly. mCallBack only calls
        // notifyDataSetChanged and passes the adapter no new list.
        friendsCircleAdapter = new FriendsCircleAdapter(this,friendsCircleImpl.getFriendsCircleModels());
        listView.setAdapter(friendsCircleAdapter);
        initComponentLoad(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
        // Listview 滑动监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // When scrolling stops, image loading resumes and, if the footer is visible, the
                // next page is requested. For example, with a header, 10 entries and a footer,
                // getCount is 12, so a last visible position of 11 triggers the request.
                if (scrollState == SCROLL_STATE_IDLE)
                {
                    try
                    {
                        // Resume requests
                        ImageLoaderUtils.getInstance().resumeRequests();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if(listView.getLastVisiblePosition() == listView.getCount() - 1){
                        friendsCircleImpl.lodNextPage(FriendsCircleActivity.this,mCallBack);
                    }
                }
                else if (scrollState == SCROLL_STATE_FLING)
                {
                    // Image requests stay paused while the list flings, until the next idle state
                    // resumes them.
                    ImageLoaderUtils.getInstance().pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });

        listView.setOnZoomListener(new ParallaxScollListView.OnZoomListener()
        {
            @Override
            public boolean onZoomEnd()
            {
                return false;
            }
        });

        lodFriendsCircleModle();
       
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void lodFriendsCircleModle(){
         friendsCircleImpl.lodFriendsCircleModel(this,mCallBack,1,10,null,true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs every time the window gains focus; the null check covers focus arriving before
        // initListView has assigned the list.
        if (hasFocus && listView != null){
            listView.setViewsBounds(2.0);
        }
    }

    private void lodNext(){
        friendsCircleImpl.lodNextPage(this,mCallBack);
    }
    @Override
    public int getContentViewLayoutResID()
    {
        return R.layout.activity_friends_circle;
    }
}
