/*
 * One callback opens a reply's detail with its position, source item and fragment tag; the other,
 * onHideMore, takes no arguments.
 */
package com.garravex.listener;

import com.garravex.bean.PostItemModel;

//打开评论详情的接口
public interface OpenReplyDetailListener {
    void onOpenReply(int position, PostItemModel replyItem,
                     PostItemModel fromItem, String fragTag);
    void onHideMore();
}
