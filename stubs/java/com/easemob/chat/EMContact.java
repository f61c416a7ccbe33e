package com.easemob.chat;

/**
 * Stand-in for Easemob's EMContact: someone (or a group) to chat with.
 */
public class EMContact {
}
