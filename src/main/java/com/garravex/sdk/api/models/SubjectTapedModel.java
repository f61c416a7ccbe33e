/*
 * A recorded lesson as received. It holds a free flag, video and material addresses, course and
 * parent ids, two int timestamps, a length as text, up and down counts, and a resource address,
 * all read-only here.
 */
package com.garravex.sdk.api.models;

public class SubjectTapedModel {

    /**
     * An int rather than a boolean, so callers compare it with a number.
     */
    private int is_free;
    private String video_url;
    private String subject;
    private int id;
    private int course_id;
    private String material_title;
    private String material_url;
    private int created_dt;
    private int updated_dt;
    private int parent_id;
    /**
     * The length is text, so any arithmetic on it needs parsing first.
     */
    private String video_long;
    private int up;
    private int down;
    private String resUrl;

    public int getIs_free() {
        return is_free;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getSubject() {
        return subject;
    }

    public int getId() {
        return id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public String getMaterial_title() {
        return material_title;
    }

    public String getMaterial_url() {
        return material_url;
    }

    public int getCreated_dt() {
        return created_dt;
    }

    public int getUpdated_dt() {
        return updated_dt;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getVideo_long() {
        return video_long;
    }

    public int getUp() {
        return up;
    }

    public int getDown() {
        return down;
    }

    public String getResUrl() {
        return resUrl;
    }
}
