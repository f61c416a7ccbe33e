/*
 * Builds, in code, a vertical panel for one second-level course category: a title TextView above a
 * two-column ClassItemGridView of its third-level entries. setValue fills the title and installs a
 * fresh adapter over the category's tag list. Each grid cell gets a click handler that reports the
 * entry, its parent category and its position to the registered OnCourseClassLevelClickListener.
 * The listener is read at click time, so it may be registered before or after setValue.
 */
package com.garravex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravex.appedu.R;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.bean.CourseClassThirdLevel;
import com.garravex.listener.OnCourseClassLevelClickListener;
import com.garravex.utils.Dimen;

import java.util.List;

public class CourseClassRightView extends LinearLayout {

    /**
     * Optional; taps on grid cells are ignored while it is null.
     */
    private OnCourseClassLevelClickListener mOnCourseClassLevelClickListener;

    private Context mContext;

    private TextView mSecondLevelTitleTv;

    private ClassItemGridView mThirdLevelGv;

    private ThirdGridViewAdapter mGridViewAdapter;

    public CourseClassRightView(Context context) {
        super(context);
        initView(context,null,0);
    }

    public CourseClassRightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,0);
    }

    public CourseClassRightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs,defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        // Clearing children first leaves the panel holding only the title and the grid added
        // below.
        removeAllViews();
        setOrientation(VERTICAL);
        this.mContext = context;

        LayoutParams title_params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        title_params1.topMargin = Dimen.getDimen(context,R.dimen.px40);
        title_params1.bottomMargin = Dimen.getDimen(context,R.dimen.px20);
        title_params1.leftMargin = Dimen.getDimen(context,R.dimen.px30);
        title_params1.rightMargin = Dimen.getDimen(context,R.dimen.px30);

        mSecondLevelTitleTv = new TextView(context);
        mSecondLevelTitleTv.setTextColor(ContextCompat.getColor(context,R.color.color_2a2a2a));
        // setTextSize with a plain float is taken in sp units, so the value returned by
        // Dimen.pxToSp is applied as sp.
        mSecondLevelTitleTv.setTextSize(Dimen.pxToSp(context,R.dimen.px30));
        mSecondLevelTitleTv.setLayoutParams(title_params1);

        LayoutParams gv_params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        gv_params2.topMargin = Dimen.getDimen(context,R.dimen.px20);
        gv_params2.bottomMargin = Dimen.getDimen(context,R.dimen.px50);
        gv_params2.leftMargin = Dimen.getDimen(context,R.dimen.px30);
        gv_params2.rightMargin = Dimen.getDimen(context,R.dimen.px30);

        mThirdLevelGv = new ClassItemGridView(context);
        // Entries fill left then right, row by row; for example, five entries give three rows with
        // a single cell in the last.
        mThirdLevelGv.setNumColumns(2);
        mThirdLevelGv.setHorizontalSpacing(Dimen.getDimen(context,R.dimen.px30));
        mThirdLevelGv.setVerticalSpacing(Dimen.getDimen(context,R.dimen.px40));
        mThirdLevelGv.setLayoutParams(gv_params2);

        addView(mSecondLevelTitleTv);
        addView(mThirdLevelGv);
    }

    public void setValue(CourseClassSecondLevel data){
        if(mSecondLevelTitleTv != null) mSecondLevelTitleTv.setText(data.getName());
        // A new adapter is made on every call, so the grid always reflects the latest category;
        // the adapter keeps that category to send along with each click.
        mGridViewAdapter = new ThirdGridViewAdapter(mContext,data.getTag_list(),data);
        mThirdLevelGv.setAdapter(mGridViewAdapter);
    }

    /**
     * View holder stored as the cell's tag, so recycled cells reuse the looked-up TextView instead
     * of searching again.
     */
    private class Holder{
        TextView item;

        private Holder(View convertView){
            item = (TextView)convertView.findViewById(R.id.item);
        }
    }

    private class ThirdGridViewAdapter extends BaseAdapter{

        private Context mContext;
        private List<CourseClassThirdLevel> mDates;
        private CourseClassSecondLevel mSecondLevel;

        private ThirdGridViewAdapter(Context context, List<CourseClassThirdLevel> dates, CourseClassSecondLevel secondLevel){
            this.mContext = context;
            this.mDates = dates;
            this.mSecondLevel = secondLevel;
        }

        @Override
        public int getCount() {
            // One grid cell per third-level entry in the tag list.
            return mDates.size();
        }

        @Override
        public CourseClassThirdLevel getItem(int i) {
            return mDates.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids do not stay with an entry when a new list is
            // set.
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            Holder hd;
            // convertView is null when the grid has no recycled cell to offer. In that case the
            // layout is inflated against the grid without attaching it, and the holder is created
            // once.
            if(convertView == null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_class_right_gv_layout,viewGroup,false);
                hd = new Holder(convertView);
                convertView.setTag(hd);
            }
            else  hd = (Holder)convertView.getTag();

            hd.item.setText(getItem(i).getName());
            // A new listener is attached on every bind, since a recycled cell may now show a
            // different entry at a different position.
            hd.item.setOnClickListener(new OnThirdLevelClick(getItem(i),mSecondLevel,i));
            return convertView;
        }
    }

    /**
     * Captures the entry, its category and its position at bind time and forwards them on tap.
     */
    private class OnThirdLevelClick implements OnClickListener{
        private CourseClassThirdLevel mData;
        private CourseClassSecondLevel mSecondLevel;
        private int mPosition;

        private OnThirdLevelClick(CourseClassThirdLevel data, CourseClassSecondLevel secondLevel, int position){
            this.mData = data;
            this.mSecondLevel = secondLevel;
            this.mPosition = position;
        }

        @Override
        public void onClick(View view) {
            if(mOnCourseClassLevelClickListener != null){
                mOnCourseClassLevelClickListener.onThirdLevelClick(mData,mSecondLevel,mPosition);
            }
        }
    }

    public void setOnCourseClassLevelClickListener(OnCourseClassLevelClickListener listener){
        this.mOnCourseClassLevelClickListener = listener;
    }

}
