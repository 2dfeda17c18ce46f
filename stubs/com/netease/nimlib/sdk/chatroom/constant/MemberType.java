package com.netease.nimlib.sdk.chatroom.constant;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): a member's standing in a room.
 */
public enum MemberType {
    ANONYMOUS(-2),
    GUEST(-1),
    NORMAL(0),
    CREATOR(1),
    MANAGER(2);

    private final int value;

    MemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
