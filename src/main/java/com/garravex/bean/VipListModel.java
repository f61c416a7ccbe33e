/*
 * Groups three lists for one response, two of BaseMainSubjectModel and one of LivingListItemModel,
 * each with a plain getter and setter.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VipListModel implements Serializable {
    private List<BaseMainSubjectModel> vipList;
    private List<BaseMainSubjectModel> openList;
    private List<LivingListItemModel> livingList;

    /**
     * Starts every list empty rather than null, so callers can iterate right after construction;
     * passing null to a setter undoes this.
     */
    public VipListModel() {
        vipList = new ArrayList<>();
        openList = new ArrayList<>();
        livingList = new ArrayList<>();
    }

    public List<LivingListItemModel> getLivingList() {
        return livingList;
    }

    public void setLivingList(List<LivingListItemModel> livingList) {
        this.livingList = livingList;
    }

    public List<BaseMainSubjectModel> getOpenList() {
        return openList;
    }

    public void setOpenList(List<BaseMainSubjectModel> openList) {
        this.openList = openList;
    }

    public List<BaseMainSubjectModel> getVipList() {
        return vipList;
    }

    public void setVipList(List<BaseMainSubjectModel> vipList) {
        this.vipList = vipList;
    }
}
