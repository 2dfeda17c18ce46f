package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the kinds of notification a room sends.
 */
public enum NotificationType {
    ChatRoomMemberIn(301),
    ChatRoomMemberExit(302),
    ChatRoomQueueChange(303);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
