/*
 * Shows a three-column grid of course categories, lets the user pick study directions, and submits
 * them to finish sign-up. onCreate reads the profession passed in by the caller and builds the
 * adapter over mList and selectedList. It then calls loadCategory, which fills mList and hides the
 * busy indicator. On submit, the selected ids are joined into a comma list and sent with the
 * profession through loadProfession. The screen closes with result 200 on success, or with 911
 * when the user steps back.
 */
package com.garravex.components.ui.activity.user;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.AllCourseListModel;
import com.garravex.components.ui.adapter.StudyDirectionCategoryAdapter;
import com.garravex.eventmodel.MessageEvent;
import com.garravex.service.impl.GatherServiceImpl;
import com.garravex.service.impl.SubjectMainServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ObservableCollection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StudyDirectionActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewInject(id = R.id.accomplishBtn)
    private Button accomplishBtn;
    @ViewInject(id = R.id.tv_up)//上一步
    private TextView tv_up;

    private StudyDirectionCategoryAdapter studyDirectionCategoryAdapter;

    /**
     * Created in onCreate before loadCategory runs; its model is read inside the callback after
     * the load.
     */
    private SubjectMainServiceImpl mSubjectMainServiceImpl = null;

    private GatherServiceImpl gatherService;

    /**
     * Stays "" when no "Bundle" extra is present, and becomes null if the bundle lacks the
     * "profession" key.
     */
    private String professionJson = "";

    /**
     * The same instance is handed to the adapter, so rows appear only after items are added here
     * and notifyDataSetChanged is called.
     */
    private List<AllCourseListModel.DataBean> mList = new ArrayList<>();


    /**
     * Passed to the adapter and read by onClick and getParams_2 as the current selection.
     */
    private ObservableCollection<AllCourseListModel.DataBean> selectedList = new ObservableCollection<AllCourseListModel.DataBean>() {

        @Override
        public void OnDatasetChanged() {
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState, View rootView) {
        // The busy indicator stays up until the category callback runs.
        showBusyStatus("");

        accomplishBtn.setOnClickListener(this);
        tv_up.setOnClickListener(this);

        Bundle mBundle = getIntent().getBundleExtra("Bundle");
        if (mBundle != null) {
            professionJson = mBundle.getString("profession");
        }
        mSubjectMainServiceImpl = new SubjectMainServiceImpl();
        gatherService = new GatherServiceImpl();

        // The adapter must exist before loadCategory, because the callback calls
        // notifyDataSetChanged on it.
        studyDirectionCategoryAdapter = new StudyDirectionCategoryAdapter(this, mList, selectedList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(studyDirectionCategoryAdapter);


        loadCategory(false);
    }


    @Override
    public int getContentViewLayoutResID() {
        return R.layout.study_direction_layout;
    }


    private void loadCategory(boolean isRefresh) {

        // A null Result is treated as success: the loaded list is appended to mList. The busy
        // indicator is cancelled either way.
        mSubjectMainServiceImpl.loadAllCourseList(StudyDirectionActivity.this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    mList.addAll(mSubjectMainServiceImpl.getAllCourseListModel().getData());
                    studyDirectionCategoryAdapter.notifyDataSetChanged();
                }
                cancelBusyStatus();
            }


        });
    }


    /**
     * Sends the joined ids, the profession and the operation name. Success needs both a null
     * Result and status 0; then it shows a toast, posts a "login" event, sets result 200 and
     * closes. A non-zero status only clears the busy indicator.
     */
    private void loadProfession(String body, String profession, String operation) {
        gatherService.loadProfession(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                if (result == null) {
                    cancelBusyStatus();
                    if (gatherService.getStatusModel().getStatus() == 0) {
                        ToastUtil.show("完成注册，欢迎加入示例学堂");
                        EventBus.getDefault().post(new MessageEvent("login"));
                        setResult(200);
                        finish(true);
                    }
                } else {
                    cancelBusyStatus();
                    ToastUtil.show("提交失败");
                }
            }
        }, body, profession, operation);
    }

    /**
     * Joins the selected ids with commas and no trailing comma; ids 3, 7, 12 give "3,7,12".
     * Returns null when nothing is selected.
     */
    private String getParams_2() {
        if (selectedList.size() == 0) return null;


        StringBuilder classValue = new StringBuilder();

        for (int i = 0; i < selectedList.size(); i++) {
            classValue.append(selectedList.get(i).getId());

            if (i < selectedList.size() - 1) {
                classValue.append(",");
            }
        }
        return classValue.toString();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.accomplishBtn:

                // Blocks submission with a prompt when nothing is selected, so getParams_2 never
                // returns null here.
                if (selectedList.size() == 0) {
                    ToastUtil.show("请选择学习方向");
                    return;
                }
                showBusyStatus("");
                loadProfession(getParams_2(), professionJson, "insert");
                break;
            case R.id.tv_up:
                // Result code 911 tells the caller the user went back a step rather than
                // finishing.
                setResult(911);
                finish(true);//上一步
                break;
        }
    }
}
