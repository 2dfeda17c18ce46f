package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.List;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the notice that a room's queue changed. The queue is kept by the vendor's
 * servers, which this stand-in does not have, so nothing here sends it.
 */
public class ChatRoomQueueChangeAttachment extends NotificationAttachment {

    public ChatRoomQueueChangeAttachment(String operator, String operatorNick, List<String> targets, List<String> targetNicks) {
        super(NotificationType.ChatRoomQueueChange, operator, operatorNick, targets, targetNicks);
    }
}
