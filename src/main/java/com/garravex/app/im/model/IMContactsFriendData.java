package com.garravex.app.im.model;

import java.util.List;

/**
 * Reply of "getFriends" and "getMyTeachers": the contacts.
 */
public class IMContactsFriendData {
    private List<IMContactsFriendModel> data;

    public List<IMContactsFriendModel> getData() {
        return data;
    }
}
