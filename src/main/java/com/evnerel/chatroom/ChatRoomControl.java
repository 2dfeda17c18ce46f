/*
 * Bridges a JavaScript web view to a NIM chat room: jsmethod_ methods read their parameters from
 * the UZModuleContext, call ChatRoomService, and reply on that same context with hand-built JSON
 * strings. A successful enterChatRoom stores roomId and account and registers three observers.
 * exitChatRoom unregisters those observers, interrupts the saved callbacks and clears roomId.
 * Incoming messages, connection changes and kick-outs reach the script only through the contexts
 * saved by setMsgCallBack and setEventCallBack, and events that arrive while those are unset are
 * dropped. Member, kick, mute, manager and send calls act on the roomId kept from the last
 * successful entry.
 */
package com.evnerel.chatroom;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomIndependentCallback;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomQueueChangeAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomRoomMemberInAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室插件模块
 */
public class ChatRoomControl extends UZModule {
    /**
     * Context saved by setMsgCallBack. The message observer replies on it for every message it
     * reports, and exitChatRoom interrupts and clears it.
     */
    private UZModuleContext msgCallBack;
    /**
     * Context saved by setEventCallBack. The status and kick-out observers reply on it, and
     * exitChatRoom interrupts and clears it.
     */
    private UZModuleContext eventCallBack;
    /**
     * Room of the last successful enterChatRoom. It is null before entry and after exitChatRoom,
     * and setMute and sendMessage refuse to act while it is null.
     */
    private String roomId;
    /**
     * Account returned by the server on entry. Empty means not entered, which sendMessage treats
     * as a guest; the message observer compares senders against it to skip this user's own join
     * and leave notices.
     */
    private String account = "";

    /**
     * Fixed replies for one-shot operations, most of which report both outcomes through
     * moduleContext.success with one of these two bodies rather than through error.
     */
    private static final String ERROR = "{\"code\":-1}";
    private static final String SUCCESS = "{\"code\":0}";

    /**
     * Filled by ChatRoomDelegate when the application is created.
     */
    static String APP_KEY;
    static String APP_SECRET;

    public ChatRoomControl(UZWebView webView) {
        super(webView);
    }

    /**
     * 转义字符串以便放入 JSON 字符串值中，null 保持为 "null"
     * @param value 原始文本
     * @return 转义后的文本（不含两侧引号）
     */
    private static String escapeJson(String value) {
        // The word null is returned without quotes, so callers that wrap the result in quotes
        // produce the text "null" rather than a JSON null.
        if (value == null) {
            return "null";
        }
        // quote wraps the text in quotes and escapes quotes, backslashes and control characters.
        // Stripping the first and last character leaves only the escaped body, so say "hi" comes
        // back as say \"hi\", ready to sit between quotes, and an empty string stays empty.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Does nothing; the SDK is initialised by ChatRoomDelegate at application start.
     */
    public void jsmethod_initSDK(final UZModuleContext moduleContext) {

    }

    /**
     *设置消息回调
     * @param moduleContext moduleContext
     */
    public void jsmethod_setMsgCallBack(final UZModuleContext moduleContext) {
        msgCallBack = moduleContext;
    }

    public void jsmethod_setEventCallBack(final UZModuleContext moduleContext) {
        eventCallBack = moduleContext;
    }

    /**
     * 获取直播间成员
     * @param moduleContext moduleContext
     */
    public void jsmethod_queryMembers(final UZModuleContext moduleContext) {
        // A type of 0 asks for guests and any other value asks for online regular members. A limit
        // of zero or less falls back to 10, so limit -5 fetches 10.
        int type = moduleContext.optInt("type", 0) ;
        long time = moduleContext.optLong("time");
        int limit = moduleContext.optInt("limit");
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, type == 0 ? MemberQueryType.GUEST : MemberQueryType.ONLINE_NORMAL, time, limit > 0 ? limit : 10).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
            @Override
            public void onResult(int code, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                // Only a non-empty list produces a reply; a null or empty list sends nothing back.
                if(chatRoomMembers != null && chatRoomMembers.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("{\"list\":[");

                    for(int n = 0; n < chatRoomMembers.size(); ++n) {
                        ChatRoomMember element = chatRoomMembers.get(n);
                        String account = element.getAccount();
                        String avatar = element.getAvatar();
                        String nickName = element.getNick();
                        long enterTime = element.getEnterTime();
                        long updateTime = element.getUpdateTime();
                        // A comma goes before every element but the first, so the array stays
                        // valid JSON.
                        if(n != 0) {
                            stringBuilder.append(",");
                        }

                        // The account is written as it is, while avatar and nickName pass through
                        // escapeJson. The times, flags and level are written bare as JSON numbers
                        // and booleans.
                        stringBuilder.append("{\"account\":\"");
                        stringBuilder.append(account);
                        stringBuilder.append("\",\"avatar\":\"");
                        stringBuilder.append(escapeJson(avatar));
                        stringBuilder.append("\",\"enterTime\":");
                        stringBuilder.append(enterTime);
                        stringBuilder.append(",\"updateTime\":");
                        stringBuilder.append(updateTime);
                        stringBuilder.append(",\"isOnline\":");
                        stringBuilder.append(element.isOnline());
                        stringBuilder.append(",\"isValid\":");
                        stringBuilder.append(element.isValid());
                        stringBuilder.append(",\"memberLevel\":");
                        stringBuilder.append(element.getMemberLevel());
                        stringBuilder.append(",\"isMuted\":");
                        stringBuilder.append(element.isMuted());
                        stringBuilder.append(",\"nickName\":\"");
                        stringBuilder.append(escapeJson(nickName));
                        stringBuilder.append("\"}");
                    }

                    stringBuilder.append("]}");
                    moduleContext.success(stringBuilder.toString(), true, true);
                }
            }
        });
    }

    /**
     * 进入直播间
     * @param moduleContext moduleContext
     */
    public void jsmethod_enterChatRoom(final UZModuleContext moduleContext) {
        // Absent values default to null. roomId and account are final so the callbacks below can
        // capture them.
        final String roomId = moduleContext.optString("roomId", null);
        final String account = moduleContext.optString("account", null);
        String token = moduleContext.optString("token", null);
        String name = moduleContext.optString("name", null);
        String avatar = moduleContext.optString("avatar", null);
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        data.setAvatar(avatar);
        data.setNick(name);
        // Independent mode is set with the script's account and token. Its callback supplies link
        // addresses from Utils.fetchChatRoomAddress, passing the default address only when an
        // account was given.
        data.setIndependentMode(new ChatRoomIndependentCallback() {

            @Override
            public List<String> getChatRoomLinkAddresses(String roomId,
                                                         String defaultLinkAddress) {
                // Long.valueOf needs a numeric room id; a non-numeric one throws
                // NumberFormatException inside this callback.
                return Utils.fetchChatRoomAddress(Long.valueOf(roomId), account == null ? null : defaultLinkAddress);
            }
        }, account, token);

        NIMClient.getService(ChatRoomService.class)
                .enterChatRoomEx(data, 1) // 进入聊天室
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData data) {
                        // State changes only on success, so a failed entry keeps the previous
                        // room. The stored account comes from the server result, not from the
                        // request.
                        ChatRoomControl.this.roomId = roomId;
                        ChatRoomControl.this.account = data.getAccount();
                        MemberType type = data.getMember().getMemberType();
                        // Listeners are registered after roomId and account are set, so events for
                        // this room see both already in place.
                        registerListener(true);
                        // The reply carries the member type as type.getValue() together with the
                        // member's account.
                        String code = "{\"code\":0,\"memberType\":" + type.getValue() + ",\"account\":\"" + data.getMember().getAccount() + "\"}";
                        moduleContext.success(code, true, true);
                    }

                    @Override
                    public void onFailed(int code) { // 进入聊天室失败
                        // Failure goes through error, with an empty first object and the SDK code
                        // in the second, unlike the code-in-success replies used elsewhere.
                        JSONObject err = new JSONObject();
                        try {
                            err.put("code", code);
                            moduleContext.error(new JSONObject(), err, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        JSONObject err = new JSONObject();
                        try {
                            // Exceptions report code -1 plus the exception message.
                            err.put("code", -1);
                            err.put("err", exception.getMessage());
                            moduleContext.error(new JSONObject(), err, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 设置管理员
     * @param moduleContext moduleContext
     */
    public void jsmethod_setManager(final UZModuleContext moduleContext) {
        if(roomId != null) {
            String account = moduleContext.optString("account");
            // The set parameter chooses between granting and removing the manager role, and
            // defaults to false.
            boolean setTo = moduleContext.optBoolean("set", false);
            NIMClient.getService(ChatRoomService.class).markChatRoomManager(setTo, new MemberOption(roomId, account)).setCallback(new RequestCallback<ChatRoomMember>() {

                @Override
                public void onSuccess(ChatRoomMember param) {
                    moduleContext.success(SUCCESS, true, true);
                }

                @Override
                public void onFailed(int code) {
                    moduleContext.success(ERROR, true, true);
                }

                @Override
                public void onException(Throwable throwable) {
                    moduleContext.success(ERROR, true, true);
                }
            });
        }
    }

    /**
     * 踢人
     * @param moduleContext moduleContext
     */
    public void jsmethod_kitout(final UZModuleContext moduleContext) {
        String account = moduleContext.optString("account");
        // Both a room and a non-empty account are required. Otherwise the error body is sent at
        // once, without calling the service.
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(account)) {
            // The extension map sent along with the kick carries reason kick.
            Map<String, Object> ext = new HashMap<>();
            ext.put("reason", "kick");
            NIMClient.getService(ChatRoomService.class).kickMember(roomId, account, ext).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    moduleContext.success(SUCCESS, true, true);
                }

                @Override
                public void onFailed(int code) {
                    moduleContext.success(ERROR, true, true);
                }

                @Override
                public void onException(Throwable throwable) {
                    moduleContext.success(ERROR, true, true);
                }
            });
        } else {
            moduleContext.success(ERROR, true, true);
        }
    }

    /**
     * 发送提示消息
     * @param moduleContext moduleContext
     */
    public void jsmethod_sendTipMessage(final UZModuleContext moduleContext) {
        String content = moduleContext.optString("content");
        // The tip message is addressed to roomId as it stands, that is, the last entered room.
        final ChatRoomMessage chatRoomTipMessage = ChatRoomMessageBuilder.createTipMessage(roomId);
        chatRoomTipMessage.setContent(content);

        sendWithCode(chatRoomTipMessage, moduleContext);
    }

    /**
     * 发送消息，成功回复 {"code":0}，失败回复 {"code":-1}
     * @param message 要发送的消息
     * @param moduleContext moduleContext
     */
    private void sendWithCode(ChatRoomMessage message, final UZModuleContext moduleContext) {
        // Every outcome answers through success: SUCCESS when the send succeeds, and ERROR on a
        // failure code or an exception. Scripts therefore inspect code rather than waiting for an
        // error callback.
        NIMClient.getService(ChatRoomService.class).sendMessage(message, true).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                moduleContext.success(SUCCESS, true, true);
            }

            @Override
            public void onFailed(int code) {
                moduleContext.success(ERROR, true, true);
            }

            @Override
            public void onException(Throwable exception) {
                moduleContext.success(ERROR, true, true);
            }
        });
    }

    /**
     * 禁言
     * @param moduleContext moduleContext
     */
    public void jsmethod_setMute(final UZModuleContext moduleContext) {
        if(roomId == null) {
            // Without a room, the context is interrupted instead of answered.
            moduleContext.interrupt();
        } else {
            String account = moduleContext.optString("account");
            // A set value of true adds the account to the muted list, and false removes it.
            boolean setTo = moduleContext.optBoolean("set");
            MemberOption memberOption = new MemberOption(roomId, account);
            NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(setTo, memberOption).setCallback(new RequestCallback<ChatRoomMember>() {
                @Override
                public void onSuccess(ChatRoomMember param) {
                    moduleContext.success(SUCCESS, true, true);
                }

                @Override
                public void onFailed(int code) {
                    moduleContext.success(ERROR, true, true);
                }

                @Override
                public void onException(Throwable exception) {
                    moduleContext.success(ERROR, true, true);
                }
            });
        }
    }

    /**
     * 退出直播间
     * @param moduleContext moduleContext
     */
    public void jsmethod_exitChatRoom(UZModuleContext moduleContext) {
        // Clears the message and event callbacks so that nothing further is delivered to them.
        if (msgCallBack != null) {
            msgCallBack.interrupt();
            msgCallBack = null;
        }
        if (eventCallBack != null) {
            eventCallBack.interrupt();
            eventCallBack = null;
        }
        // Unregistering works because the same observer field instances that were registered on
        // entry are passed again.
        registerListener(false);
        // exitChatRoom receives roomId before it is cleared. After this, setMute and sendMessage
        // refuse to act until the next entry.
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        roomId = null;
    }

    /**
     *发送消息
     * @param moduleContext moduleContext
     */
    public void jsmethod_sendMessage(final UZModuleContext moduleContext) {
        String content = moduleContext.optString("content");
        final JSONObject jsonObject = new JSONObject();
        final ChatRoomMessage textMessage;
        try {
            // The checks run in order: no room gives 直播间异常, then an empty account gives 游客无法发送消息.
            // Each replies through error and returns before anything is sent.
            if (roomId == null) {
                jsonObject.put("err", "直播间异常");
                moduleContext.error(jsonObject, true);
                return;
            }
            if (TextUtils.isEmpty(account)) {
                jsonObject.put("err", "游客无法发送消息");
                moduleContext.error(jsonObject, true);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, content);
        // Success answers with an empty string. Failures reuse jsonObject, which on this path
        // holds no err because both checks passed.
        NIMClient.getService(ChatRoomService.class).sendMessage(textMessage, true).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            moduleContext.success("", false, true);
                        }

                        @Override
                        public void onFailed(int code) {
                            moduleContext.error(jsonObject, true);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            moduleContext.error(jsonObject, true);
                        }
                    });
    }

    /**
     * 发送自定义消息
     * @param moduleContext moduleContext
     */
    public void jsmethod_sendCustomMessage(UZModuleContext moduleContext) {
        final String content = moduleContext.optString("content");
        // The custom message carries the content as its attachment.
        ChatRoomMessage customMessage = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomId, new MsgAttachment() {
            // toJson returns content unchanged whatever the send flag, so the script's text is
            // exactly the attachment body.
            @Override
            public String toJson(boolean send) {
                return content;
            }
        });

        // The reply comes from sendWithCode, as code 0 or -1.
        sendWithCode(customMessage, moduleContext);
    }

    /**
     * 注册监听事件
     * @param register 是否注册
     */
    private void registerListener(boolean register) {
        //设置监听
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeReceiveMessage(incomingChatRoomMsg, register);
        //设置状态改变监听
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(onlineStatus, register);
        //设置被踢监听
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeKickOutEvent(kickOutObserver, register);
    }

    /**
     *接收消息监听器
     */
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            // Each message is handled on its own, and continue moves on to the next one.
            for(ChatRoomMessage msg : messages) {
                MsgTypeEnum type = msg.getMsgType();
                ChatRoomMessageExtension extension = msg.getChatRoomMessageExtension();
                String senderNickName = extension.getSenderNick();
                String sender = msg.getFromAccount();
                // Without msgCallBack, every message is read but none is reported.
                if (msgCallBack != null) {
                    // Text maps to type 0 with content, sender and nickname; tip maps to type 10
                    // without a nickname.
                    if (type == MsgTypeEnum.text) {
                        msgCallBack.success("{\"content\":\"" + escapeJson(msg.getContent()) + "\",\"type\":0,\"fromAccount\":\"" + sender + "\",\"fromNick\":\"" + escapeJson(senderNickName) + "\"}",true, false);

                    } else if (type == MsgTypeEnum.tip) {
                        msgCallBack.success("{\"content\":\"" + escapeJson(msg.getContent()) + "\",\"type\":10,\"fromAccount\":\"" + sender + "\"}", true, false);

                    } else if (type == MsgTypeEnum.notification) {
                        // The cast relies on notification messages carrying a
                        // NotificationAttachment.
                        NotificationAttachment attachment = (NotificationAttachment) msg.getAttachment();
                        NotificationType notificationType = attachment.getType();


                        // Member joins report type 301 with the operator and only the first
                        // target, so targets [u1, u2] yield target u1. A join whose sender equals
                        // the stored account, meaning this user's own, is dropped.
                        if (notificationType == NotificationType.ChatRoomMemberIn) {
                            if (sender.equals(account)) {
                                continue;
                            }
                            String operator = ((ChatRoomRoomMemberInAttachment) attachment).getOperator();
                            String operatorNick = ((ChatRoomRoomMemberInAttachment) attachment).getOperatorNick();
                            List<String> targets = ((ChatRoomRoomMemberInAttachment) attachment).getTargets();
                            List<String> targetNickNames = ((ChatRoomRoomMemberInAttachment) attachment).getTargetNicks();

                            // Null or empty lists leave target and targetNick null. Both are then
                            // written as the text null: targetNick via escapeJson, target by plain
                            // concatenation.
                            String target = null;
                            String targetNick = null;
                            if (targets != null && targets.size() > 0) {
                                target = targets.get(0);
                            }
                            if (targetNickNames != null && targetNickNames.size() > 0) {
                                targetNick = targetNickNames.get(0);
                            }

                            msgCallBack.success("{\"type\":301,\"fromAccount\":\"" + operator + "\",\"fromNick\":\"" + escapeJson(operatorNick) + "\",\"target\":\"" + target + "\",\"targetNick\":\"" + escapeJson(targetNick) + "\"}",true, false);
                            continue;
                        } else if (notificationType == NotificationType.ChatRoomMemberExit) {
                            // This user's own exit is dropped. Other exits fall through to the
                            // queue check below and are reported only if their attachment is a
                            // queue change.
                            if (sender.equals(account)) {
                                continue;
                            }
                        }

                        // Queue change notices use notificationType.getValue() as the type and add
                        // the message content. Any other notification is not reported.
                        if (attachment instanceof ChatRoomQueueChangeAttachment) {
                            String operator = ((ChatRoomQueueChangeAttachment) attachment).getOperator();
                            String operatorNick = ((ChatRoomQueueChangeAttachment) attachment).getOperatorNick();
                            List<String> targets = ((ChatRoomQueueChangeAttachment) attachment).getTargets();
                            List<String> targetNickNames = ((ChatRoomQueueChangeAttachment) attachment).getTargetNicks();
                            String target = null;
                            String targetNick = null;
                            if (targets != null && targets.size() > 0) {
                                target = targets.get(0);
                            }
                            if (targetNickNames != null && targetNickNames.size() > 0) {
                                targetNick = targetNickNames.get(0);
                            }
                            msgCallBack.success("{\"content\":\"" + escapeJson(msg.getContent()) + "\",\"type\":" + notificationType.getValue() + ",\"fromAccount\":\"" + operator + "\",\"fromNick\":\"" + escapeJson(operatorNick) + "\",\"target\":\"" + target + "\",\"targetNick\":\"" + escapeJson(targetNick) + "\"}",true,false);

                        }
                    }
                }
            }

        }
    };

    /**
     * 状态改变的监听器
     */
    private Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData data) {
            // Only UNLOGIN and LOGINED are reported; every other status is ignored.
            if (data.status == StatusCode.UNLOGIN) {
                // The current room's enter error code decides the event: the six listed codes give
                // type -1, and any other code gives type 7.
                int errorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId);
                switch (errorCode) {
                    case 13001:
                    case 13002:
                    case 13003:
                    case 403:
                    case 404:
                    case 414:
                        if(eventCallBack != null) {
                            eventCallBack.success("{\"type\":-1}", true, false);
                        }
                        break;
                    default:
                        if(eventCallBack != null) {
                            eventCallBack.success("{\"type\":7}", true, false);
                        }
                        break;
                }

            } else if (data.status == StatusCode.LOGINED) {
                // LOGINED reports type 6.
                if(eventCallBack != null) {
                    eventCallBack.success("{\"type\":6}", true, false);
                }
            }
        }
    };

    /**
     * 被踢事件监听
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // Kick reasons map to types 1 to 4, and UNKNOWN is sent as the string "UNKNOWN". Any
            // other reason, or a missing eventCallBack, sends nothing.
            if(eventCallBack != null) {
                switch (chatRoomKickOutEvent.getReason()) {
                    case UNKNOWN:
                        eventCallBack.success("{\"type\":\"UNKNOWN\"}", true, false);
                        break;
                    case CHAT_ROOM_INVALID:
                        eventCallBack.success("{\"type\":1}", true, false);
                        break;
                    case KICK_OUT_BY_MANAGER:
                        eventCallBack.success("{\"type\":2}", true, false);
                        break;
                    case KICK_OUT_BY_CONFLICT_LOGIN:
                        eventCallBack.success("{\"type\":3}", true, false);
                        break;
                    case ILLEGAL_STAT:
                        eventCallBack.success("{\"type\":4}", true, false);
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
