package com.easemob.chat;

/**
 * Stand-in for Easemob's ImageMessageBody: a picture sent as a message.
 */
public class ImageMessageBody extends MessageBody {
}
