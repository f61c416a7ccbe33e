/*
 * Serializable set of content attachments: video, emotion and attach lists plus an image array.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

public class PlaceholderModel implements Serializable {

    private List<VideoModel> video;
    /**
     * The images are a plain array, and the getter returns the array itself, so a caller's writes
     * change this object.
     */
    private String[] image;
    private List<EmotionModel> emotion;
    private List<AttachModel> attach;

    public List<VideoModel> getVideo() {
        return video;
    }

    public String[] getImage() {
        return image;
    }

    public List<EmotionModel> getEmotion() {
        return emotion;
    }

    public List<AttachModel> getAttach() {
        return attach;
    }
}
