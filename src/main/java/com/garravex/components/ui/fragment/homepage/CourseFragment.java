/*
 * Fragment that shows the recommend layout and, once its activity is created, reads the "data"
 * string stored by newInstance and shows it in a toast. Incoming events are accepted and ignored.
 */
package com.garravex.components.ui.fragment.homepage;

import android.os.Bundle;
import android.view.View;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSBaseFragment;
import com.garravex.appedu.R;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.utils.ToastUtil;

public class CourseFragment extends XSBaseFragment{

   private String mTitleCode="";
    public static CourseFragment newInstance(String data) {
        CourseFragment courseFragment = new CourseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        courseFragment.setArguments(bundle);
        return courseFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, View rootView, XSBaseActivity context) {
        // getArguments is non-null only when the fragment was built through newInstance; a missing
        // "data" key yields null.
        mTitleCode = getArguments().getString("data");
        ToastUtil.show(mTitleCode);
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onEvent(MessageEvent event) {

    }



}
