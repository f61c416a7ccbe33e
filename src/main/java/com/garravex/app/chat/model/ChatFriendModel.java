package com.garravex.app.chat.model;

/**
 * A user whom the user follows or who follows the user.
 */
public class ChatFriendModel {
}
