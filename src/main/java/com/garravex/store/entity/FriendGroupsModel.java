/*
 * Holds one friend-group row as six boxed fields with plain accessors and no logic. Nothing ties
 * online to headcount or checks either one for negatives, and both are null when the empty
 * constructor was used.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "FRIEND_GROUPS_MODEL".
 */
public class FriendGroupsModel {

    private Long id;
    private Integer groupId;
    /**
     * userId is a Long while groupId is an Integer. Comparing them, or passing one where the other
     * is expected, needs an explicit conversion.
     */
    private Long userId;
    private String name;
    private Integer online;
    private Integer headcount;

    public FriendGroupsModel() {
    }

    public FriendGroupsModel(Long id, Integer groupId, Long userId, String name, Integer online, Integer headcount) {
        this.id = id;
        this.groupId = groupId;
        this.userId = userId;
        this.name = name;
        this.online = online;
        this.headcount = headcount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId(Integer groupId) {
        this.groupId = groupId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOnline() {
        return online;
    }

    public void setOnline(Integer online) {
        this.online = online;
    }

    public Integer getHeadcount() {
        return headcount;
    }

    public void setHeadcount(Integer headcount) {
        this.headcount = headcount;
    }
}
