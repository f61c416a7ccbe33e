package com.baidu.kirin;

/**
 * Stand-in for Baidu's kirin KirinConfig (update statistics): the user's answers to an update.
 */
public class KirinConfig {

    public static final int CONFIRM_UPDATE = 1;
    public static final int LATER_UPDATE = 2;
}
