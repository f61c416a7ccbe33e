/*
 * Detail of a paid course: whether the user bought it, its free periods, links, name, image
 * address, price text, cover text, placeholder, teacher and student count, all read-only here.
 * Unlike VipSubjectModel, it is not Serializable.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.PlaceholderModel;
import com.garravex.bean.Share;
import com.garravex.bean.TeacherModel;
import com.garravex.bean.VipPeriodModel;

import java.util.List;

public class VipSubjectDetailModel {

    private int id;
    private boolean bought;
    /**
     * Null on a new instance because no empty list is created, so readers must check for null
     * before looping.
     */
    private List<VipPeriodModel> freePeriods;
    private Share _links;
    private String name;
    private String image_url;
    /**
     * Kept as text, so it is shown as received and must be parsed before any arithmetic.
     */
    private String price;
    private String cover_txt;
    private PlaceholderModel placeholder;
    private TeacherModel teacher;
    private int studentCount;

    public int getId() {
        return id;
    }

    public boolean isBought() {
        return bought;
    }

    public List<VipPeriodModel> getFreePeriods() {
        return freePeriods;
    }

    public Share get_links() {
        return _links;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPrice() {
        return price;
    }

    public String getCover_txt() {
        return cover_txt;
    }

    public PlaceholderModel getPlaceholder() {
        return placeholder;
    }

    public TeacherModel getTeacher() {
        return teacher;
    }

    public int getStudentCount() {
        return studentCount;
    }
}
