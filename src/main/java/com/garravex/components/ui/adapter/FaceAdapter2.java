/*
 * Pages the face table FaceUtil.FaceS2 into groups of eight, each shown as a GridView in a pager,
 * and reports taps to the subclass through onEmotionSelected. The constructor fills emotionList
 * once through init. Each page bind gives the GridView a fresh FaceItemAdatper, which tags every
 * cell with its Face. The page click listener reads that tag, builds a coloured "[title]" string
 * and passes both on.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.utils.FaceUtil;
import com.garravex.widget.TextViewLink;

import java.util.ArrayList;
import java.util.List;

public abstract class FaceAdapter2 extends RecyclingPagerAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Face table read once by init; emotionList does not track later changes.
     */
    private FaceUtil.Face[] emotions = FaceUtil.FaceS2;
    private int faceBigDialogHeight = 0;
    private int faceBigDialogWidth = 0;
    /**
     * Per-page arrays in display order, built in init and indexed by pager position.
     */
    private List<FaceUtil.Face[]> emotionList = new ArrayList<>();
    private int mStartIndex = 0;

    public FaceAdapter2(Context context) {
        init(context);
    }

    /**
     * Copies emotions into chunks of COUNT with System.arraycopy, starting from page 0. For
     * example, 17 faces give pages = 2 and left = 1, so the pager shows arrays of 8, 8 and 1. A
     * table shorter than eight yields a single remainder page, and an empty table yields none, so
     * getCount returns 0.
     */
    private void init(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        int total = emotions.length;
        int COUNT = 8;
        int pages = total / COUNT;
        int left = total % COUNT;

        for (int i = 0; i < pages; i++) {
            FaceUtil.Face[] temp = new FaceUtil.Face[COUNT];
            System.arraycopy(emotions, i * COUNT, temp, 0, COUNT);
            emotionList.add(temp);
        }
        if (left > 0) {
            FaceUtil.Face[] temp = new FaceUtil.Face[left];
            System.arraycopy(emotions, pages * COUNT, temp, 0, left);
            emotionList.add(temp);
        }

    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder holder = null;
        // The page root is the GridView itself; a reused view must already hold the holder tag set
        // in this branch.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_emotion_gridview, container, false);
            holder = new ViewHolder();
            holder.gridView = (GridView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every bind installs a new item adapter and click listener, replacing those from the page
        // this view last showed.
        final FaceUtil.Face[] children = emotionList.get(position);
        FaceItemAdatper adatper = new FaceItemAdatper(position, children);
        holder.gridView.setAdapter(adatper);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The Face comes from the keyed tag set in FaceItemAdatper.getView; an untagged
                // cell does nothing.
                Object object = view.getTag(R.string.key_tag);
                if (object == null) return;
                FaceUtil.Face emotion = (FaceUtil.Face) object;
                StringBuilder sb = new StringBuilder();
                // Builds "[title]", so a face titled smile produces "[smile]".
                sb.append("[");
                sb.append(emotion.title);
                sb.append("]");
                String emotionStr = sb.toString();
                SpannableString spannableString = new SpannableString(emotionStr);
                // The colour span is applied over the whole string. An exception is only printed,
                // and the subclass still gets the string without colour.
                try {

                    Bitmap bitmap = TextViewLink.textEmotion(emotionStr, mContext);
                    ImageSpan span = new ImageSpan(mContext, bitmap);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.write_post_pw_no_choose));
                    spannableString.setSpan(foregroundColorSpan, 0, emotionStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onEmotionSelected(spannableString, emotion);
            }
        });

        // Unlike the text content, the grid's height is left as the layout defines it.
        return view;
    }

    @Override
    public int getCount() {
        // Number of pages equals the size of emotionList.
        return emotionList != null ? emotionList.size() : 0;
    }

    /**
     * Gets the coloured bracket string and the Face for each tapped cell.
     */
    public abstract void onEmotionSelected(SpannableString sps, FaceUtil.Face em);

    /**
     * Binds one page array to grid cells; the cell count equals the array length, which is under
     * eight only on a remainder page.
     */
    public class FaceItemAdatper extends BaseAdapter {
        private int page;
        private FaceUtil.Face[] mEms;

        public FaceItemAdatper(int page, FaceUtil.Face[] datas) {
            this.mEms = datas;
            this.page = page;
        }

        @Override
        public int getCount() {
            return mEms.length;
        }

        @Override
        public Object getItem(int position) {
            return mEms[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates the cell and caches its image and title views in the holder.
            if (convertView == null) {

                convertView = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_emotoin_item, parent, false);
                holder = new ViewHolder();
                holder.emotionView = (ImageView) convertView.findViewById(R.id.emotionView);
                holder.titleView = (TextView) convertView.findViewById(R.id.titleView);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            FaceUtil.Face data = mEms[position];

            ImageView imageview = holder.emotionView;
            // Looks up the drawable by the face name; when it returns -1 the ImageView keeps its
            // previous image.
            int resID = new FaceUtil().findJpgIdByFileName2(data.name);
            if (resID != -1)
                imageview.setImageResource(resID);

            holder.titleView.setText(data.title);
            // Uses a keyed tag so the holder in the plain tag stays intact; the page click
            // listener depends on this value.
            convertView.setTag(R.string.key_tag, data);
            return convertView;
        }

        private class ViewHolder {
            public ImageView emotionView;
            public TextView titleView;
        }
    }

    /**
     * Holder stored as the tag of the GridView page root.
     */
    private static class ViewHolder {
        public GridView gridView;
    }
}
