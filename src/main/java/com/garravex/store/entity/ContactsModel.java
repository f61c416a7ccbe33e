/*
 * A plain data holder for one contact row: seven boxed fields, each read and written only through
 * its own getter and setter, with no checks, defaults or derived values. Every field is a wrapper
 * type, so null is a legal value for any of them and is what the empty constructor leaves. A
 * caller that unboxes getUid() or getFrom() into an int must guard against that null.
 */
package com.garravex.store.entity;

/**
 * Entity mapped to table "CONTACTS_MODEL".
 */
public class ContactsModel {

    private Long id;
    private Integer uid;
    private String name;
    private String avatar;
    private String roles;
    private String type;
    private Integer from;

    public ContactsModel() {
    }

    /**
     * Copies each argument into the field of the same name, in declaration order. Several
     * neighbouring parameters share a type, so a swapped pair still compiles and lands in the
     * wrong field.
     */
    public ContactsModel(Long id, Integer uid, String name, String avatar, String roles, String type, Integer from) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.roles = roles;
        this.type = type;
        this.from = from;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getFrom() {
        return from;
    }

    public void setFrom(Integer from) {
        this.from = from;
    }
}
