/*
 * Declares four message kinds, each named by a single letter.
 */
package com.garravex.app.chat.model;

/**
 * 消息类型
 */
public enum MessageType {
    T,
    I,
    A,
    V
}
