/*
 * Screen with two pager tabs, attention and friends, whose indicator sits in the title bar. The
 * pager is built only once a stored login cookie exists, which is checked on every resume, and a
 * login hint view covers the logged-out case. isFromMe from the launching intent is handed to the
 * pager adapter.
 */
package com.garravex.subject.ui.me.schoolmate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.viewpagerindicator.TabPageIndicator;
import com.garravex.appedu.R;
import com.garravex.subject.adapter.SchoolmateVPAdapter;
import com.garravex.subject.ui.chat.LoginHintView;
import com.garravex.subject.ui.me.XSBaseActivity;
import com.garravex.xsteachbbs.utils.CommonUtil;
import com.garravex.utils.ToastUtil;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SchoolmateActivity extends XSBaseActivity {

    @ViewInject(id = R.id.titleFrame)
    RelativeLayout titleFrame;
    @ViewInject(id = R.id.vpSchoolMateFrame)
    ViewPager vpSchoolMateFrame;
    private SchoolmateVPAdapter adapter;
    private TabPageIndicator msgMenuIndicator;
    private String[] titleArray = new String[2];
    /**
     * Makes sure the adapter and indicator are created once, though onResume can call inintNavMenu
     * many times.
     */
    private boolean isInited = false;
    private LoginHintView loginHintView;
    boolean isFromMe = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schoolmate);
        FinalActivity.initInjectedView(this);
        initHeader();
        initProgressBar();
        isFromMe = getIntent().getBooleanExtra("isFromMe", false);
        loginHintView = new LoginHintView(SchoolmateActivity.this, rootView);
        loginHintView.setHint("登录后，您就可以在这里");
        loginHintView.setHint2("查看您的粉丝和关注");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so a user who logs in elsewhere and returns gets the tabs
        // without reopening the screen.
        if (CommonUtil.isExistGarravexCookie(SchoolmateActivity.this)) {
            inintNavMenu();
        }
        if (loginHintView != null) {
            loginHintView.autoShow();
        }
    }

    @Override
    public void initHeader() {
        super.initHeader();
        ivLeftMenu.setVisibility(View.VISIBLE);
        // The add-friend button gets its image and click handler below but stays invisible.
        ivRightMenu.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.schoolmate_title);
        // 返回
        ivLeftMenu.setImageResource(R.drawable.common_ic_back);
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        // 添加好友
        ivRightMenu.setImageResource(R.drawable.schoolmate_ic_add_friend);
        ivRightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), AddFriendActivity.class);
                startActivity(intent);
                startActivityAnimat(SchoolmateActivity.this);
            }
        });
    }

    private void inintNavMenu() {
        titleArray[0] = getString(R.string.schoolmate_attention);
        titleArray[1] = getString(R.string.schoolmate_friend);
        // Titles are reloaded on every call, but only the first call builds anything.
        if (!isInited) {
            isInited = true;
            adapter = new SchoolmateVPAdapter(getSupportFragmentManager(), this, titleArray, isFromMe);
            try {
                vpSchoolMateFrame.setAdapter(adapter);
            } catch (Exception e) {
                ToastUtil.show(getApplicationContext(), R.string.common_load_data_fail);
                e.printStackTrace();
                return;
            }
            msgMenuIndicator = new TabPageIndicator(SchoolmateActivity.this);
            RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            msgMenuIndicator.setLayoutParams(paras);
            titleFrame.addView(msgMenuIndicator);
            // setViewPager needs the pager to already hold its adapter, so this comes after
            // setAdapter.
            msgMenuIndicator.setViewPager(vpSchoolMateFrame);
        }
    }
}
