/*
 * Binds course search results to item_search_result rows of a BaseQuickAdapter list. convert loads
 * the cover image, sets the title and teacher, shows the student count with its digits colored,
 * and makes the row open that course's detail screen.
 */
package com.garravex.widget.searchsubjectview;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.garravex.appedu.R;
import com.garravex.bean.BaseMainSubjectModel;
import com.garravex.components.ui.adapter.baseadapter.BaseQuickAdapter;
import com.garravex.components.ui.adapter.baseadapter.BaseViewHolder;
import com.garravex.utils.AppUtils;
import com.garravex.utils.ImageLoaderUtil;
import com.garravex.widget.RoundImageView;

import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<BaseMainSubjectModel.MainVipSubjectModel, BaseViewHolder> {

    public SearchResultAdapter(@Nullable List<BaseMainSubjectModel.MainVipSubjectModel> data) {
        super(R.layout.item_search_result, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaseMainSubjectModel.MainVipSubjectModel item) {
        // A null item leaves the recycled row showing whatever it held before.
        if (item == null) return;

        RoundImageView ivSubject = (RoundImageView) helper.getView(R.id.ivSubject);
        ImageLoaderUtil.displayImage(mContext, item.getImageUrl(), ivSubject);

        helper.setText(R.id.tvSubjectTitle, item.getName());

        BaseMainSubjectModel.MainTeacherModel teacherModel = item.getTeacher();
        // The teacher line shows a name only when a teacher model is present; otherwise it is cleared.
        if (teacherModel != null) {
            helper.setText(R.id.tvTeacher, "主讲:  " + teacherModel.getName());
        } else {
            helper.setText(R.id.tvTeacher, "");
        }

        String studentCount = String.valueOf(item.getStudentCount());
        SpannableString learnStr = new SpannableString(studentCount + "人在学");
        // The span covers only the digits: a count of 256 gives "256人在学" with characters 0 to 3
        // drawn in 0xFFFF4E00.
        learnStr.setSpan(new ForegroundColorSpan(0xFFFF4E00), 0, studentCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tvLearn, learnStr);

        // Set on every bind so a recycled row opens the course it now shows, passing its id, name
        // and image URL along with the fixed arguments 1 and false.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.gotoNewSubjectDetailActivity(mContext, item.getId(), 1,
                                                      item.getName(), item.getImageUrl(), false);
            }
        });
    }
}
