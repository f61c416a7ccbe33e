/*
 * Holds one live-room message as plain fields read through getters. The outer object carries the
 * message kind and its time, and the nested MessageContentModel carries the content fields of
 * every kind side by side in one flat class. Which content fields a given kind fills is not fixed
 * here, so readers check getType before choosing content getters.
 */
package com.garravex.app.chat.model;

/**
 * A message of a live chat room, as the room's "message" event sends it: its type ("C" chat,
 * "F" flower, "G" gift, "GF" fireworks, "I" image, "R" red packets), time and content.
 */
public class LivingChatMsgModel {
    private String type;
    private long date;
    /**
     * Starts as an empty MessageContentModel, so a freshly built message returns a non-null
     * content object even before any content is filled in.
     */
    private MessageContentModel content = new MessageContentModel();

    public String getType() {
        return type;
    }

    public long getDate() {
        return date;
    }

    public MessageContentModel getContent() {
        return content;
    }

    /**
     * One flat holder for the content fields of every kind; its int fields stay 0 and its String
     * fields stay null unless something sets them.
     */
    public static class MessageContentModel {
        private int id;
        private int userId;
        private int sid;
        private int course_id;
        private String name;
        private String avater;
        private String message;
        private String role;
        private String fanMedal;
        private String fanMedalLevel;
        private String rankText;
        /**
         * Defaults to false when nothing sets it.
         */
        private boolean sendFlower;
        private String teacherName;
        private String sender;
        private String receiver;
        /**
         * number and amount are kept as text, not numbers, so callers parse them if they need
         * arithmetic.
         */
        private String number;
        private String amount;
        private String gift_type;
        private String thumb;

        public int getId() {
            return id;
        }

        /**
         * id and name are among the few content fields with setters, so code can build or adjust
         * content in place.
         */
        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public int getSid() {
            return sid;
        }

        public int getCourse_id() {
            return course_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAvater(String avater) {
            this.avater = avater;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public String getFanMedal() {
            return fanMedal;
        }

        public void setFanMedal(String fanMedal) {
            this.fanMedal = fanMedal;
        }

        public String getFanMedalLevel() {
            return fanMedalLevel;
        }

        public void setFanMedalLevel(String fanMedalLevel) {
            this.fanMedalLevel = fanMedalLevel;
        }

        public String getRankText() {
            return rankText;
        }

        public void setRankText(String rankText) {
            this.rankText = rankText;
        }

        public boolean isSendFlower() {
            return sendFlower;
        }

        public void setSendFlower(boolean sendFlower) {
            this.sendFlower = sendFlower;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public String getSender() {
            return sender;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getNumber() {
            return number;
        }

        public String getAmount() {
            return amount;
        }

        public String getGift_type() {
            return gift_type;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
