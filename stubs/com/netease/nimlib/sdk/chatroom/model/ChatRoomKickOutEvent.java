package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): why this process was turned out of a room.
 */
public class ChatRoomKickOutEvent {

    public enum ChatRoomKickOutReason {
        UNKNOWN,
        CHAT_ROOM_INVALID,
        KICK_OUT_BY_MANAGER,
        KICK_OUT_BY_CONFLICT_LOGIN,
        ILLEGAL_STAT
    }

    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(ChatRoomKickOutReason reason) {
        this.reason = reason;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
