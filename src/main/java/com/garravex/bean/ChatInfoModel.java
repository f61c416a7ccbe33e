/*
 * Carries the settings of a live chat room: the user's identity and admin flag, the room and
 * flower URLs, the course notice, teacher name, and video and schedule ids. Two nested classes add
 * a gift switch and a timed treasure. The class holds no logic, only getters and setters. GiftType
 * and Treasure are non-static inner classes, so each instance is tied to an enclosing
 * ChatInfoModel and cannot be created without one.
 */
package com.garravex.bean;

public class ChatInfoModel {
	private String courseNotice ;
	private String flowerUrl ;
	private boolean isAdmin ; 
	private String name ;
	private String roomUrl ;
	private String teacher_name ;
	private String userAvater ; 
	private int userId ; 
	private String userName ; 
	private int video_id ;
	private int live_schedule_id ;
	private boolean reward_enable;
	/**
	 * Holds a GiftType object rather than a boolean; the actual switch is gift_type_1 inside it.
	 */
	private GiftType live_gift_enable;
	private Treasure live_treasure;
	
	/**
	 * Reads live_treasure; this getter and its setter expose the field under the name
	 * Ive_treasure.
	 */
	public Treasure getIve_treasure() {
		return live_treasure;
	}
	public void setIve_treasure(Treasure ive_treasure) {
		this.live_treasure = ive_treasure;
	}
	public boolean isReward_enable() {
		return reward_enable;
	}
	public void setReward_enable(boolean reward_enable) {
		this.reward_enable = reward_enable;
	}
	public GiftType getLive_gift_enable() {
		return live_gift_enable;
	}
	public void setLive_gift_enable(GiftType live_gift_enable) {
		this.live_gift_enable = live_gift_enable;
	}
	public String getCourseNotice() {
		return courseNotice;
	}
	public void setCourseNotice(String courseNotice) {
		this.courseNotice = courseNotice;
	}
	public String getFlowerUrl() {
		return flowerUrl;
	}
	public void setFlowerUrl(String flowerUrl) {
		this.flowerUrl = flowerUrl;
	}
	public boolean isAdmin() {
		return isAdmin;
	}
	/**
	 * Pairs with isAdmin() above; bean tools that derive property names from accessors will see
	 * "admin" for the getter and "isAdmin" for the setter.
	 */
	public void setIsAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRoomUrl() {
		return roomUrl;
	}
	public void setRoomUrl(String roomUrl) {
		this.roomUrl = roomUrl;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getUserAvater() {
		return userAvater;
	}
	public void setUserAvater(String userAvater) {
		this.userAvater = userAvater;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getVideo_id() {
		return video_id;
	}
	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}
	public int getLive_schedule_id() {
		return live_schedule_id;
	}
	public void setLive_schedule_id(int live_schedule_id) {
		this.live_schedule_id = live_schedule_id;
	}
	
	/**
	 * Non-static inner class, so it must be created through an outer instance, as in outer.new
	 * GiftType().
	 */
	public class GiftType{
		private boolean gift_type_1;

		public boolean isGift_type_1() {
			return gift_type_1;
		}

		public void setGift_type_1(boolean gift_type_1) {
			this.gift_type_1 = gift_type_1;
		}
		
		
	}
	/**
	 * Non-static inner class holding one treasure. delay_duration is an int, but expire_duration
	 * is a String that callers must parse before doing arithmetic.
	 */
	public class Treasure{
		private int delay_duration;
		private String expire_duration;
		private String signal;
		private int treasure_id;
		public int getDelay_duration() {
			return delay_duration;
		}
		public void setDelay_duration(int delay_duration) {
			this.delay_duration = delay_duration;
		}
		public String getExpire_duration() {
			return expire_duration;
		}
		public void setExpire_duration(String expire_duration) {
			this.expire_duration = expire_duration;
		}
		public String getSignal() {
			return signal;
		}
		public void setSignal(String signal) {
			this.signal = signal;
		}
		public int getTreasure_id() {
			return treasure_id;
		}
		public void setTreasure_id(int treasure_id) {
			this.treasure_id = treasure_id;
		}
		
		
	}
	
}
