/*
 * Declares a callback that receives a type, a result and data strings.
 */
package com.garravex.components.ui.activity.register;

public interface OauthCallBack {
    void onCall(String type,String result,String data);
}
