/*
 * Reads appKey and appSecret from the chatRoom feature settings when the application is created.
 * It stores both in ChatRoomControl's static fields and initialises NIMClient with the key, so the
 * SDK is ready before the module's methods reach ChatRoomService.
 */
package com.evnerel.chatroom;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class ChatRoomDelegate extends ApplicationDelegate {

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        super.onApplicationCreate(context, appInfo);
        String appKey = appInfo.getFeatureValue("chatRoom", "appKey");
        String appSecret = appInfo.getFeatureValue("chatRoom", "appSecret");

        SDKOptions options = new SDKOptions();
        ChatRoomControl.APP_KEY = appKey;
        options.appKey = appKey;

        ChatRoomControl.APP_SECRET = appSecret;
        NIMClient.init(context, null, options);

    }
}
