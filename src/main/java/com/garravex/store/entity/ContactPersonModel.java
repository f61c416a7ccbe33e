/*
 * Holds one contact's data as nullable boxed fields, with an empty constructor, an all-fields
 * constructor and a getter and setter for each field. The Javadoc maps it to CONTACT_PERSON_MODEL.
 * The fourteen constructor arguments must be given in field order, from id first to uid last.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "CONTACT_PERSON_MODEL".
 */
public class ContactPersonModel {

    /**
     * id, userId, inviterId and uid are all Long, so putting them in the wrong constructor slot
     * still compiles.
     */
    private Long id;
    private Long userId;
    /**
     * groupId and online are Integer, not Long; a null value throws NullPointerException when
     * unboxed to int.
     */
    private Integer groupId;
    private String username;
    private String name;
    private String nick;
    /**
     * gender is free text, and this class checks it against no set of allowed values.
     */
    private String gender;
    private String role;
    private String remarkNick;
    private String avatar;
    private Integer online;
    private Long inviterId;
    private String signature;
    private Long uid;

    /**
     * Leaves every field null until the setters fill it.
     */
    public ContactPersonModel() {
    }

    /**
     * Copies each argument into the field of the same name without checks; null arguments stay
     * null.
     */
    public ContactPersonModel(Long id, Long userId, Integer groupId, String username, String name, String nick, String gender, String role, String remarkNick, String avatar, Integer online, Long inviterId, String signature, Long uid) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.username = username;
        this.name = name;
        this.nick = nick;
        this.gender = gender;
        this.role = role;
        this.remarkNick = remarkNick;
        this.avatar = avatar;
        this.online = online;
        this.inviterId = inviterId;
        this.signature = signature;
        this.uid = uid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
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

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRemarkNick() {
        return remarkNick;
    }

    public void setRemarkNick(String remarkNick) {
        this.remarkNick = remarkNick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Long getInviterId() {
        return inviterId;
    }

    public void setInviterId(Long inviterId) {
        this.inviterId = inviterId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * uid is a Long here and can be null, so compare it with equals, not ==.
     */
    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
