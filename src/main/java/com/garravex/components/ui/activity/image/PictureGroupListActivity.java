/*
 * Lists the image folders from the map passed under "mGruopMap", one row per folder, each with its
 * image count and first image as a cover. Tapping a row opens PictureListActivity with that
 * folder's paths under request code 222, forwarding the isPost flag. Results arrive as RESULT_OK
 * with a "finish" extra. When it is true, this screen passes the same intent to its caller and
 * closes, so sending or cancelling in the folder screen unwinds the whole picker. The back arrow
 * returns finish=false, so the caller stays open and refreshes its selection.
 */
package com.garravex.components.ui.activity.image;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garravex.app.core.XSBaseActivity;
import com.garravex.appedu.R;
import com.garravex.bean.ImageScanBean;
import com.garravex.components.ui.adapter.ImageGroupAdapter;
import com.garravex.xsteachbbs.utils.ImageScanSelector;
import com.garravex.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PictureGroupListActivity extends XSBaseActivity {
    private static final String TAG = "PictureGroupListActivity";
    private ListView mGroupView;
    
    // 退出按钮
    private ImageView ivLeftMenu;
    
    // 标题
    private TextView tvTitle;
    // 取消按钮
    private Button cancelButton;
    
    // 主目录集合
    private HashMap<String, List<String>> mGruopMap = null;
    /**
     * 全局图片数据集
     */  
    private List<ImageScanBean> list = new ArrayList<ImageScanBean>();

    /**
     * Created only when the map has at least one folder.
     */
    private ImageGroupAdapter adapter;
    
    private void initTopView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(getResources().getString(R.string.imagescan_title_album));
        ivLeftMenu = (ImageView) findViewById(R.id.ivLeftMenu);
        cancelButton =(Button) findViewById(R.id.cancelButton);
        
        
        // finish=false tells the caller to refresh its checkboxes rather than close.
        ivLeftMenu.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("finish", false));
                finishAnimat();
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Clears the shared selection and returns finish=true so the caller closes as
                // well.
                ImageScanSelector.getInstance().cancel();  
                setResult(RESULT_OK, new Intent().putExtra("finish", true));
                finishAnimat();
            }
        });
        
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState, View contentView) {
        initTopView();
        
        mGroupView = (ListView) findViewById(R.id.mainlistView);
        
        final Intent intent = getIntent();
        // The extra must be present, since subGroupOfImage reads the map's size.
        mGruopMap = (HashMap<String, List<String>>) intent.getSerializableExtra("mGruopMap");
        final boolean isPost = intent.getBooleanExtra(PictureBaseActivity.INTENT_POST_TRUE, false);
        // An empty map yields null here; no adapter is then set and the list stays empty, so no
        // row can be clicked.
        list = subGroupOfImage(mGruopMap);
        if (list != null) {
        	adapter = new ImageGroupAdapter(PictureGroupListActivity.this, list, mGroupView);
            mGroupView.setAdapter(adapter);
        }
        
        
        /**
         * 点击到图片文件目录后，再去查看指定目录的图片时的监听器
         */
        mGroupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 得到当前的目录名
            	String folderName = list.get(position).getFolderName();
            	
                // 得到该目录中对应的图片集
                List<String> childList = mGruopMap.get(list.get(position).getFolderName());               
                //跳转到图片查看界面
                Intent intent = new Intent(PictureGroupListActivity.this, PictureListActivity.class);
                intent.putExtra("folderName", folderName);
                intent.putExtra(PictureBaseActivity.INTENT_POST_TRUE, isPost);
                intent.putStringArrayListExtra("data", (ArrayList<String>) childList);
                startActivityForResult(intent, 222);
                // Slides in from the right, the mirror of finishAnimat's slide back.
                overridePendingTransition(R.anim.common_slide_in_right,R.anim.common_slide_out_left);

            }
        });
    }
    

    /**
     * 按目录组织图片数据
     */
    private List<ImageScanBean> subGroupOfImage(HashMap<String, List<String>> map) {
        // An empty map yields null rather than an empty list.
        if (map.size() == 0) {
            return null;
        }
        List<ImageScanBean> list = new ArrayList<ImageScanBean>();
        
        // Rows follow the HashMap's iteration order, which is not sorted by name or count.
        Iterator<Entry<String, List<String>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            
            ImageScanBean bean = new ImageScanBean();
            
            Map.Entry<String, List<String>> entry = it.next();
            
            String key = entry.getKey();
            List<String> value = entry.getValue();
            bean.setFolderName(key);
            bean.setImageCounts(value.size());
            // Every list built by ImageScanMainActivity holds at least one path, since a key is
            // created only when its first path is added.
            bean.setTopImagePath(value.get(0));// 获取该组的第一张图片           
            list.add(bean);
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; finish=true forwards the intent and closes, finish=false
        // leaves this screen open.
        if (resultCode == RESULT_OK) {
            boolean finish = data.getBooleanExtra("finish", false);
            L.i(TAG, "onActivityResult finish:" + finish);
            if (finish) {
                setResult(RESULT_OK, data);
                finishAnimat();
            }
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * 返回动画
     */
    private void finishAnimat() {
        finish();
        overridePendingTransition(R.anim.common_slide_in_left, R.anim.common_slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes with the slide animation without setting a result; the event is still passed
        // to the superclass handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           finishAnimat();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public int getContentViewLayoutResID() {
		return R.layout.post_imagescan_picture_choose;
	}
}
