package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): what a room adds to a message: the sender's nick.
 */
public class ChatRoomMessageExtension {

    String senderNick;

    public String getSenderNick() {
        return senderNick;
    }
}
