package com.netease.nimlib.sdk.chatroom.model;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): who enters which room, and how.
 */
public class EnterChatRoomData {

    private final String roomId;
    private String nick;
    private String avatar;
    private ChatRoomIndependentCallback independentCallback;
    private String account;

    public EnterChatRoomData(String roomId) {
        this.roomId = roomId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The token is checked by the vendor's servers, which this stand-in does not have.
     */
    public void setIndependentMode(ChatRoomIndependentCallback callback, String account, String token) {
        this.independentCallback = callback;
        this.account = account;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public ChatRoomIndependentCallback getIndependentCallback() {
        return independentCallback;
    }

    public String getAccount() {
        return account;
    }
}
