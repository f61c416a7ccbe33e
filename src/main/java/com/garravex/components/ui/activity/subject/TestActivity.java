/*
 * Shows a test screen. Tapping the face area builds a sign layout with a fixed title and an empty
 * image string, adds it to the center container and starts its animation. When the animation ends,
 * the layout removes itself from the container.
 */
package com.garravex.components.ui.activity.subject;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.widget.AnimLiveSignLayout;

public class TestActivity extends XSBaseActivity implements View.OnClickListener{

    @ViewInject(id = R.id.rlFace)
    RelativeLayout rlFace;
    @ViewInject(id = R.id.rl_content_center)
    RelativeLayout rl_content_center;
    @Override
    protected void onCreate(Bundle savedInstanceState, View rootView) {
        super.onCreate(savedInstanceState, rootView);

        rlFace.setOnClickListener(this);
    }

    @Override
    public int getContentViewLayoutResID() {
        return  R.layout.activity_live_studio;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlFace:
                startAnim();
                break;
            default:
                break;
        }
    }

    private void startAnim(){

        // Each tap builds a new layout. Quick repeated taps stack several, and each one removes
        // only itself when its own animation ends.
        AnimLiveSignLayout animLiveSignLayout= new AnimLiveSignLayout(this);
        animLiveSignLayout.setTilteAndImg("这是个测试标题","");
        // The end listener is set before the layout is added and started, so it is in place before
        // the animation can finish.
        animLiveSignLayout.setAnimListener(new AnimLiveSignLayout.AnimListener() {
            @Override
            public void onAnimationEnds() {
                rl_content_center.removeView(animLiveSignLayout);
            }
        });

        rl_content_center.addView(animLiveSignLayout);
        animLiveSignLayout.startAnim();

    }
}
