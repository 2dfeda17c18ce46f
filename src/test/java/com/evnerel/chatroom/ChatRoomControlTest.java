/*
 * Drives the chatRoom module through Engine. Every test points the chatroom.address.url property
 * at a local ChatRoomAddressServer. Each window name doubles as the account that enters, so every
 * member gets its own module. Replies are compared as the strings Engine records, and "[]" means
 * the module sent no reply at all. Lists returned by setMsgCallBack and setEventCallBack keep
 * filling during later calls, so the order of calls within a test matters. q() lets expected JSON
 * be written with single quotes.
 */
package com.evnerel.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evnerel.example.Engine;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimserver.ChatRoomAddressServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomControlTest {

    /**
     * useServer replaces this server, and tearDown stops whichever one is current.
     */
    private ChatRoomAddressServer server;
    private Engine engine;

    @Before
    public void setUp() throws Exception {
        // Both tests that use the address server set the property before building the Engine.
        useServer("example-app-secret");
        engine = new Engine(null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void useServer(String appSecret) throws Exception {
        // The previous server is stopped before its replacement starts, so only one runs at a
        // time.
        if (server != null) {
            server.stop();
        }
        server = new ChatRoomAddressServer(0, "example-app-key", appSecret);
        // Setting the property again in the middle of a test changes the address used by the calls
        // that follow, as the events test relies on.
        System.setProperty("chatroom.address.url", server.getUrl());
    }

    private List<String> call(String window, String method, String param) throws Exception {
        return engine.call(window, "chatRoom", method, param);
    }

    private List<String> enter(String account) throws Exception {
        // Always room 1001, with nick "N-" plus the account; for example, enter("fan") sends name
        // 'N-fan', which appears later as fromNick.
        return call(account, "enterChatRoom", "{roomId:'1001',account:'" + account + "',name:'N-" + account + "'}");
    }

    private static String q(String text) {
        // Only quote characters change: q("{'code':0}") gives {"code":0}.
        return text.replace('\'', '"');
    }

    @Test
    public void enterChatRoomAnswersMemberTypeAndAccount() throws Exception {
        // The two members enter from separate windows and get different memberType values: 1 for
        // anchor, -1 for fan.
        assertEquals(q("[{'code':0,'memberType':1,'account':'anchor'}]"), enter("anchor").toString());
        assertEquals(q("[{'code':0,'memberType':-1,'account':'fan'}]"), enter("fan").toString());
    }

    @Test
    public void enterChatRoomFailsWithoutAddressesOrWithBadRoomId() throws Exception {
        useServer("another-secret");
        // With a server built on a different secret, entering answers an error with ret {} and
        // code 13001.
        assertEquals(q("[error {} {'code':13001}]"), enter("anchor").toString());
        List<String> replies = call("w", "enterChatRoom", "{roomId:'abc',account:'anchor'}");
        // For a non-numeric roomId the err text is not fixed, so only the prefix up to it is
        // compared.
        assertTrue(replies.toString(), replies.get(0).startsWith(q("error {} {'code':-1,'err':")));
    }

    @Test
    public void messagesReachThePageButNotTheOwnEntry() throws Exception {
        // The callback is registered before entering, and the anchor's own entry adds nothing to
        // the list.
        List<String> messages = call("anchor", "setMsgCallBack", "{}");
        enter("anchor");
        assertEquals("[]", messages.toString());
        enter("fan");
        call("fan", "sendTipMessage", "{content:'welcome'}");
        // A successful sendMessage replies once, with an empty string.
        assertEquals(Collections.singletonList(""), call("fan", "sendMessage", "{content:'hi'}"));
        // The fan's entry notice (type 301), its tip (type 10) and its text (type 0) arrive in
        // send order.
        assertEquals(q("[{'type':301,'fromAccount':'fan','fromNick':'N-fan','target':'fan','targetNick':'N-fan'}, "
                + "{'content':'welcome','type':10,'fromAccount':'fan'}, "
                + "{'content':'hi','type':0,'fromAccount':'fan','fromNick':'N-fan'}]"), messages.toString());
    }

    @Test
    public void aBatchGoesOnPastTheOwnEntryAndExit() throws Exception {
        List<String> messages = call("anchor", "setMsgCallBack", "{}");
        enter("anchor");
        // The module's private observer is fetched by field name and fed one batch directly. The
        // anchor's own entry and exit are dropped, and the fan's entry and text that follow in the
        // same batch still reach the page.
        Observer<List<ChatRoomMessage>> observer = ReflectionHelpers.getField(engine.module("anchor", "chatRoom"), "incomingChatRoomMsg");
        observer.onEvent(Arrays.asList(message("anchor", new ChatRoomRoomMemberInAttachment("anchor", "N-anchor")),
                message("anchor", new NotificationAttachment(NotificationType.ChatRoomMemberExit, "anchor", "N-anchor", null, null)),
                message("fan", new ChatRoomRoomMemberInAttachment("fan", "N-fan")), message("fan", null)));
        assertEquals(q("[{'type':301,'fromAccount':'fan','fromNick':'N-fan','target':'fan','targetNick':'N-fan'}, "
                + "{'content':'hi','type':0,'fromAccount':'fan','fromNick':'N-fan'}]"), messages.toString());
    }

    /**
     * A notification with the attachment, or the text "hi" without one, from the account.
     */
    private static ChatRoomMessage message(String account, NotificationAttachment attachment) {
        // Every message is for room 1001, and the sender's nick is "N-" plus the account.
        ChatRoomMessage message = attachment == null ? new ChatRoomMessage("1001", MsgTypeEnum.text, "hi", null)
                : new ChatRoomMessage("1001", MsgTypeEnum.notification, null, attachment);
        message.setFrom(account, "N-" + account);
        return message;
    }

    @Test
    public void eventsReachThePage() throws Exception {
        List<String> events = call("anchor", "setEventCallBack", "{}");
        enter("anchor");
        enter("fan");
        enter("fan");
        call("anchor", "kitout", "{account:'fan'}");
        // Three entries, including the fan's second one, plus one kick must produce exactly these
        // event types in this order.
        assertEquals(q("[{'type':6}, {'type':6}, {'type':3}, {'type':6}, {'type':2}, {'type':7}]"), events.toString());

        enter("guest");
        // After the secret swap the late entry cannot get addresses. The list must then end with
        // the kick's type 2 followed by -1.
        useServer("another-secret");
        enter("late");
        call("anchor", "kitout", "{account:'guest'}");
        assertTrue(events.toString(), events.toString().endsWith(q("{'type':2}, {'type':-1}]")));
    }

    @Test
    public void queryMembersAnswersNewestFirst() throws Exception {
        // Before anyone enters, queryMembers sends no reply at all, not an empty array.
        assertEquals("[]", call("anchor", "queryMembers", "{type:0}").toString());
        enter("anchor");
        enter("fan1");
        enter("fan2");
        // limit 1 returns only the newest guest, fan2.
        String newest = call("anchor", "queryMembers", "{type:0,limit:1}").get(0);
        assertTrue(newest, newest.contains("fan2") && !newest.contains("fan1"));
        String guests = call("anchor", "queryMembers", "{type:0}").get(0);
        // Type 0 lists guests newest first and leaves out the anchor; type 1 lists the anchor but
        // no fans.
        assertTrue(guests, guests.indexOf("fan2") < guests.indexOf("fan1") && !guests.contains("anchor"));
        String normal = call("anchor", "queryMembers", "{type:1}").get(0);
        assertTrue(normal, normal.contains(q("'account':'anchor'")) && !normal.contains("fan"));
    }

    @Test
    public void sendMessageNeedsARoomAndAnAccount() throws Exception {
        assertEquals(q("[error null {'err':'直播间异常'}]"), call("anchor", "sendMessage", "{content:'hi'}").toString());
        call("guest", "enterChatRoom", "{roomId:'1001'}");
        // A member who entered without an account is refused with the guest error text.
        assertEquals(q("[error null {'err':'游客无法发送消息'}]"), call("guest", "sendMessage", "{content:'hi'}").toString());
        enter("anchor");
        assertEquals(Collections.singletonList(""), call("anchor", "sendMessage", "{content:'hi'}"));
    }

    @Test
    public void sendTipAndCustomMessageAnswerCodes() throws Exception {
        assertEquals(q("[{'code':-1}]"), call("anchor", "sendTipMessage", "{content:'tip'}").toString());
        assertEquals(q("[{'code':-1}]"), call("anchor", "sendCustomMessage", "{content:'gift'}").toString());
        enter("anchor");
        assertEquals(q("[{'code':0}]"), call("anchor", "sendTipMessage", "{content:'tip'}").toString());
        final List<String> sent = new ArrayList<>();
        // An extra observer on the SDK's receive service captures the custom message as sent. Its
        // attachment's JSON must be the raw content string.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                sent.add(messages.get(0).getMsgType() + " " + messages.get(0).getAttachment().toJson(true));
            }
        }, true);
        assertEquals(q("[{'code':0}]"), call("anchor", "sendCustomMessage", "{content:'{gift:1}'}").toString());
        assertEquals("[custom {gift:1}]", sent.toString());
    }

    @Test
    public void setManagerMovesTheMemberToNormalMembers() throws Exception {
        // Before entering, setManager sends no reply; afterwards an unknown account gets -1 and a
        // known one gets 0.
        assertEquals("[]", call("anchor", "setManager", "{account:'fan',set:true}").toString());
        enter("anchor");
        enter("fan");
        assertEquals(q("[{'code':-1}]"), call("anchor", "setManager", "{account:'nobody',set:true}").toString());
        assertEquals(q("[{'code':0}]"), call("anchor", "setManager", "{account:'fan',set:true}").toString());
        assertTrue(call("anchor", "queryMembers", "{type:1}").get(0).contains("fan"));
    }

    @Test
    public void setMuteSilencesTheMember() throws Exception {
        assertEquals("[]", call("anchor", "setMute", "{account:'anchor',set:true}").toString());
        enter("anchor");
        assertEquals(q("[{'code':-1}]"), call("anchor", "setMute", "{account:'nobody',set:true}").toString());
        assertEquals(q("[{'code':0}]"), call("anchor", "setMute", "{account:'anchor',set:true}").toString());
        // Once muted, sendMessage fails with ret null and an empty err, and a tip answers -1.
        assertEquals("[error null {}]", call("anchor", "sendMessage", "{content:'hi'}").toString());
        assertEquals(q("[{'code':-1}]"), call("anchor", "sendTipMessage", "{content:'tip'}").toString());
    }

    @Test
    public void kitoutTakesTheMemberOut() throws Exception {
        assertEquals(q("[{'code':-1}]"), call("anchor", "kitout", "{account:'fan'}").toString());
        enter("anchor");
        enter("fan");
        // An empty account and an unknown account both answer -1 before the real kick succeeds;
        // after it, the guest query sends no reply.
        assertEquals(q("[{'code':-1}]"), call("anchor", "kitout", "{account:''}").toString());
        assertEquals(q("[{'code':-1}]"), call("anchor", "kitout", "{account:'nobody'}").toString());
        assertEquals(q("[{'code':0}]"), call("anchor", "kitout", "{account:'fan'}").toString());
        assertEquals("[]", call("anchor", "queryMembers", "{type:0}").toString());
    }

    @Test
    public void exitChatRoomStopsMessagesAndEvents() throws Exception {
        enter("anchor");
        // Both callbacks are registered after entering. After the exit, the fan's entry and
        // message reach neither list, and the anchor can no longer kick.
        List<String> messages = call("anchor", "setMsgCallBack", "{}");
        List<String> events = call("anchor", "setEventCallBack", "{}");
        call("anchor", "exitChatRoom", "{}");
        enter("fan");
        call("fan", "sendMessage", "{content:'hi'}");
        assertEquals("[] []", messages + " " + events);
        assertEquals(q("[{'code':-1}]"), call("anchor", "kitout", "{account:'fan'}").toString());
    }
}
