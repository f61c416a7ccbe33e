/*
 * Holds a user's detail record on top of the inherited UserModel fields: experience and other int
 * counters, a follower string, a list of forum entries and an expTotal string. It only stores and
 * returns values through getter and setter pairs, with no validation or derived state.
 */
package com.garravex.bean;

import java.util.List;

/**
 * 用户详细信息
 *
 */
public class PersonDetailModel extends UserModel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The int counters start at 0 on a new instance, so a count of 0 reads the same as one that
	 * was never set.
	 */
	private int exp;
	private int handsome;
	private int up;
	private int postCount;
	
	private String follower;
	
	private List<ForumItemModel> forums;
	
	private String expTotal;



	public int getExp() {
		return exp;
	}


	public void setExp(int exp) {
		this.exp = exp;
	}


	public int getHandsome() {
		return handsome;
	}


	public void setHandsome(int handsome) {
		this.handsome = handsome;
	}


	public int getUp() {
		return up;
	}


	public void setUp(int up) {
		this.up = up;
	}


	public int getPostCount() {
		return postCount;
	}


	public void setPostCount(int postCount) {
		this.postCount = postCount;
	}


	public List<ForumItemModel> getForums() {
		return forums;
	}


	public void setForums(List<ForumItemModel> forums) {
		this.forums = forums;
	}


	public String getFollower() {
		return follower;
	}


	public void setFollower(String follower) {
		this.follower = follower;
	}


	public String getExpTotal() {
		return expTotal;
	}


	public void setExpTotal(String expTotal) {
		this.expTotal = expTotal;
	}


	@Override
	public String toString() {
		// Prints the counters, follower and forums only; expTotal and the inherited UserModel
		// fields do not appear in this text.
		return "PersonDetailModel{" +
				"exp=" + exp +
				", handsome=" + handsome +
				", up=" + up +
				", postCount=" + postCount +
				", follower='" + follower + '\'' +
				", forums=" + forums +
				'}';
	}
}
