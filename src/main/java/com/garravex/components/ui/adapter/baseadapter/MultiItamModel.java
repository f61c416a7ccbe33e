/*
 * Serializable model that groups a list of MultiItemEntity rows with an id, a name, a schedule id
 * and name, and a position. Each setter returns the same object, so calls can be chained.
 */
package com.garravex.components.ui.adapter.baseadapter;

import java.io.Serializable;
import java.util.List;

public class MultiItamModel implements Serializable{
   private String id;
   private String name;
   private int schedule_id;
   private String schedule_name;
   /**
    * Serializing this model also writes this list, which works only if the list and each entry are
    * themselves serializable.
    */
   private List<MultiItemEntity> list;
   private int position;
    public String getName() {
        return name;
    }

    public MultiItamModel setName(String name) {
        this.name = name;
        return this;
    }

    public int getSchedule_id() {
        return schedule_id;
    }

    public MultiItamModel setSchedule_id(int schedule_id) {
        this.schedule_id = schedule_id;
        return this;
    }

    public String getSchedule_name() {
        return schedule_name;
    }

    public MultiItamModel setSchedule_name(String schedule_name) {
        this.schedule_name = schedule_name;
        return this;
    }

    public String getId() {
        return id;
    }

    public MultiItamModel setId(String id) {
        this.id = id;
        return this;
    }

    public List<MultiItemEntity> getList() {
        return list;
    }

    public MultiItamModel setList(List<MultiItemEntity> list) {
        this.list = list;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public MultiItamModel setPosition(int position) {
        this.position = position;
        return this;
    }
}
