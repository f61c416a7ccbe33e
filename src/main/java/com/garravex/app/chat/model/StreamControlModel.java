package com.garravex.app.chat.model;

/**
 * A stream control of a live room: the action ("live", "handsUp", "streamType"), the user it
 * concerns, and its value (the stream type, or "on"/"off" as values).
 */
public class StreamControlModel {
    private String action;
    private String uid;
    private ValueBean value;
    private String values;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    public String getValues() {
        return values;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public static class ValueBean {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public static class UrlsBean {
            private String hls;
            private String rtmp;

            public void setHls(String hls) {
                this.hls = hls;
            }

            public void setRtmp(String rtmp) {
                this.rtmp = rtmp;
            }
        }
    }
}
