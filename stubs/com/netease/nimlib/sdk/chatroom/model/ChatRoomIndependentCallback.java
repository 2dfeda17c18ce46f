package com.netease.nimlib.sdk.chatroom.model;

import java.util.List;

/**
 * Stand-in for the chat SDK (the served build lacks the classes used here and needs the vendor's
 * servers): in independent mode the app hands over the addresses to link to.
 */
public interface ChatRoomIndependentCallback {

    List<String> getChatRoomLinkAddresses(String roomId, String account);
}
