/*
 * Wraps course search results, a total count held as text and a list of MainVipSubjectModel items,
 * nested one level down inside the course field.
 */
package com.garravex.bean;

import java.util.List;

public class SearchModel {

    private SearchCourseModel course;


    public SearchCourseModel getCourse() {
        return course;
    }

    public void setCourse(SearchCourseModel course) {
        this.course = course;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing SearchModel and cannot be
     * built without one.
     */
    public class SearchCourseModel{
        private String totalNum;
        private List<BaseMainSubjectModel.MainVipSubjectModel> result;
        public String getTotalNum() {
            return totalNum;
        }

        /**
         * Returns this so the call can be chained, unlike setResult, which returns nothing.
         */
        public SearchCourseModel setTotalNum(String totalNum) {
            this.totalNum = totalNum;
            return this;
        }

        public List<BaseMainSubjectModel.MainVipSubjectModel> getResult() {
            return result;
        }

        public void setResult(List<BaseMainSubjectModel.MainVipSubjectModel> result) {
            this.result = result;
        }
    }
}
