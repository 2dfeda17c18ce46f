package com.netease.nimlib.sdk.msg.constant;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the kinds of message.
 */
public enum MsgTypeEnum {
    text,
    tip,
    notification,
    custom
}
