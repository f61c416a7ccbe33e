/*
 * Describes one piece of a post's content: plain text, a link, an image, an emotion, a GIF, a
 * video or an attachment. The type code says which payload field holds the data. The marker-string
 * constructor turns one of the FLAG_ markers into a type code.
 */
package com.garravex.xsteachbbs.model;

import com.garravex.bean.AttachModel;
import com.garravex.bean.EmotionModel;
import com.garravex.bean.VideoModel;

/**
 * 内容
 * 
 */
public class PostContentItem {
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_TEXT_LINK = 1;
	public static final int TYPE_TEXT_VIDEO = 2;
	public static final int TYPE_TEXT_ATTACHMENT = 3;
	public static final int TYPE_IMAGE = 4;
	public static final int TYPE_EMOTION = 5;
	public static final int TYPE_GIF = 6;

	/** 图片 */
	public static final String FLAG_IMAGE = "[/图片]";
	/** 视频 */
	public static final String FLAG_VIDEO = "[/视频]";
	/** 表情 */
	public static final String FLAG_EMOTION = "[/表情]";
	/** 附件 */
	public static final String FLAG_ATTACH = "[/附件]";

	/**
	 * Each constructor sets type and exactly one payload field (content, emotionModel, attachModel
	 * or videoModel) and leaves the other payload fields null, so readers should choose the field
	 * by type.
	 */
	public int type;
	public String content;
	public EmotionModel emotionModel;
	public VideoModel videoModel;
	public AttachModel attachModel;

	public PostContentItem(int type, String content) {
		super();
		this.type = type;
		this.content = content;
	}

	public PostContentItem(int type, EmotionModel emotionModel) {
		this.type = type;
		this.emotionModel = emotionModel;
	}

	public PostContentItem(int type, AttachModel attachModel) {
		super();
		this.type = type;
		this.attachModel = attachModel;
	}

	public PostContentItem(int type, VideoModel videoModel) {
		super();
		this.type = type;
		this.videoModel = videoModel;
	}

	/**
	 * Compares flag against the four markers, so "[/视频]" gives TYPE_TEXT_VIDEO and "[/附件]" gives
	 * TYPE_TEXT_ATTACHMENT. A flag matching none of them leaves type at 0, which equals TYPE_TEXT.
	 * Content is stored in every case.
	 */
	public PostContentItem(String flag, String content) {
		if (FLAG_IMAGE.equals(flag)) {
			this.type = TYPE_IMAGE;
		} else if (FLAG_VIDEO.equals(flag)) {
			this.type = TYPE_TEXT_VIDEO;
		} else if (FLAG_EMOTION.equals(flag)) {
			this.type = TYPE_EMOTION;
		} else if (FLAG_ATTACH.equals(flag)) {
			this.type = TYPE_TEXT_ATTACHMENT;
		}

		this.content = content;
	}

	@Override
	public String toString() {
		return "PostContentItem [type=" + type + ", content=" + content + ", emotionModel=" + emotionModel + "]";
	}
}
