/*
 * Holds one user's account, profile and live-room state, from id and name through VIP flags,
 * balance and room number. Every setter returns this so calls can be chained. The long constructor
 * sets all fields except field and message, and toString prints every field in declaration order.
 * The class is Serializable with a fixed serialVersionUID, so adding fields does not by itself
 * stop copies written earlier from being read.
 */
package com.garravex.bean;

import java.io.Serializable;

public class UserModel implements Serializable {

    /**
     * Keeping this value fixed is what lets serialized copies survive compatible class changes,
     * and changing it makes every older copy unreadable.
     */
    private static final long serialVersionUID = 5272121961472175419L;
    private int id;
    private String username;
    private String name;
    private int district;
    private String avatar;
    private String mobile;
    private int balance;
    /**
     * register_dt and login_dt are longs whose unit this class does not fix, and they read 0 when
     * unset.
     */
    private long register_dt;
    private long login_dt;
    private String role;
    private int rank;
    /**
     * isVip and isSVip are independent booleans, and nothing here keeps them consistent with each
     * other.
     */
    private boolean isVip;
    private boolean isSVip;
    private String pwd;
    private String field;
    private String message;
    private boolean hasCoupon;
    private int mViewerCount = 0; // 标识数字，0代表不可见。 -1 代表是老师，1-n代表是观众
    private int mPraiseCount = 0;//点赞
    private int mIsCreater = 0;
    /**
     * Starts as an empty string rather than null, so a read before any set returns "".
     */
    private String qcloudSign = "";
    private int hasLive = 0; //是否 表示处于直播状态  0没有在直播 1正在直播
    private boolean isBindRegister = false; //是否已经绑定注册
    /**
     * Starts at -1 before any set, unlike the other int fields, which start at 0.
     */
    private int mRoomNum = -1; //房间号
    private int medal = 0; //0:暂时没有勋章,1：7天连续登录，2：30天连续登录

    /**
     * Leaves every field at its declared default, e.g. mRoomNum at -1, qcloudSign empty and the
     * three counters at 0.
     */
    public UserModel() {

    }

    /**
     * The parameter order differs from the field order, with mobile last, and field and message
     * are not set, so they stay null. hasCoupon and isBindRegister are Boolean objects unboxed
     * into booleans, so passing null for either throws NullPointerException.
     */
    public UserModel(int id, String username, String name, int district,
                     String avatar, int balance, long register_dt, long login_dt,
                     String role, int rank, boolean isVip, boolean isSVip, String pwd, Boolean hasCoupon,
                     int mViewerCount, int praiseCount, int isCreater, String qcloudSign, int hasLive, Boolean isBindRegister, int roomNum, int medal, String mobile) {
        this.id = id;
        this.username = username;
        this.name = name;
        this.district = district;
        this.avatar = avatar;
        this.balance = balance;
        this.register_dt = register_dt;
        this.login_dt = login_dt;
        this.role = role;
        this.rank = rank;
        this.isVip = isVip;
        this.isSVip = isSVip;
        this.pwd = pwd;
        this.hasCoupon = hasCoupon;
        this.mViewerCount = mViewerCount;
        // praiseCount, isCreater and roomNum lack the m prefix of the fields they fill.
        this.mPraiseCount = praiseCount;
        this.mIsCreater = isCreater;
        this.qcloudSign = qcloudSign;
        this.hasLive = hasLive;
        this.isBindRegister = isBindRegister;
        this.mRoomNum = roomNum;
        this.medal = medal;
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Like every setter in this class, it returns this, so a user can be built as new
     * UserModel().setId(1).setName(n).
     */
    public UserModel setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public int getId() {
        return id;
    }

    public UserModel setId(int id) {
        this.id = id;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public UserModel setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getName() {
        return name;
    }

    public UserModel setName(String name) {
        this.name = name;
        return this;
    }

    public int getDistrict() {
        return district;
    }

    public UserModel setDistrict(int district) {
        this.district = district;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public UserModel setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public int getBalance() {
        return balance;
    }

    public UserModel setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    public long getRegister_dt() {
        return register_dt;
    }

    public UserModel setRegister_dt(long register_dt) {
        this.register_dt = register_dt;
        return this;
    }

    public long getLogin_dt() {
        return login_dt;
    }

    public UserModel setLogin_dt(long login_dt) {
        this.login_dt = login_dt;
        return this;
    }

    public String getRole() {
        return role;
    }

    public UserModel setRole(String role) {
        this.role = role;
        return this;
    }

    public int getRank() {
        return rank;
    }

    public UserModel setRank(int rank) {
        this.rank = rank;
        return this;
    }

    public boolean isVip() {
        return isVip;
    }

    public UserModel setVip(boolean isVip) {
        this.isVip = isVip;
        return this;
    }

    public boolean isSVip() {
        return isSVip;
    }

    public UserModel setSVip(boolean isSVip) {
        this.isSVip = isSVip;
        return this;
    }

    public String getPwd() {
        return pwd;
    }

    public UserModel setPwd(String pwd) {
        this.pwd = pwd;
        return this;
    }

    public String getField() {
        return field;
    }

    public UserModel setField(String field) {
        this.field = field;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public UserModel setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * The boolean getters use two naming styles: isVip and isSVip use is, while getHasCoupon and
     * getBindRegister use get.
     */
    public boolean getHasCoupon() {
        return hasCoupon;
    }

    public UserModel setHasCoupon(boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
        return this;
    }

    /**
     * The accessors for mViewerCount, mPraiseCount, mIsCreater and mRoomNum drop the m prefix, so
     * the property names callers see differ from the field names.
     */
    public int getViewerCount() {
        return mViewerCount;
    }

    /**
     * Per the field comment, 0 hides the count, -1 marks the teacher and 1 upward counts viewers,
     * but the setter accepts any int without checking.
     */
    public UserModel setViewerCount(int viewerCount) {
        this.mViewerCount = viewerCount;
        return this;
    }

    public int getPraiseCount() {
        return mPraiseCount;
    }

    public UserModel setPraiseCount(int praiseCount) {
        this.mPraiseCount = praiseCount;
        return this;
    }

    public int getIsCreater() {
        return mIsCreater;
    }

    public UserModel setIsCreater(int isCreater) {
        this.mIsCreater = isCreater;
        return this;
    }

    public String getQcloudSign() {
        return qcloudSign;
    }

    public UserModel setQcloudSign(String qcloudSign) {
        this.qcloudSign = qcloudSign;
        return this;
    }

    public int getHasLive() {
        return hasLive;
    }

    /**
     * Takes any int, although the field comment defines only 0 and 1.
     */
    public UserModel setHasLive(int hasLive) {
        this.hasLive = hasLive;
        return this;
    }

    public boolean getBindRegister() {
        return isBindRegister;
    }

    public UserModel setBindRegister(boolean bindRegister) {
        this.isBindRegister = bindRegister;
        return this;
    }

    public int getRoomNum() {
        return mRoomNum;
    }

    public UserModel setRoomNum(int roomNum) {
        this.mRoomNum = roomNum;
        return this;
    }

    public int getMedal() {
        return medal;
    }

    /**
     * Accepts any int, although the field comment names only 0, 1 and 2.
     */
    public UserModel setMedal(int medal) {
        this.medal = medal;
        return this;
    }

    /**
     * Prints all 25 instance fields in declaration order and quotes the text ones.
     */
    @Override
    public String toString() {
        return "UserModel{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", name='" + name + '\'' +
                ", district=" + district +
                ", avatar='" + avatar + '\'' +
                ", mobile='" + mobile + '\'' +
                ", balance=" + balance +
                ", register_dt=" + register_dt +
                ", login_dt=" + login_dt +
                ", role='" + role + '\'' +
                ", rank=" + rank +
                ", isVip=" + isVip +
                ", isSVip=" + isSVip +
                ", pwd='" + pwd + '\'' +
                ", field='" + field + '\'' +
                ", message='" + message + '\'' +
                ", hasCoupon=" + hasCoupon +
                ", mViewerCount=" + mViewerCount +
                ", mPraiseCount=" + mPraiseCount +
                ", mIsCreater=" + mIsCreater +
                ", qcloudSign='" + qcloudSign + '\'' +
                ", hasLive=" + hasLive +
                ", isBindRegister=" + isBindRegister +
                ", mRoomNum=" + mRoomNum +
                ", medal=" + medal +
                '}';
    }

    /**
     * A static accessor for the serialization id. It returns the constant above and touches no
     * instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
