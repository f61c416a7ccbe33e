/*
 * Holds the result of creating a course order: the order item, a payment URL, a list of DateString
 * entries and a list of PayModel entries. toString prints all four fields.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

public class CourseOrderDataModel implements Serializable {


	private CourseOrderItemModel order;
	private String pay_url;
	/**
	 * Reuses DateString for each entry, so each item carries time_text, position and imgPath.
	 */
	private List<DateString> other_data;
	/**
	 * A list of PayModel objects rather than a single one; callers choose which entry to use.
	 */
	private List<PayModel> wx_pay_info;

	public CourseOrderItemModel getOrder() {
		return order;
	}

	public void setOrder(CourseOrderItemModel order) {
		this.order = order;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public List<DateString> getOther_data() {
		return other_data;
	}

	public void setOther_data(List<DateString> other_data) {
		this.other_data = other_data;
	}

	public List<PayModel> getWx_pay_info() {
		return wx_pay_info;
	}

	public void setWx_pay_info(List<PayModel> wx_pay_info) {
		this.wx_pay_info = wx_pay_info;
	}

	@Override
	public String toString() {
		return "CourseOrderDataModel{" +
				"order=" + order +
				", pay_url='" + pay_url + '\'' +
				", other_data=" + other_data +
				", wx_pay_info=" + wx_pay_info +
				'}';
	}
}
