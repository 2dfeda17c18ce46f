package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): the entry point. Each init starts the services anew, with the chat rooms kept in this
 * process.
 */
public class NIMClient {

    private static SDKOptions sOptions;
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static void init(Context context, Object loginInfo, SDKOptions options) {
        sOptions = options;
        ChatRoomServiceObserver observer = new ChatRoomServiceObserver();
        sServices.put(ChatRoomServiceObserver.class, observer);
        sServices.put(ChatRoomService.class, new ChatRoomService(observer));
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(sServices.get(service));
    }
}
