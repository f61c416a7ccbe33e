/*
 * Click callbacks for a three-level course class structure. A third-level click also carries a
 * second-level entry, and no separate second-level click is declared.
 */
package com.garravex.listener;

import com.garravex.bean.CourseClassFirstLevel;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.bean.CourseClassThirdLevel;

public interface OnCourseClassLevelClickListener {
    void onFirstLevelClick(CourseClassFirstLevel firstLevel, int position);

    void onThirdLevelClick(CourseClassThirdLevel thirdlevel, CourseClassSecondLevel secondLevel, int position);

}
