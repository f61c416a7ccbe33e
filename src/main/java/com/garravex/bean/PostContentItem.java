/*
 * Represents one parsed piece of post content, tagged with an int type constant and carrying text
 * with an optional index, or a video, attachment or emotion model. Each constructor sets the type
 * together with its matching payload, while the String-flag constructor maps a bracketed marker
 * text to a type. The fields are public, and only type, content and emotionModel appear in
 * toString.
 */
package com.garravex.bean;

public class PostContentItem {

    //class field
    public static final String FLAG_IMAGE = "[/图片]";
    public static final String FLAG_VIDEO = "[/视频]";
    public static final String FLAG_EMOTION = "[/表情]";
    public static final String FLAG_ATTACH = "[/附件]";

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_TEXT_LINK = 1;
    public static final int TYPE_TEXT_VIDEO = 2;
    public static final int TYPE_TEXT_ATTACHMENT = 3;
    public static final int TYPE_IMAGE = 4;
    /**
     * TYPE_EMOTION and TYPE_GIF are separate codes, and the flag constructor only ever yields
     * TYPE_EMOTION for an emotion marker.
     */
    public static final int TYPE_EMOTION = 5;/**使用自带表情*/
    public static final int TYPE_GIF = 6;/**使用gif图片*/

    public int index;// 图片索引值
    public int type;

    public VideoModel videoModel;
    public AttachModel attachModel;

    public String content;
    public EmotionModel emotionModel;

    public PostContentItem(int type, String content) {
        super();
        this.type = type;
        this.content = content;
    }

    public PostContentItem(int type, String content,int index) {
        this(type,content);
        this.index = index;
    }

    public PostContentItem(int type, EmotionModel emotionModel) {
        super();
        this.type = type;
        this.emotionModel = emotionModel;
    }

    public PostContentItem(int type, AttachModel model) {
        super();
        this.type = type;
        this.attachModel = model;
    }

    public PostContentItem(int type, VideoModel videoModel) {
        this.type = type;
        this.videoModel = videoModel;
    }

    /**
     * Compares flag with the four FLAG_ constants using equals, so a null or unknown flag matches
     * none of them and type keeps its default of 0, which equals TYPE_TEXT; for example,
     * FLAG_VIDEO gives type 2.
     */
    public PostContentItem(String flag, String content) {
        super();
        if (FLAG_IMAGE.equals(flag)) {
            this.type = TYPE_IMAGE;
        } else if (FLAG_VIDEO.equals(flag)) {
            this.type = TYPE_TEXT_VIDEO;
        } else if (FLAG_EMOTION.equals(flag)) {
            this.type = TYPE_EMOTION;
        }
        else if (FLAG_ATTACH.equals(flag)){
            this.type = TYPE_TEXT_ATTACHMENT;
        }
        this.content = content;
    }

    @Override
    public String toString() {
        return "PostContentItem [type=" + type + ", content=" + content
                + ", emotionModel=" + emotionModel + "]";
    }

}
