/*
 * Builds an Engine from the real registration and config files and checks that every registered
 * name yields its module class in one window. It then checks that enterChatRoom against a local
 * address server answers code 0 with memberType 1.
 */
package com.evnerel.example;

import static org.junit.Assert.assertEquals;

import com.evnerel.chatroom.ChatRoomControl;
import com.evnerel.livemodule.LiveModule;
import com.evnerel.livemodule.PullControl;
import com.evnerel.livemodule.RecordModule;
import com.netease.nimserver.ChatRoomAddressServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartMakesEachRegisteredModuleWithTheConfigsChatKey() throws Exception {
        ChatRoomAddressServer server = new ChatRoomAddressServer(0, "example-app-key", "example-app-secret");
        // The property is set before the Engine is built, and the finally block stops the server
        // even when an assertion fails.
        System.setProperty("chatroom.address.url", server.getUrl());
        try {
            Engine engine = new Engine(null);
            assertEquals(ChatRoomControl.class, engine.module("w", "chatRoom").getClass());
            assertEquals(LiveModule.class, engine.module("w", "liveModule").getClass());
            assertEquals(PullControl.class, engine.module("w", "pullControl").getClass());
            assertEquals(RecordModule.class, engine.module("w", "recordModule").getClass());
            assertEquals("[{\"code\":0,\"memberType\":1,\"account\":\"a\"}]",
                    engine.call("w", "chatRoom", "enterChatRoom", "{roomId:'7',account:'a'}").toString());
        } finally {
            server.stop();
        }
    }
}
