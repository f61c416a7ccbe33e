/*
 * Callback interface that passes a single string to its implementer.
 */
package com.garravex.components.ui.fragment.me;

public interface ServiceCallBack {
    public void onCall(String data);
}
