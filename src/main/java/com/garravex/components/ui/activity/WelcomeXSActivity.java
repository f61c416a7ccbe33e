/*
 * Collects a QQ number and a profession before the user moves on to StudyDirectionActivity, or
 * lets the user skip straight there. onCreate shows the busy indicator and loads the profession
 * list through GatherServiceImpl into professionSelectModels, which the adapter shares. A tap on
 * layout_checkBox shows that list in a dropdown popup, and picking an item puts its name in
 * etProfession. The next button sends the QQ number and profession id as JSON to
 * StudyDirectionActivity, and a 200 result from there closes this screen.
 */
package com.garravex.components.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garravex.app.core.ActivityResultCallback;
import com.garravex.app.core.Result;
import com.garravex.app.core.XSBaseActivity;
import com.garravex.app.core.XSCallBack;
import com.garravex.app.core.annotation.ViewInject;
import com.garravex.appedu.R;
import com.garravex.bean.ProfessionJsonModel;
import com.garravex.bean.ProfessionSelectModel;
import com.garravex.components.ui.activity.user.StudyDirectionActivity;
import com.garravex.components.ui.adapter.ProfessionSelectAdapter;
import com.garravex.service.impl.GatherServiceImpl;
import com.garravex.utils.ToastUtil;
import com.garravex.widget.ObservableCollection;
import com.garravex.widget.PopProfessionSelect;

import java.util.ArrayList;
import java.util.List;

/**
 *@ClassName: WelcomeXSActivity
 *@Description: 完善信息页面（QQ号、职业）
 */
public class WelcomeXSActivity extends XSBaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.btNext)
    private Button btNext;
    private GatherServiceImpl gatherService;
    @ViewInject(id = R.id.etQQ)
    private EditText etQQ;
    @ViewInject(id = R.id.etProfession)
    TextView etProfession;
    @ViewInject(id = R.id.layout_checkBox)
    LinearLayout layout_checkBox;
    /**
     * Backing list handed to the adapter in initViews; it starts empty and grows only when the
     * profession load succeeds.
     */
    private List<ProfessionSelectModel> professionSelectModels=new ArrayList<ProfessionSelectModel>();
    private PopProfessionSelect popProfessionSelect;
    /**
     * Passed to the adapter together with the list. The next button reads its first entry as the
     * chosen profession, and its change callback does nothing.
     */
    private ObservableCollection<ProfessionSelectModel> selectedList= new ObservableCollection<ProfessionSelectModel>() {
        @Override
        public void OnDatasetChanged() {
        }
    };
    private ProfessionSelectAdapter professionSelectAdapter;
    @ViewInject(id = R.id.tv_next)
    private TextView tv_next;

    @Override
    public void onCreate(Bundle savedInstanceState, View sourceView) {
        showBusyStatus("");
        gatherService = new GatherServiceImpl();
        initViews();
        loadProfessionSelectModel();
    }

    private void initViews() {
        btNext.setOnClickListener(this);
        layout_checkBox.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        professionSelectAdapter = new ProfessionSelectAdapter(this, professionSelectModels, selectedList);
        // popProfessionSelect is assigned only when layout_checkBox is tapped. The items this
        // listener serves are shown inside that popup, so it is set by the time an item is picked.
        professionSelectAdapter.setOnItemClickListener(new ProfessionSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ProfessionSelectModel model) {
                etProfession.setText(model.getName());
                popProfessionSelect.dismiss();
            }
        });
    }
    private void loadProfessionSelectModel(){
        //加载职业列表
        gatherService.loadProfessionSelectModel(this, new XSCallBack() {
            @Override
            public void onCall(Result result) {
                // A null result means the load succeeded, and the service's list is appended. On
                // failure the list stays empty, and in both cases the busy indicator from onCreate
                // is cleared.
                if (result==null){
                    professionSelectModels.addAll(gatherService.getProfessionSelectModels());
                    professionSelectAdapter.notifyDataSetChanged();
                }
                cancelBusyStatus();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btNext:
                if (TextUtils.isEmpty(etQQ.getText().toString().trim())) {
                    ToastUtil.show("请输入QQ号");
                    return;
                }
                // Only the displayed name is checked here; the id sent below comes from the first
                // entry of selectedList.
                if(TextUtils.isEmpty(etProfession.getText().toString())){
                    ToastUtil.show("请选择你的职业");
                    return;
                }
                ProfessionJsonModel professionJsonModel=new ProfessionJsonModel();
                professionJsonModel.setQq(etQQ.getText().toString().trim());
                professionJsonModel.setProfession_id(selectedList.get(0).getId());
                // Gson turns the model into a JSON string, which StudyDirectionActivity receives
                // under the "profession" key of the bundle.
                Gson gson = new Gson();
                String jsonString = gson.toJson(professionJsonModel);
                Bundle bundle=new Bundle();
                bundle.putString("profession",jsonString);
                gotoActivityForResult(StudyDirectionActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {

                            WelcomeXSActivity.this.finish(true);
                        }
                    }

                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                },bundle);
                break;
            case R.id.layout_checkBox:
                hideSoftInputAt(etQQ);
                // A new popup is built on every tap and anchored below the tapped view, after the
                // keyboard for etQQ is hidden.
                popProfessionSelect=new PopProfessionSelect(this, view, professionSelectAdapter);
                professionSelectAdapter.notifyDataSetChanged();
                popProfessionSelect.showAsDropDown(view);
                break;
            case R.id.tv_next:
                hideSoftInputAt(etQQ);
                // Skip path: opens StudyDirectionActivity with no bundle, so no QQ number or
                // profession is passed, and closes this screen on the same 200 result.
                gotoActivityForResult(StudyDirectionActivity.class, new ActivityResultCallback() {
                    @Override
                    public void onActivityResultCall(int resultCode, Intent data) {
                        if (resultCode == 200) {
                            WelcomeXSActivity.this.finish(true);
                        }
                    }
                    @Override
                    public int getRequestCode() {
                        return 911;
                    }
                }, null);
                break;
        }
    }

    @Override
    public int getContentViewLayoutResID() {
        return R.layout.layout_welcome_xs;
    }

}
