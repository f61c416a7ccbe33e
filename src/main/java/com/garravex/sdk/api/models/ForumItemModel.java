/*
 * Describes one forum section with its counters, texts, ordering number, links and a custom
 * extension object, and supports Java serialization. Plain getters and setters store each value as
 * given, and toString prints every field.
 */
package com.garravex.sdk.api.models;

import com.garravex.bean.ForumItemCustomModel;
import com.garravex.bean.Link;

import java.io.Serializable;

public class ForumItemModel implements Serializable{
	/**
	 * Kept fixed so serialized data stays readable when fields change: with the same number,
	 * fields added later get their defaults and fields removed are ignored on reading.
	 */
	private static final long serialVersionUID = -3456545199876160146L;
	/**
	 * id and parent_id default to 0 until set, as do all the int counters below.
	 */
	private int id;
	private int parent_id;
	/**
	 * type is a free String, not an enum, so any value is accepted.
	 */
	private String type;
	private String name;
	private String alias_name;
	/**
	 * 主题数
	 */
	private int threads_count;
	/**
	 * 帖子数
	 */
	private int posts_count;
	/**
	 * 今日帖子数
	 */
	private int today_posts_count;
	/**
	 * 昨日帖子数
	 */
	private int preday_posts_count;
	/**
	 * 板块成员数
	 */
	private int members_count;
	/**
	 * 公告
	 */
	private String notice;
	/**
	 * 简介
	 */
	private String summary;
	/**
	 * 板块的图标路径
	 */
	private String icon;
	/**
	 * 版主
	 */
	private String moderators;
	/**
	 * 最后发表的帖子 
	 */
	private String last_post;
	/**
	 * 排序数字
	 */
	private int display_order;
	/**
	 * Typed as com.garravex.bean.Link from the import, which takes precedence over the Link class
	 * in this package; get_links and set_links use that same imported type.
	 */
	private Link _links;
	
	/**
	 * _custom holds an extra ForumItemCustomModel; it and _links stay null until set.
	 */
	private ForumItemCustomModel _custom;

	public Link get_links() {
		return _links;
	}

	public void set_links(Link _links) {
		this._links = _links;
	}

	public ForumItemCustomModel get_custom() {
		return _custom;
	}

	public void set_custom(ForumItemCustomModel _custom) {
		this._custom = _custom;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getThreads_count() {
		return threads_count;
	}

	public void setThreads_count(int threads_count) {
		this.threads_count = threads_count;
	}

	public int getPosts_count() {
		return posts_count;
	}

	public void setPosts_count(int posts_count) {
		this.posts_count = posts_count;
	}

	/**
	 * today_posts_count and preday_posts_count are stored independently; nothing here derives
	 * either from posts_count.
	 */
	public int getToday_posts_count() {
		return today_posts_count;
	}

	public void setToday_posts_count(int today_posts_count) {
		this.today_posts_count = today_posts_count;
	}

	public int getPreday_posts_count() {
		return preday_posts_count;
	}

	public void setPreday_posts_count(int preday_posts_count) {
		this.preday_posts_count = preday_posts_count;
	}

	public String getAlias_name() {
		return alias_name;
	}

	public void setAlias_name(String alias_name) {
		this.alias_name = alias_name;
	}

	public int getMembers_count() {
		return members_count;
	}

	public void setMembers_count(int members_count) {
		this.members_count = members_count;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getModerators() {
		return moderators;
	}

	public void setModerators(String moderators) {
		this.moderators = moderators;
	}

	public String getLast_post() {
		return last_post;
	}

	public void setLast_post(String last_post) {
		this.last_post = last_post;
	}

	public int getDisplay_order() {
		return display_order;
	}

	public void setDisplay_order(int display_order) {
		this.display_order = display_order;
	}

	/**
	 * Lists every field, including _links and _custom through their own toString; a null one
	 * prints as "null".
	 */
	@Override
	public String toString() {
		return "ForumItemModel [id=" + id + ", parent_id=" + parent_id
				+ ", type=" + type + ", name=" + name + ", alias_name="
				+ alias_name + ", threads_count=" + threads_count
				+ ", posts_count=" + posts_count + ", today_posts_count="
				+ today_posts_count + ", preday_posts_count="
				+ preday_posts_count + ", members_count=" + members_count
				+ ", notice=" + notice + ", summary=" + summary + ", icon="
				+ icon + ", moderators=" + moderators + ", last_post="
				+ last_post + ", display_order=" + display_order + ", _links="
				+ _links + ", _custom=" + _custom + "]";
	}

}
