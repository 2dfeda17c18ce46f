package com.netease.nimlib.sdk.chatroom.constant;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): which members a query answers: guests, or the online creator, managers
 * and normal members.
 */
public enum MemberQueryType {
    GUEST,
    ONLINE_NORMAL
}
