package com.garravex.app.chat.model;

/**
 * A message to a chat group, sent by "group message".
 */
public class ChatMessage {
}
