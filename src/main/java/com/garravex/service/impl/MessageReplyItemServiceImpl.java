/*
 * Points the shared paged loader at the message reply endpoint from ApiConstants.
 */
package com.garravex.service.impl;

import com.garravex.app.entity.ApiConstants;

public class MessageReplyItemServiceImpl extends MessageItemServiceIml {


    @Override
    public String getUrl() {
        return ApiConstants.getMessageReplyItem();
    }
}
