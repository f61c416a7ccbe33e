package com.garravex.app.chat.model;

/**
 * chatStatus
 */
public enum ChatStatus {
    // 聊天服务器连接错误
    CONNECT_ERROR,
    // socket 连接超时
    CONNECT_TIMEOUT,
    // socket 连接错误
    ERROR,
    // socket 重连
    RECONNECT,
    // socket 重连尝试
    RECONNECT_ATTEMPT,
    // socket 重连错误
    RECONNECT_ERROR,
    // socket 重连失败
    RECONNECT_FAILED,
    // socket 重连中
    RECONNECTING,
    /**
     * Declaration order fixes each ordinal(), so append new states at the end.
     */
    LOGIN_ERROR
}
