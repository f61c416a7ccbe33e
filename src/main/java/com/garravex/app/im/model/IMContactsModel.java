/*
 * Holds one user's contacts split into four lists: friend groups, class teachers, the user's own
 * teachers and friends. Each list starts empty, so a getter returns null only after a setter was
 * given null.
 */
package com.garravex.app.im.model;

import com.garravex.store.entity.ContactPersonModel;
import com.garravex.store.entity.FriendGroupsModel;

import java.util.ArrayList;
import java.util.List;

public class IMContactsModel {
    /**
     * Setters store the given list itself and getters return it, so a caller's changes to a
     * returned list change this model.
     */
    private List<FriendGroupsModel> imContactsGroupModels = new ArrayList<>();
    private List<ContactPersonModel> classTeacher = new ArrayList<>();
    private List<ContactPersonModel> myTeacher = new ArrayList<>();
    private List<ContactPersonModel> friendModels = new ArrayList<>();

    public List<FriendGroupsModel> getImContactsGroupModels() {
        return imContactsGroupModels;
    }

    public void setImContactsGroupModels(List<FriendGroupsModel> imContactsGroupModels) {
        this.imContactsGroupModels = imContactsGroupModels;
    }

    public List<ContactPersonModel> getClassTeacher() {
        return classTeacher;
    }

    public void setClassTeacher(List<ContactPersonModel> classTeacher) {
        this.classTeacher = classTeacher;
    }

    public List<ContactPersonModel> getMyTeacher() {
        return myTeacher;
    }

    public void setMyTeacher(List<ContactPersonModel> myTeacher) {
        this.myTeacher = myTeacher;
    }

    public List<ContactPersonModel> getFriendModels() {
        return friendModels;
    }

    public void setFriendModels(List<ContactPersonModel> friendModels) {
        this.friendModels = friendModels;
    }
}
