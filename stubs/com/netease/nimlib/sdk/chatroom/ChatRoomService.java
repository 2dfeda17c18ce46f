/*
 * Each result here is settled before the method returns, and its callback runs as soon as it is
 * set; the real SDK answers only after a round trip to its servers.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the chat rooms, kept in this process. A room exists from its first entry, whose member
 * is its creator. Messages go out from the account that this process last entered the room with.
 */
public class ChatRoomService {

    private static final int CODE_NO_ADDRESS = 13001;
    private static final int CODE_NOT_IN_ROOM = 404;
    private static final int CODE_MUTED = 13004;

    private static class Room {
        String creator;
        String self;
        /**
         * In the order of entry, so the newest entry is last.
         */
        final List<ChatRoomMember> members = new ArrayList<>();

        ChatRoomMember find(String account) {
            for (ChatRoomMember member : members) {
                if (member.getAccount().equals(account)) {
                    return member;
                }
            }
            return null;
        }
    }

    private final ChatRoomServiceObserver observer;
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Integer> enterErrorCodes = new HashMap<>();
    private int anonymousCount;

    public ChatRoomService(ChatRoomServiceObserver observer) {
        this.observer = observer;
    }

    /**
     * This stub ignores retryCount, while the real SDK uses it as the number of times to retry a
     * failed entry.
     */
    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String roomId = data.getRoomId();
        final String account = data.getAccount();
        List<String> addresses;
        try {
            addresses = data.getIndependentCallback().getChatRoomLinkAddresses(roomId, account);
        } catch (RuntimeException e) {
            return new InvocationFuture<>(0, null, e, null);
        }
        if (addresses == null || addresses.isEmpty()) {
            enterErrorCodes.put(roomId, CODE_NO_ADDRESS);
            return new InvocationFuture<>(CODE_NO_ADDRESS, null, null, null);
        }
        enterErrorCodes.remove(roomId);

        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            room.creator = account;
            rooms.put(roomId, room);
        }
        ChatRoomMember earlier = room.find(account);
        if (earlier != null) {
            room.members.remove(earlier);
            observer.kickOut(new ChatRoomKickOutEvent(ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_CONFLICT_LOGIN));
        }
        MemberType type = account == null ? MemberType.ANONYMOUS
                : account.equals(room.creator) ? MemberType.CREATOR : MemberType.GUEST;
        String memberAccount = account == null ? "anonymous" + (++anonymousCount) : account;
        final ChatRoomMember member = new ChatRoomMember(memberAccount, data.getNick(), data.getAvatar(), type, System.currentTimeMillis());
        room.members.add(member);
        room.self = memberAccount;

        final ChatRoomMessage memberIn = new ChatRoomMessage(roomId, MsgTypeEnum.notification, null,
                new ChatRoomRoomMemberInAttachment(memberAccount, data.getNick()));
        memberIn.setFrom(memberAccount, data.getNick());
        return new InvocationFuture<>(InvocationFuture.CODE_SUCCESS, new EnterChatRoomResultData(account, member), null, new Runnable() {
            @Override
            public void run() {
                observer.receive(memberIn);
                observer.status(new ChatRoomStatusChangeData(StatusCode.LOGINED));
            }
        });
    }

    public int getEnterErrorCode(String roomId) {
        Integer code = enterErrorCodes.get(roomId);
        return code == null ? 0 : code;
    }

    /**
     * Newest entry first; time, when above 0, keeps those who entered before it.
     */
    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        List<ChatRoomMember> found = new ArrayList<>();
        Room room = rooms.get(roomId);
        for (int i = room == null ? -1 : room.members.size() - 1; i >= 0 && found.size() < limit; i--) {
            ChatRoomMember member = room.members.get(i);
            boolean guest = member.getMemberType() == MemberType.GUEST || member.getMemberType() == MemberType.ANONYMOUS;
            if (guest == (type == MemberQueryType.GUEST) && (time <= 0 || member.getEnterTime() < time)) {
                found.add(member);
            }
        }
        return new InvocationFuture<>(InvocationFuture.CODE_SUCCESS, found, null, null);
    }

    public InvocationFuture<ChatRoomMember> markChatRoomManager(boolean isAdd, MemberOption option) {
        ChatRoomMember member = find(option.getRoomId(), option.getAccount());
        if (member == null) {
            return new InvocationFuture<>(CODE_NOT_IN_ROOM, null, null, null);
        }
        if (isAdd) {
            member.setMemberType(MemberType.MANAGER);
        } else if (member.getMemberType() == MemberType.MANAGER) {
            member.setMemberType(MemberType.NORMAL);
        }
        return new InvocationFuture<>(InvocationFuture.CODE_SUCCESS, member, null, null);
    }

    public InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean isAdd, MemberOption option) {
        ChatRoomMember member = find(option.getRoomId(), option.getAccount());
        if (member == null) {
            return new InvocationFuture<>(CODE_NOT_IN_ROOM, null, null, null);
        }
        member.setMuted(isAdd);
        return new InvocationFuture<>(InvocationFuture.CODE_SUCCESS, member, null, null);
    }

    /**
     * Every member entered from this process, so the kicked one is told here.
     */
    public InvocationFuture<Void> kickMember(String roomId, String account, Map<String, Object> notifyExtension) {
        // This stub ignores notifyExtension, while the real SDK passes it on with the notice of
        // the kick.
        ChatRoomMember member = find(roomId, account);
        if (member == null) {
            return new InvocationFuture<>(CODE_NOT_IN_ROOM, null, null, null);
        }
        rooms.get(roomId).members.remove(member);
        observer.kickOut(new ChatRoomKickOutEvent(ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER));
        observer.status(new ChatRoomStatusChangeData(StatusCode.UNLOGIN));
        return new InvocationFuture<>(InvocationFuture.CODE_SUCCESS, null, null, null);
    }

    /**
     * This stub ignores resend, so a resent message goes out like a new one.
     */
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        Room room = rooms.get(message.getSessionId());
        ChatRoomMember sender = room == null ? null : room.find(room.self);
        if (sender == null) {
            return new InvocationFuture<>(CODE_NOT_IN_ROOM, null, null, null);
        }
        if (sender.isMuted()) {
            return new InvocationFuture<>(CODE_MUTED, null, null, null);
        }
        message.setFrom(sender.getAccount(), sender.getNick());
        observer.receive(message);
        return new InvocationFuture<>(InvocationFuture.CODE_SUCCESS, null, null, null);
    }

    public void exitChatRoom(String roomId) {
        Room room = rooms.get(roomId);
        if (room != null) {
            room.members.remove(room.find(room.self));
            room.self = null;
        }
    }

    private ChatRoomMember find(String roomId, String account) {
        Room room = rooms.get(roomId);
        return room == null ? null : room.find(account);
    }
}
