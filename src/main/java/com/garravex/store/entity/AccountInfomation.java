/*
 * Holds one account's data as plain fields, with a no-argument constructor, an all-fields
 * constructor and a getter and setter for each field. The Javadoc maps it to ACCOUNT_INFOMATION.
 * Every field is a boxed type, so any of them can be null and a missing value can be told apart
 * from 0 or false. The all-fields constructor takes twenty-three arguments in field order; many of
 * them share a type such as Integer or Boolean, so swapping two still compiles.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "ACCOUNT_INFOMATION".
 */
public class AccountInfomation {

    /**
     * Long key; left null by the no-argument constructor until a setter or the full constructor
     * sets it.
     */
    private Long id;
    private String username;
    private String name;
    private Integer district;
    private String avatar;
    private Integer balance;
    /**
     * register_dt and login_dt are Long values; nothing in this class fixes their unit or starting
     * point.
     */
    private Long register_dt;
    private Long login_dt;
    private String role;
    private Integer rank;
    /**
     * is_vip, is_svip, hasCoupon and isBindRegister are Boolean objects, so unboxing a null one
     * into a boolean throws NullPointerException.
     */
    private Boolean is_vip;
    private Boolean is_svip;
    private String pwd;
    private Boolean hasCoupon;
    private String mobile;
    private Integer viewercount;
    private Integer praisecount;
    /**
     * iscreater and haslive are Integer rather than Boolean, and this class places no range on
     * them.
     */
    private Integer iscreater;
    /**
     * usersig and pwd are kept as plain strings, and this class applies no transformation to them.
     */
    private String usersig;
    private Integer haslive;
    private Boolean isBindRegister;
    private Integer roomnum;
    private Integer medal;

    /**
     * Leaves every field null; the values then come only from the setters.
     */
    public AccountInfomation() {
    }

    /**
     * Assigns each argument straight to its field with no checks, so null arguments stay null. The
     * order must match the field declarations, for example balance sixth and medal last.
     */
    public AccountInfomation(Long id, String username, String name, Integer district, String avatar, Integer balance, Long register_dt, Long login_dt, String role, Integer rank, Boolean is_vip, Boolean is_svip, String pwd, Boolean hasCoupon, String mobile, Integer viewercount, Integer praisecount, Integer iscreater, String usersig, Integer haslive, Boolean isBindRegister, Integer roomnum, Integer medal) {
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
        this.is_vip = is_vip;
        this.is_svip = is_svip;
        this.pwd = pwd;
        this.hasCoupon = hasCoupon;
        this.mobile = mobile;
        this.viewercount = viewercount;
        this.praisecount = praisecount;
        this.iscreater = iscreater;
        this.usersig = usersig;
        this.haslive = haslive;
        this.isBindRegister = isBindRegister;
        this.roomnum = roomnum;
        this.medal = medal;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDistrict() {
        return district;
    }

    public void setDistrict(Integer district) {
        this.district = district;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Long getRegister_dt() {
        return register_dt;
    }

    public void setRegister_dt(Long register_dt) {
        this.register_dt = register_dt;
    }

    public Long getLogin_dt() {
        return login_dt;
    }

    public void setLogin_dt(Long login_dt) {
        this.login_dt = login_dt;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * Returns the Boolean object itself, which may be null, so a caller that uses it directly in a
     * condition must handle null first.
     */
    public Boolean getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(Boolean is_vip) {
        this.is_vip = is_vip;
    }

    public Boolean getIs_svip() {
        return is_svip;
    }

    public void setIs_svip(Boolean is_svip) {
        this.is_svip = is_svip;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public Boolean getHasCoupon() {
        return hasCoupon;
    }

    public void setHasCoupon(Boolean hasCoupon) {
        this.hasCoupon = hasCoupon;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Integer getViewercount() {
        return viewercount;
    }

    public void setViewercount(Integer viewercount) {
        this.viewercount = viewercount;
    }

    public Integer getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(Integer praisecount) {
        this.praisecount = praisecount;
    }

    public Integer getIscreater() {
        return iscreater;
    }

    public void setIscreater(Integer iscreater) {
        this.iscreater = iscreater;
    }

    public String getUsersig() {
        return usersig;
    }

    public void setUsersig(String usersig) {
        this.usersig = usersig;
    }

    /**
     * Returns an Integer, not a boolean, so callers compare it against a number.
     */
    public Integer getHaslive() {
        return haslive;
    }

    public void setHaslive(Integer haslive) {
        this.haslive = haslive;
    }

    public Boolean getIsBindRegister() {
        return isBindRegister;
    }

    public void setIsBindRegister(Boolean isBindRegister) {
        this.isBindRegister = isBindRegister;
    }

    public Integer getRoomnum() {
        return roomnum;
    }

    public void setRoomnum(Integer roomnum) {
        this.roomnum = roomnum;
    }

    public Integer getMedal() {
        return medal;
    }

    public void setMedal(Integer medal) {
        this.medal = medal;
    }
}
