/*
 * Wraps a list of ad entries. The outer list has only a getter, while each nested entry can be
 * fully set.
 */
package com.garravex.bean;

import java.util.List;

public class HomePageAdModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Because it is static, an entry can be built without an outer instance. It carries the same
     * four fields as HomeBannerModel, but each has both a getter and a setter.
     */
    public static class DataBean {

        private String link;
        private String name;
        private String image_url;
        private int link_type;

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public int getLink_type() {
            return link_type;
        }

        public void setLink_type(int link_type) {
            this.link_type = link_type;
        }
    }
}
