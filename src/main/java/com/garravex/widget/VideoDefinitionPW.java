/*
 * Builds a small popup list for choosing among three video definition levels and places it on
 * screen relative to a given view. The constructor inflates the list layout and binds an adapter
 * to a list that stays empty until setLevel fills it with the three fixed labels and marks the
 * chosen row. show maps a play type from DefintionManager to a row index before displaying, and
 * hide clears focus and dismisses; an outside dismissal or a tap on the root layout also runs
 * hide. Row click handling is left to the caller through setOnItemClick.
 */
package com.garravex.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garravex.app.common.DefintionManager;
import com.garravex.appedu.R;
import com.garravex.components.ui.adapter.VideoDefinitionAdapter;
import com.garravex.utils.UnitConversionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoDefinitionPW {

    private ListView listView;
    private Context context;
    private PopupWindow popupWindow;
    private VideoDefinitionAdapter adapter;
    private List<HashMap<String,String>> list;
    /**
     * Starts at 1, so the two-argument show does nothing until setLevel is given 2 or more.
     */
    private int level_num = 1;

    public VideoDefinitionPW(Context context) {
        this.context = context;
        init();
    }

    public int getLevel(){
        return level_num;
    }

    /**
     * Each call clears and refills the list with the same three labels, so repeated calls never
     * add duplicates; level is also passed straight to the adapter as the selected row.
     */
    public void setLevel(int level){
        level_num = level;
        list.clear();
        HashMap<String ,String> map = new HashMap<>();
        map.put("definition","流畅");
        list.add(map);
        HashMap<String ,String> map1 = new HashMap<>();
        map1.put("definition","高清");
        list.add(map1);
        HashMap<String ,String> map2 = new HashMap<>();
        map2.put("definition","超清");
        list.add(map2);
        adapter.setSelectIndex(level);
        adapter.notifyDataSetChanged();
    }

    public boolean isShowing(){
        return popupWindow.isShowing();
    }

    public void setChooseStatus(int type){
        adapter.setSelectIndex(type);
        adapter.notifyDataSetChanged();
    }

    public void show(View view, View parent){
        if(level_num<2) {
            return;
        }
        show(view,parent,DefintionManager.getPlayDefintion());
    }

    public void show(View view, View parent,int type){
        int[] location=new int[2];
        parent.getLocationOnScreen(location);
        // Example: a parent at screen x 600 that is 200 px wide gives xPos 500. With BOTTOM
        // gravity the y offset is measured up from the bottom of the screen, so the popup sits 55
        // dp above it.
        int xPos = location[0] - parent.getWidth() / 2;
        int yPos = UnitConversionUtil.dpToPx(context,55);
        // Any type other than the three listed keeps the row selected before.
        switch (type){
            case DefintionManager.PLAY_TYPE_SPEED:
                adapter.setSelectIndex(0);
                break;
            case DefintionManager.PLAY_TYPE_DEFINITION:
                adapter.setSelectIndex(1);
                break;
            case DefintionManager.PLAY_TYPE_HIGH_DEFINTION:
                adapter.setSelectIndex(2);
                break;
        }
        popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,xPos,yPos);
        popupWindow.setFocusable(true);
    }

    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick){
        listView.setOnItemClickListener(onItemClick);
    }

    public void hide(){
        try{
            popupWindow.setFocusable(false);
            popupWindow.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void init() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listview_pw,null,false);
        int width = UnitConversionUtil.dpToPx(context,70);
        int height = UnitConversionUtil.dpToPx(context,150);
        popupWindow = new PopupWindow(layout, width, height);

        popupWindow.setOutsideTouchable(true);
        // An empty background drawable is set alongside outside-touchable so touches outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        list = new ArrayList<>();
        listView = (ListView) layout.findViewById(R.id.listView);
        adapter = new VideoDefinitionAdapter(context,list);
        listView.setAdapter(adapter);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hide();
            }
        });
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
    }
}
