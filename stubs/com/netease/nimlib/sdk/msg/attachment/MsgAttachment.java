package com.netease.nimlib.sdk.msg.attachment;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): what a message carries besides its text.
 */
public interface MsgAttachment {

    String toJson(boolean send);
}
