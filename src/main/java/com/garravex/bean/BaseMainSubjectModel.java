/*
 * A read-only subject entry with its images, name, teacher, student count, latest period and
 * flags; two empty subclasses give it separate types.
 */
package com.garravex.bean;

public class BaseMainSubjectModel {

    private boolean vip;
    private String imageUrl;
    private String thumbUrl;
    private String name;
    private MainTeacherModel teacher;
    private int studentCount;
    private LatestPeriodModel latestPeriod;
    private String category_name;
    /**
     * updating and is_complete are ints, not booleans, so callers test them against numbers, while
     * vip is a real boolean.
     */
    private int updating;
    private int id;
    private int is_complete;

    public boolean isVip() {
        return vip;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getName() {
        return name;
    }

    public MainTeacherModel getTeacher() {
        return teacher;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public LatestPeriodModel getLatestPeriod() {
        return latestPeriod;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getUpdating() {
        return updating;
    }

    public int getId() {
        return id;
    }

    public int getIs_complete() {
        return is_complete;
    }

    /**
     * MainOpenSubjectModel and MainVipSubjectModel add no members, so they differ from the base
     * only in type, which lets code tell the two kinds apart or bind each to its own class.
     */
    public static class MainOpenSubjectModel extends BaseMainSubjectModel {

    }

    public static class MainTeacherModel {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class MainVipSubjectModel extends BaseMainSubjectModel {

    }
}
