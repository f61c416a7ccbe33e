/*
 * Splits the face table FaceUtil.FaceS into pages of eight and shows each page as a GridView
 * inside a pager. Tapping a face builds a bracketed, coloured string and hands it, with the Face,
 * to the subclass through onEmotionSelected. The constructor runs init once to build emotionList.
 * getView binds one page by giving its GridView a fresh FaceItemAdatper, which stores each Face on
 * its cell under R.string.key_tag so the click listener can read it back.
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

public abstract class FaceAdapter extends RecyclingPagerAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * Source table for every page; it is read only in init, so emotionList does not follow later
     * changes to this field.
     */
    private FaceUtil.Face[] emotions = FaceUtil.FaceS;
    private int faceBigDialogHeight = 0;
    private int faceBigDialogWidth = 0;
    /**
     * One array per pager page, filled once by init; getCount and getView index it by pager
     * position.
     */
    private List<FaceUtil.Face[]> emotionList = new ArrayList<>();
    private int mStartIndex = 0;

    public FaceAdapter(Context context) {
        init(context, 0);
    }

    public FaceAdapter(Context context, int startIndex) {
        init(context, startIndex);
    }

    /**
     * Cuts emotions into chunks of COUNT faces with System.arraycopy. For example, 20 faces give
     * pages = 2 and left = 4, so emotionList holds arrays of 8, 8 and 4. Full pages with an index
     * below startIndex are not added, so startIndex 1 on 20 faces yields only the second full page
     * and the 4-face remainder. The remainder page is appended whatever startIndex is, and an
     * empty table leaves the list empty.
     */
    private void init(Context context, int startIndex) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        int total = emotions.length;
        int COUNT = 8;
        int pages = total / COUNT;
        int left = total % COUNT;

        for (int i = startIndex; i < pages; i++) {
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
        // The inflated page root is itself the GridView, so the holder only keeps the cast view. A
        // reused view must carry the holder tag set here.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.post_detail_bottom_comment_emotion_gridview, container, false);
            holder = new ViewHolder();
            holder.gridView = (GridView) view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // A new inner adapter and a new click listener are installed every time a page is bound.
        // They replace whatever the reused GridView held for its previous page.
        final FaceUtil.Face[] children = emotionList.get(position);
        FaceItemAdatper adatper = new FaceItemAdatper(position, children);
        holder.gridView.setAdapter(adatper);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Reads the Face that FaceItemAdatper.getView stored under this key; a cell
                // without it is ignored.
                Object object = view.getTag(R.string.key_tag);
                if (object == null) return;
                FaceUtil.Face emotion = (FaceUtil.Face) object;
                StringBuilder sb = new StringBuilder();
                // The inserted text is the title wrapped as "[/title]", so a title smile becomes
                // "[/smile]".
                sb.append("[/");
                sb.append(emotion.title);
                sb.append("]");
                String emotionStr = sb.toString();
                SpannableString spannableString = new SpannableString(emotionStr);
                // The colour span covers the whole string. If building the bitmap or spans throws,
                // the trace is printed and the subclass still receives the uncoloured string.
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
        //调整grideview的高度
        ViewGroup.LayoutParams gvp = holder.gridView.getLayoutParams();
        // LayoutParams height is in pixels, so every page grid is fixed at 300 px regardless of
        // screen density.
        gvp.height = 300;
        holder.gridView.setLayoutParams(gvp);
        return view;
    }

    @Override
    public int getCount() {
        // Page count equals the number of arrays init put in emotionList, so an empty face table
        // gives zero pages.
        return emotionList != null ? emotionList.size() : 0;
    }

    /**
     * Receives the coloured bracket string and the tapped Face for each face click on any page.
     */
    public abstract void onEmotionSelected(SpannableString sps, FaceUtil.Face em);

    /**
     * Adapts one page array to GridView cells, one cell per array entry, so the last page may show
     * fewer than eight cells.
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
            // Inflates the cell and caches its two child views in the holder so later rebinds skip
            // findViewById.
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
            // Resolves the drawable from the face name; on -1 the ImageView keeps whatever image
            // it already showed.
            int resID = new FaceUtil().findJpgIdByFileName(data.name);
            if (resID != -1)
                imageview.setImageResource(resID);

            holder.titleView.setText(data.title);
            // Uses a keyed tag so it does not overwrite the holder kept in the plain tag; the page
            // click listener reads this value.
            convertView.setTag(R.string.key_tag, data);
            return convertView;
        }

        private class ViewHolder {
            public ImageView emotionView;
            public TextView titleView;
        }
    }

    /**
     * Holder for the page view, attached to the GridView root through setTag.
     */
    private static class ViewHolder {
        public GridView gridView;
    }
}
