package com.garravex.app.controller.event;

import com.garravex.bean.BasePeriodModel;

import java.util.List;

/**
 * Posted when the playback tab has loaded periods: dataSource 1 carries the replays in
 * vipBasePeriodListBack, 2 a class's periods in vipBasePeriodList.
 */
public class VipBasePeriodEvent {
    public int dataSource;
    public List<BasePeriodModel> vipBasePeriodList;
    public List<BasePeriodModel> vipBasePeriodListBack;
}
