/*
 * Models a second-level course theme. It holds an id, a name, its third-level entries in tag_list,
 * a parent_id linking it to the level above, an icon image and an app_sort value. The only
 * constructor takes a name, so the class has no no-argument constructor and any code that creates
 * it must supply one.
 */
package com.garravex.bean;

import java.io.Serializable;
import java.util.List;

/**
 * For：课程列表二级主题数据模型类
 */

public class CourseClassSecondLevel implements Serializable {
    public CourseClassSecondLevel(String name) {
        this.name = name;
    }


    /**
     * id : 1
     * name : 少儿舞蹈
     * tag_list : []
     */

    private int id;
    private String name;
    /**
     * Child entries of this theme; the sample shows it as an empty list.
     */
    private List<CourseClassThirdLevel> tag_list;
    private int parent_id;
    private CourseImageModel image;
    /**
     * Public drawable resource id; its setter returns this so it can be chained after
     * construction.
     */
    public int resIMG;
    private int app_sort;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CourseClassThirdLevel> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<CourseClassThirdLevel> tag_list) {
        this.tag_list = tag_list;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public CourseImageModel getImage() {
        return image;
    }

    public int getResIMG() {
        return resIMG;
    }

    public CourseClassSecondLevel setResIMG(int resIMG) {
        this.resIMG = resIMG;
        return this;
    }

    public void setImage(CourseImageModel image) {
        this.image = image;
    }

    public int getApp_sort() {
        return app_sort;
    }

    public void setApp_sort(int app_sort) {
        this.app_sort = app_sort;
    }

    /**
     * Leaves out resIMG, so two instances that differ only in their drawable print the same.
     */
    @Override
    public String toString() {
        return "CourseClassSecondLevel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", tag_list=" + tag_list +
                ", parent_id=" + parent_id +
                ", image=" + image +
                ", app_sort=" + app_sort +
                '}';
    }
}
