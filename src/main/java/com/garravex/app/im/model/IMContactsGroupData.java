package com.garravex.app.im.model;

import java.util.List;

/**
 * Reply of "getFriendGroups": the user's friend groups.
 */
public class IMContactsGroupData {
    private List<IMContactsGroupModel> data;

    public List<IMContactsGroupModel> getData() {
        return data;
    }
}
