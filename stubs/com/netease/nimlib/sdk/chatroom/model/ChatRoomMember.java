package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.chatroom.constant.MemberType;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): a member of a room. A member leaves the room's list when it goes offline,
 * so a member that is handed out is online, and valid while it is there.
 */
public class ChatRoomMember {

    private final String account;
    private final String nick;
    private final String avatar;
    private final long enterTime;
    private long updateTime;
    private MemberType memberType;
    private boolean muted;

    public ChatRoomMember(String account, String nick, String avatar, MemberType memberType, long enterTime) {
        this.account = account;
        this.nick = nick;
        this.avatar = avatar;
        this.memberType = memberType;
        this.enterTime = enterTime;
        this.updateTime = enterTime;
    }

    public String getAccount() {
        return account;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isOnline() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public int getMemberLevel() {
        return 0;
    }

    public MemberType getMemberType() {
        return memberType;
    }

    public void setMemberType(MemberType memberType) {
        this.memberType = memberType;
        updateTime = System.currentTimeMillis();
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        updateTime = System.currentTimeMillis();
    }
}
