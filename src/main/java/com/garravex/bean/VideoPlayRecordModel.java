/*
 * Records one video playback: resource, period and user ids, time played, resource-type and
 * client-platform codes, a creation time and a nested format object. The top-level record holds
 * the ids and codes. VideoPlayRecordFormatModel holds display details: name, image, period name
 * and order, a URL and several boolean flags. Nothing here checks the codes against the values
 * listed on their fields.
 */
package com.garravex.bean;

public class VideoPlayRecordModel {
    /**
     * The ids are kept as text, so they compare with equals, not numerically.
     */
    private String res_id;
    private String period_id;
    private String user_id;
    /**
     * Played time is text, and no unit is fixed here.
     */
    private String play_time;
    private int res_type;  //1：直播 2：通通播 3：录播 4：班级 5:vip
    private int platform; //客户端：1：IOS应用程序 2：IOS网页 3：安卓应用 4：安卓网页 5:微信公众号
    /**
     * A long that reads 0 when unset, and its unit is not fixed in this class.
     */
    private long created_dt;
    /**
     * Starts null, so callers reading its fields must first check that a format is present.
     */
    private VideoPlayRecordFormatModel format;

    public String getRes_id() {
        return res_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getPlay_time() {
        return play_time;
    }

    public void setPlay_time(String play_time) {
        this.play_time = play_time;
    }

    public int getRes_type() {
        return res_type;
    }

    public void setRes_type(int res_type) {
        this.res_type = res_type;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public long getCreated_dt() {
        return created_dt;
    }

    public void setCreated_dt(long created_dt) {
        this.created_dt = created_dt;
    }

    public VideoPlayRecordFormatModel getFormat() {
        return format;
    }

    public void setFormat(VideoPlayRecordFormatModel format) {
        this.format = format;
    }

    /**
     * A non-static inner class, so every instance holds a reference to an enclosing
     * VideoPlayRecordModel and needs one in order to be created.
     */
    public class VideoPlayRecordFormatModel {
        private String name;
        private String image;
        /**
         * The boolean flags read false when not set, so a missing value looks the same as an
         * explicit false.
         */
        private boolean isTaped;
        private String periodName;
        /**
         * The period's position as an int, reading 0 when not set, which cannot be told apart from
         * a real 0.
         */
        private int periodOrder;
        private boolean isCourse;
        private boolean isGkkCourse;
        private boolean isMobilePlatform;
        private String periodUrl;

        public String getPeriodUrl() {
            return periodUrl;
        }

        public void setPeriodUrl(String periodUrl) {
            this.periodUrl = periodUrl;
        }

        public boolean isMobilePlatform() {
            return isMobilePlatform;
        }

        /**
         * These boolean setters assign without this, which works because the parameter names lack
         * the is prefix and so do not shadow the fields.
         */
        public void setMobilePlatform(boolean mobilePlatform) {
            isMobilePlatform = mobilePlatform;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }


        public String getPeriodName() {
            return periodName;
        }

        public void setPeriodName(String periodName) {
            this.periodName = periodName;
        }

        public int getPeriodOrder() {
            return periodOrder;
        }

        public void setPeriodOrder(int periodOrder) {
            this.periodOrder = periodOrder;
        }

        public boolean isGkkCourse() {
            return isGkkCourse;
        }

        public void setGkkCourse(boolean gkkCourse) {
            isGkkCourse = gkkCourse;
        }

        public boolean isCourse() {
            return isCourse;
        }

        public void setCourse(boolean course) {
            isCourse = course;
        }

        public boolean isTaped() {
            return isTaped;
        }

        public void setTaped(boolean taped) {
            isTaped = taped;
        }
    }


}
