package com.easemob.chat;

/**
 * Stand-in for Easemob's MessageBody: the content of a message.
 */
public abstract class MessageBody {
}
