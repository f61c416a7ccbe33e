package com.garravex.app.chat.model;

/**
 * Parameters of the "prohibit" call, which mutes a member of a chat group.
 */
public class ProhibitParams {
}
