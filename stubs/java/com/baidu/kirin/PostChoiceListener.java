package com.baidu.kirin;

import org.json.JSONObject;

/**
 * Stand-in for Baidu's kirin PostChoiceListener: told the statistics server's answer to a
 * reported update choice.
 */
public interface PostChoiceListener {

    void PostUpdateChoiceResponse(JSONObject json);
}
