package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.Collections;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the notice that a member entered a room.
 */
public class ChatRoomRoomMemberInAttachment extends NotificationAttachment {

    public ChatRoomRoomMemberInAttachment(String account, String nick) {
        super(NotificationType.ChatRoomMemberIn, account, nick, Collections.singletonList(account), Collections.singletonList(nick));
    }
}
