package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): a successful entry: the account entered with (null when anonymous) and the
 * member it became.
 */
public class EnterChatRoomResultData {

    private final String account;
    private final ChatRoomMember member;

    public EnterChatRoomResultData(String account, ChatRoomMember member) {
        this.account = account;
        this.member = member;
    }

    public String getAccount() {
        return account;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
