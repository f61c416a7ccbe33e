/*
 * Describes one score category tab: its name, description, two image paths, rule text and a list
 * of ScoreDetailModel groups, each of which holds the individual entries, giving three levels of
 * nesting.
 */
package com.garravex.bean;

import java.util.List;

public class ScoreDetailOriginModel {
	private String tabName; //类目名称
	private String desc; // 描述
	/**
	 * img and img_b are stored as given, and nothing here checks that they are valid paths.
	 */
	private String img; // 图片路径
	private String img_b;// 图片背景
	/**
	 * Starts null, and toString prints it through each ScoreDetailModel's own toString, so the
	 * whole nested tree appears on one line.
	 */
	private List<ScoreDetailModel> items;
	private String scoreDesc;//积分规则

	
	

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_b() {
		return img_b;
	}

	public void setImg_b(String img_b) {
		this.img_b = img_b;
	}

	public List<ScoreDetailModel> getItems() {
		return items;
	}

	public void setItems(List<ScoreDetailModel> items) {
		this.items = items;
	}
	

	public String getScoreDesc() {
		return scoreDesc;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

	@Override
	public String toString() {
		return "ScoreDetailOriginModel{" +
				"tabName='" + tabName + '\'' +
				", desc='" + desc + '\'' +
				", img='" + img + '\'' +
				", img_b='" + img_b + '\'' +
				", items=" + items +
				", scoreDesc='" + scoreDesc + '\'' +
				'}';
	}
}
