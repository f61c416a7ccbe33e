/*
 * Exposes channel data through getters only: no setter or constructor in the class assigns a
 * field, so each getter returns null unless the fields are filled by something outside these
 * methods. All values, including ids, flags and flowers, are Strings.
 */
package com.garravex.bean;

public class MyPublicChannelModel {


    private String id;
    private String teacher_id;
    private String name;
    private String status;
    private String password_status;
    private String channel_password;
    private String icon;
    private String cover;
    private String living_status;
    private String subject_id;
    private String rtmp;
    private String hls;
    private String play_device;
    private String play_type;
    private String flowers;
    private String room_id;
    private String teacher_name;

    public String getId() {
        return id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getTeacher_name() {
        return teacher_name;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getPassword_status() {
        return password_status;
    }

    public String getChannel_password() {
        return channel_password;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getLiving_status() {
        return living_status;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public String getRtmp() {
        return rtmp;
    }

    public String getHls() {
        return hls;
    }

    public String getPlay_device() {
        return play_device;
    }

    public String getPlay_type() {
        return play_type;
    }

    public String getFlowers() {
        return flowers;
    }


    public String getRoom_id() {
        return room_id;
    }

    /**
     * These constants are ints while the fields above are Strings, so a field must be parsed
     * before it is compared with one; 0x01 and 0x02 each serve several names, so a constant only
     * has meaning against the field it is checked with. Being compile-time constants, they are
     * reachable as MyPublicChannelModel.PublicChannelTypeConstant.LIVING without any instance.
     */
    public class PublicChannelTypeConstant {

        //视频设备
        public static final int VIDEO_SRC = 0x01;

        //音频设备
        public static final int AUDIO_SRC = 0x02;

        //移动设备
        public static final int DEVICE_MOBILE = 0x02;

        //正在直播
        public static final int LIVING = 0x01;

        //未开播
        public static final int HAS_NO_START = 0x02;
    }
}
