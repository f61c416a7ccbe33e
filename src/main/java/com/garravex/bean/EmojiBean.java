package com.garravex.bean;

/**
 * One emoji of the emoticon keyboard: the text that a click inserts.
 */
public class EmojiBean {

    public String emoji;
}
