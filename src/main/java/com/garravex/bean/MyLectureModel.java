/*
 * Read-only lecture entry with status, id, play type and method, image, name, subject, start time
 * and live type.
 */
package com.garravex.bean;

public class MyLectureModel {

    private int status;
    private String play_method;
    private int id;
    private int play_type;
    private String image_url;
    private String name;
    private String subject;
    /**
     * The start time is an int, unlike the String times in NewLiveItemModel, so each type is
     * compared and formatted differently.
     */
    private int start_time;
    private int live_type;

    public int getStatus() {
        return status;
    }

    public String getPlay_method() {
        return play_method;
    }

    public int getId() {
        return id;
    }

    public int getPlay_type() {
        return play_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getLive_type() {
        return live_type;
    }
}
