package com.garravex.subject.ui.me.schoolmate;

/**
 * 添加朋友
 */
public class AddFriendActivity {
}
