package com.baidu.kirin;

import android.content.Context;

/**
 * Stand-in for Baidu's kirin StatUpdateAgent (update statistics). There is no statistics server
 * here: the user's choice is accepted and no answer comes back.
 */
public class StatUpdateAgent {

    public static void postUserChoice(Context context, int choice, PostChoiceListener listener) {
    }
}
