/*
 * Holds the text, links and image for one share, along with the label and icon a grid item shows,
 * so the class serves both as share payload and as menu entry. The setters for course_type, name,
 * type and img return this so an entry can be built in one chained expression; the rest return
 * void. It implements Serializable, so it can be stored in a Bundle.
 */
package com.garravex.widget.share;

import java.io.Serializable;

public class ShareModel implements Serializable {
    /**
     * 课程类型
     */
    private int course_type;
    /**
     * 标题
     */
    private String title;
    /**
     * 网页URL
     */
    private String url;
    /**
     * 文本内容
     */
    private String content;
    /**
     * 网站名称
     */
    private String site;
    /**
     * 网站路径
     */
    private String siteUrl;
    /**
     * 标题的链接
     */
    private String titleUrl;
    /**
     * 图片网络路径
     */
    private String ImageUrl;
    /**
     * 分享平台类型
     */
    private String type;
    /**
     * 分享平台名称
     */
    private String name;
    /**
     * 图标
     */
    private int img;

    public int getCourse_type() {
        return course_type;
    }

    public ShareModel setCourse_type(int course_type) {
        this.course_type = course_type;
        return this;
    }

    public String getName() {
        return name;
    }

    public ShareModel setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return type;
    }

    /**
     * Used as the grid label in the share sheet; share() does not read it.
     */
    public ShareModel setType(String type) {
        this.type = type;
        return this;
    }

    public int getImg() {
        return img;
    }

    /**
     * Drawable resource id for the grid icon; stays 0 when unset.
     */
    public ShareModel setImg(int img) {
        this.img = img;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public ShareModel() {
    }

    /**
     * Leaves ImageUrl, type, name, img and course_type at their defaults, null or 0.
     */
    public ShareModel(String title, String url, String content, String site, String siteUrl, String titleUrl) {
        this.title = title;
        this.url = url;
        this.content = content;
        this.site = site;
        this.siteUrl = siteUrl;
        this.titleUrl = titleUrl;
    }

    /**
     * Adds the image URL to the six fields the constructor above sets.
     */
    public ShareModel(String title, String url, String content, String site, String siteUrl, String titleUrl, String imageUrl) {
        this.title = title;
        this.url = url;
        this.content = content;
        this.site = site;
        this.siteUrl = siteUrl;
        this.titleUrl = titleUrl;
        ImageUrl = imageUrl;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns void, unlike the chained setters, so it cannot be used inside a builder chain.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * Prints every field except course_type, with nulls shown as "null".
     */
    @Override
    public String toString() {
        return "ShareModel{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", content='" + content + '\'' +
                ", site='" + site + '\'' +
                ", siteUrl='" + siteUrl + '\'' +
                ", titleUrl='" + titleUrl + '\'' +
                ", ImageUrl='" + ImageUrl + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", img=" + img +
                '}';
    }
}
