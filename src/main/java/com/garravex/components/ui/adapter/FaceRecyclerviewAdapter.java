/*
 * Splits FaceUtil.FaceS2 into pages of eight faces and shows each page as a four-column
 * RecyclerView grid inside a pager. The constructor stores the inflater and calls init(0) to build
 * emotionList. getView binds a page by creating a FaceItemRecyclerViewAdapter for that page's
 * array and registering a listener on it. When a face is tapped, the listener turns the Face into
 * a coloured "[title]" string and passes both to the subclass through onEmotionSelected.
 */
package com.garravex.components.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravex.appedu.R;
import com.garravex.utils.FaceUtil;
import com.garravex.widget.TextViewLink;

import java.util.ArrayList;
import java.util.List;

public abstract class FaceRecyclerviewAdapter extends RecyclingPagerAdapter {

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private FaceUtil.Face[] emotions = FaceUtil.FaceS2;
    private List<FaceUtil.Face[]> emotionList = new ArrayList<>();

    public FaceRecyclerviewAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        init(0);
    }

    /**
     * Copies emotions into chunks of COUNT faces; full pages below mStartIndex are skipped, and
     * the remainder page is always added. For example, 12 faces give pages = 1 and left = 4, so
     * emotionList holds arrays of 8 and 4. An empty table leaves no pages.
     */
    private void init(int mStartIndex) {
        int total = emotions.length;
        int COUNT = 8;
        int pages = total / COUNT;
        int left = total % COUNT;

        for (int i = mStartIndex; i < pages; i++) {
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
        if (view == null) {
            // Unlike a bare grid, this page layout wraps the RecyclerView, so it is found by id
            // rather than cast from the root.
            view = mLayoutInflater.inflate(R.layout.layout_face_recyclervire, container, false);
            holder = new ViewHolder();
            holder.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each bind creates a new adapter and layout manager, replacing those the reused
        // RecyclerView had.
        final FaceUtil.Face[] children = emotionList.get(position);
        FaceItemRecyclerViewAdapter adapter = new FaceItemRecyclerViewAdapter(mContext, children);
        // Four columns means a full page of eight faces fills two rows; a remainder page of 4 or
        // fewer fills one row.
        GridLayoutManager manager = new GridLayoutManager(mContext,4);

        holder.recyclerView.setLayoutManager(manager);
        holder.recyclerView.setAdapter(adapter);

        // Registering the listener after setAdapter still works, because the item adapter reads
        // its listener field only when a cell is clicked.
        adapter.setOnItemClickListener(new FaceItemRecyclerViewAdapter.onItemClickListener() {

            @Override
            public void setOnItemClickListener(FaceUtil.Face on) {
                StringBuilder sb = new StringBuilder();
                // Wraps the title in square brackets, so a title smile becomes "[smile]".
                sb.append("[");
                sb.append(on.title);
                sb.append("]");
                String emotionStr = sb.toString();
                SpannableString spannableString = new SpannableString(emotionStr);
                // The colour span covers the whole text. An exception is printed, and the subclass
                // still receives the plain string.
                try {

                    Bitmap bitmap = TextViewLink.textEmotion(emotionStr, mContext);
                    ImageSpan span = new ImageSpan(mContext, bitmap);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.write_post_pw_no_choose));
                    spannableString.setSpan(foregroundColorSpan, 0, emotionStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onEmotionSelected(spannableString, on);
            }
        });


        return view;
    }

    @Override
    public int getCount() {
        // One page per array in emotionList.
        return emotionList != null ? emotionList.size() : 0;
    }

    /**
     * Receives the coloured bracket string and the Face for each tap on any page.
     */
    public abstract void onEmotionSelected(SpannableString sps, FaceUtil.Face em);



    /**
     * Holder kept as the page view's tag so rebinding skips the findViewById lookup.
     */
    private static class ViewHolder {
        public RecyclerView recyclerView;
    }
}
