/*
 * Holds the course category tree in memory as a process-wide singleton and answers third-level
 * lookups from it. The first-level list is supplied from outside. getThirdLevels finds the second
 * levels under a first-level id, then copies the tags of the matching second level into one shared
 * list, with a "全部" entry at the front. Every call returns that same list object and refills it,
 * so an earlier result changes when a later call runs.
 */
package com.garravex.components.services;

import com.garravex.bean.CourseClassFirstLevel;
import com.garravex.bean.CourseClassSecondLevel;
import com.garravex.bean.CourseClassThirdLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类数据内存缓存
 */
public class CourseClassPersistence {
    private List<CourseClassFirstLevel> mCurrentFirstLevel = new ArrayList<>();
    private List<CourseClassThirdLevel> mCurrentThirdLevel = new ArrayList<>();
    private List<CourseClassSecondLevel> mCurrentSecondLevel = new ArrayList<>();

    public void setCurrentFirstLevel(List<CourseClassFirstLevel> mCurrentFirstLevel) {
        // A null argument is ignored and the previous list is kept. The list is stored by
        // reference.
        if(mCurrentFirstLevel!=null)
            this.mCurrentFirstLevel = mCurrentFirstLevel;
    }

    public List<CourseClassFirstLevel> getCurrentFirstLevel() {
        return mCurrentFirstLevel;
    }

    /**
     * volatile supports the double-checked locking in getInstance, so other threads see a fully
     * constructed instance.
     */
    private static volatile CourseClassPersistence instance;

    private CourseClassPersistence() {
    }

    public static CourseClassPersistence getInstance() {
        if (instance == null) {
            synchronized (CourseClassPersistence.class) {
                if (instance == null) {
                    instance = new CourseClassPersistence();
                }
            }
        }
        return instance;
    }


    /**
     * Linear search by id that returns the matching first level's sub_list. When no id matches, it
     * returns the mCurrentSecondLevel field, which stays empty because nothing in this class fills
     * it.
     */
    private List<CourseClassSecondLevel> getSecondLevels(int firstId) {
        CourseClassFirstLevel firstLevel;
        for (int i = 0; i < mCurrentFirstLevel.size(); i++) {
            firstLevel = mCurrentFirstLevel.get(i);
            if (firstLevel.getId() == firstId) {
                return firstLevel.getSub_list();
            }
        }
        return mCurrentSecondLevel;
    }


    public List<CourseClassThirdLevel> getThirdLevels(int firstId, int secondId) {
        List<CourseClassSecondLevel> currentSecondLevel = getSecondLevels(firstId);
        // The shared list is cleared first, so each call discards the previous call's result.
        mCurrentThirdLevel.clear();
        if (currentSecondLevel.size() > 0) {
            CourseClassSecondLevel secondLevel;
            for (int i = 0; i < currentSecondLevel.size(); i++) {
                secondLevel = currentSecondLevel.get(i);
                if (secondLevel.getId() == secondId) {
                    mCurrentThirdLevel.addAll(secondLevel.getTag_list());
                }
            }
            // Example: with secondId 5 matching one second level, the result is the ("全部", 5, 0)
            // entry followed by that level's tags. If no second level has id 5, only the "全部"
            // entry is returned. An empty second-level list returns an empty result with no
            // header.
            mCurrentThirdLevel.add(0, new CourseClassThirdLevel(secondId, "全部", 0));
        }
        return mCurrentThirdLevel;
    }
}
