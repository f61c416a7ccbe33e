/*
 * Holds the account record for a registration: ids, names, avatar, VIP and coupon flags,
 * live-profile text, a registration time and two untyped Object fields. Every setter returns this
 * so that calls can be chained; for example, new RegisterModel().setId(5).setName(n) yields one
 * object with both values set.
 */
package com.garravex.bean;

public class RegisterModel {
	private String avatar;
	private boolean hasCoupon;
	/**
	 * hasLive is an int while the other has-prefixed flags are booleans, so it is tested by value
	 * rather than as a true or false flag.
	 */
	private int hasLive;
	private boolean hasSvipCoupon;
	private int id;
	/**
	 * The isSVip and isVip fields are read through isSVip() and isVip() and written through
	 * setSVip and setVip, which drop the is prefix in the way JavaBeans boolean properties do.
	 */
	private boolean isSVip;
	private boolean isVip;
	private String live_user_nickname;
	private String live_user_signature;
	private String name;
	/**
	 * rank and role are typed Object, so what they hold depends entirely on what the caller
	 * stores, and readers have to cast or inspect them.
	 */
	private Object rank;
	/**
	 * register_dt is stored as a raw long, and nothing here converts or formats it.
	 */
	private long register_dt;
	private Object role;
	private int source;
	private String username;
	public String getAvatar() {
		return avatar;
	}
	/**
	 * The java.beans Introspector only recognises setters that return void, so it does not treat
	 * these chaining setters as property writers.
	 */
	public RegisterModel setAvatar(String avatar) {
		this.avatar = avatar;
		return this;
	}
	public boolean isHasCoupon() {
		return hasCoupon;
	}
	public RegisterModel setHasCoupon(boolean hasCoupon) {
		this.hasCoupon = hasCoupon;
		return this;
	}
	public int getHasLive() {
		return hasLive;
	}
	public RegisterModel setHasLive(int hasLive) {
		this.hasLive = hasLive;
		return this;
	}
	public boolean isHasSvipCoupon() {
		return hasSvipCoupon;
	}
	public RegisterModel setHasSvipCoupon(boolean hasSvipCoupon) {
		this.hasSvipCoupon = hasSvipCoupon;
		return this;
	}
	public int getId() {
		return id;
	}
	public RegisterModel setId(int id) {
		this.id = id;
		return this;
	}
	public boolean isSVip() {
		return isSVip;
	}
	public RegisterModel setSVip(boolean isSVip) {
		this.isSVip = isSVip;
		return this;
	}
	public boolean isVip() {
		return isVip;
	}
	public RegisterModel setVip(boolean isVip) {
		this.isVip = isVip;
		return this;
	}
	public String getLive_user_nickname() {
		return live_user_nickname;
	}
	public RegisterModel setLive_user_nickname(String live_user_nickname) {
		this.live_user_nickname = live_user_nickname;
		return this;
	}
	public String getLive_user_signature() {
		return live_user_signature;
	}
	public RegisterModel setLive_user_signature(String live_user_signature) {
		this.live_user_signature = live_user_signature;
		return this;
	}
	public String getName() {
		return name;
	}
	public RegisterModel setName(String name) {
		this.name = name;
		return this;
	}
	public Object getRank() {
		return rank;
	}
	public RegisterModel setRank(Object rank) {
		this.rank = rank;
		return this;
	}
	public long getRegister_dt() {
		return register_dt;
	}
	public RegisterModel setRegister_dt(long register_dt) {
		this.register_dt = register_dt;
		return this;
	}
	public Object getRole() {
		return role;
	}
	public RegisterModel setRole(Object role) {
		this.role = role;
		return this;
	}
	public int getSource() {
		return source;
	}
	public RegisterModel setSource(int source) {
		this.source = source;
		return this;
	}
	public String getUsername() {
		return username;
	}
	public RegisterModel setUsername(String username) {
		this.username = username;
		return this;
	}
}
