/*
 * Lets the user pick audio or video for the room number handed over by launchActivity. The number
 * travels as the "room_num" intent extra and is read back in onCreate before the click handlers
 * are attached. A tap on either icon only records the choice in liveType, and the close icon
 * finishes the screen.
 */
package com.garravex.components.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;

public class SelectLiveActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.iv_audio)
    private ImageView ivAudio;

    @ViewInject(id = R.id.iv_video)
    private ImageView ivVideo;

    @ViewInject(id = R.id.iv_close_live)
    private ImageView ivClose;

    private int liveType; //1:音频 2:视频

    private int roomNum;

    /**
     * The context is cast to XSBaseActivity, so callers must pass an XSBaseActivity; any other
     * Context fails with a ClassCastException.
     */
    public static void launchActivity(Context context,int roomNum) {
        Intent intent = new Intent(context,SelectLiveActivity.class);
        intent.putExtra("room_num",roomNum);
        ((XSBaseActivity) context).gotoActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        beforeInitView();
        initClick();
    }


    private void beforeInitView() {
        // This expects the intent to carry extras, as launchActivity guarantees. If the extras
        // hold no "room_num" key, getInt yields 0.
        Bundle bundle = this.getIntent().getExtras();
        roomNum = bundle.getInt("room_num");
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.activity_select_live;
    }

    private void initClick(){
        ivAudio.setOnClickListener(this);
        ivVideo.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_audio:
                // Only the value is stored and the screen stays open, so a later tap on the other
                // icon overwrites the earlier choice.
                liveType = 1;
                break;
            case R.id.iv_video:
                liveType = 2;
                break;
            case R.id.iv_close_live:
                finish();
                break;
        }
    }
}
