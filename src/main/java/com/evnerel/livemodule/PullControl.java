/*
 * Plays a live or on-demand stream in a view placed in the current window, driven by jsmethod_
 * calls from the script layer. initPuller creates the player, its cache config and its video view,
 * and wires them together. startPull and stopPull start and stop playback, and resize moves the
 * view. Player events are sent as JSON to the context saved by addPullEventListener. startPull and
 * destroyPuller use the player without a null check, so initPuller must succeed before either
 * runs. destroyPuller tears everything down, and onClean releases nothing.
 */
package com.evnerel.livemodule;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PullControl extends UZModule{

    public static final int ACTIVITY_TYPE_PUBLISH = 1;
    public static final int ACTIVITY_TYPE_LIVE_PLAY = 2;
    public static final int ACTIVITY_TYPE_VOD_PLAY = 3;
    public static final int ACTIVITY_TYPE_LINK_MIC = 4;
    public static final int ACTIVITY_TYPE_REALTIME_PLAY = 5;
    private TXLivePlayer mLivePlayer = null;
    /**
     * Holds the play type passed to startPlay, always one of 0 to 4, with 1 as the default.
     */
    private int mPlayType = 1;
    private boolean mIsPlaying;
    private long mStartPlayTS;
    private TXLivePlayConfig mPlayConfig;
    private TXCloudVideoView mPlayerView;

    /**
     * The fast and smooth times are the lower and upper bounds, in seconds, for the player's
     * automatic cache adjustment set up in initPuller.
     */
    private static final float CACHE_TIME_FAST = 1.0f;                  // 极速
    private static final int CACHE_STRATEGY_FAST = 1;                   // 极速
    private static final float CACHE_TIME_SMOOTH = 5.0f;                // 流畅
    private static final int CACHE_STRATEGY_SMOOTH = 2;                 // 流畅
    private static final int CACHE_STRATEGY_AUTO = 3;                   // 自动

    /**
     * Holds the context from the latest addPullEventListener call; each call replaces the earlier
     * one, and destroyPuller clears it.
     */
    private UZModuleContext eventCallBack;


    private ITXLivePlayListener livePlayListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            // Events are dropped when no listener context has been saved.
            if (eventCallBack != null) {
                JSONObject ret = new JSONObject();
                try{
                    ret.put("eventId",event);
                    JSONObject data = new JSONObject();
                    // Every Bundle entry is copied into "data", so the reply looks like
                    // {"eventId":...,"data":{...}}. If a put throws, copying stops and the partial
                    // object is still sent.
                    Set<String> keys = param.keySet();
                    for (String key : keys){
                        data.put(key,param.get(key));
                    }
                    ret.put("data",data);
                }catch (JSONException e){

                }
                // Unlike the one-off replies, this passes false, and destroyPuller later ends the
                // callback with interrupt.
                eventCallBack.success(ret,false);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    };


    public PullControl(UZWebView uzWebView) {
        super(uzWebView);
    }

    /**
     * 1.初始化播放器
     * @param moduleContext
     */
    public void jsmethod_initPuller(UZModuleContext moduleContext) {
        Context context = moduleContext.getContext();
        // Building runs only when the player or view is null, and destroyPuller clears both
        // together.
        if (mLivePlayer == null || mPlayerView == null) {
            try {
                // Missing rect data throws and is reported as code -1. An invalid backgroundColor
                // makes parseColor throw after the player and view exist, so the reply is -1 and a
                // later initPuller skips building because both fields are now set.
                JSONObject rectObject = moduleContext.optJSONObject("rect");
                int x = rectObject.getInt("x");
                int y = rectObject.getInt("y");
                int w = rectObject.getInt("w");
                int h = rectObject.getInt("h");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        w,
                        h);
                params.leftMargin = x;
                params.topMargin = y;
                String fixedOn = moduleContext.optString("fixedOn");
                boolean fixed = moduleContext.optBoolean("fixed", true);
                mLivePlayer = new TXLivePlayer(context);
                mPlayConfig = new TXLivePlayConfig();
                mPlayerView = new TXCloudVideoView(context);
                // The player adjusts its cache time itself, between 1 and 5 seconds.
                mPlayConfig.setAutoAdjustCacheTime(true);
                mPlayConfig.setMaxAutoAdjustCacheTime(CACHE_TIME_SMOOTH);
                mPlayConfig.setMinAutoAdjustCacheTime(CACHE_TIME_FAST);
                mLivePlayer.setPlayerView(mPlayerView);
                mLivePlayer.setConfig(mPlayConfig);
                mLivePlayer.setPlayListener(livePlayListener);
                // Any value other than 1 becomes 0, e.g. renderMode 2 is treated as 0.
                int renderMode = moduleContext.optInt("renderMode", 0);
                // 渲染模式: 1 或 0
                mLivePlayer.setRenderMode(renderMode == 1 ? 1 : 0);
                String backgroundColor = moduleContext.optString("backgroundColor", null);
                if (backgroundColor != null) {
                    mPlayerView.setBackgroundColor(Color.parseColor(backgroundColor));
                }
                insertViewToCurWindow(mPlayerView, params, fixedOn, fixed);
                moduleContext.success("{\"code\":0}", true, true);
            } catch (Exception e) {
                moduleContext.success("{\"code\":-1}", true, true);
            }
        }
    }

    /**
     * 开始拉流
     * @param moduleContext
     url 地址
     type 拉流类型
     */
    public void jsmethod_startPull(UZModuleContext moduleContext) {
        String playUrl = moduleContext.optString("url");
        int type = moduleContext.optInt("type", 1);
        // Types 0 to 4 are kept as given; anything else, e.g. 7, falls back to 1.
        if (type == 0) {
            mPlayType = 0;
        } else if (type == 1) {
            mPlayType = 1;
        } else if (type == 2) {
            mPlayType = 2;
        } else if (type == 3) {
            mPlayType = 3;
        } else if (type == 4) {
            mPlayType = 4;
        } else {
            mPlayType = 1;
        }

        // initPuller must have run first, because mLivePlayer is used here without a null check.
        // The listener is attached again, since stopPull removes it.
        mLivePlayer.setPlayListener(livePlayListener);
        int result = mLivePlayer.startPlay(playUrl, mPlayType);
        // The start time is recorded only when startPlay returns 0.
        if (result == 0) {
            mStartPlayTS = System.currentTimeMillis();
        }
    }

    /**
     * 结束拉流
     * @param moduleContext
     */
    public void jsmethod_stopPull(UZModuleContext moduleContext) {
        if (mLivePlayer != null) {
            // The listener is removed before stopping, so events raised while stopping are not
            // forwarded. initPuller and startPull attach it again.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
        // The flag is cleared even when no player exists.
        mIsPlaying = false;
    }

    /**
     * 改变播放器大小
     * @param moduleContext
     {
     x:0,     //必选-(int),原点坐标x
     y: 0,     //必选-(int),原点坐标y
     w: 320,    //必选-(int),宽度
     h: 240  //必选-(int),高度
     }
     */
    public void jsmethod_resize(UZModuleContext moduleContext) {

        // Bad rect input is swallowed without a reply, and nothing changes when the view has not
        // been created.
        try {
            JSONObject rectObject = moduleContext.optJSONObject("rect");
            moduleContext.optBoolean("animate",false);
            moduleContext.optInt("duration",0);
            int x = rectObject.getInt("x");
            int y = rectObject.getInt("y");
            int w = rectObject.getInt("w");
            int h = rectObject.getInt("h");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    w,
                    h);
            params.leftMargin = x;
            params.topMargin = y;
            if (mPlayerView != null) {
                mPlayerView.setLayoutParams(params);
                mPlayerView.requestLayout();
            }
        }catch (Exception e){

        }
    }
    /**
     * 添加事件监听, 回调 eventId 和 data
     */
    public void jsmethod_addPullEventListener(UZModuleContext moduleContext) {
        // Only one listener context is kept; a new call replaces the previous one.
        eventCallBack = moduleContext;
    }


    /**
     * 销毁播放器视图
     * @param moduleContext
     */
    public void jsmethod_destroyPuller(UZModuleContext moduleContext) {
        // Stopping first detaches the listener and stops playback. The view is then unbound from
        // the player before it is removed from the window and destroyed. Clearing both fields lets
        // initPuller build again.
        jsmethod_stopPull(moduleContext);
        mLivePlayer.setPlayerView(null);
        removeViewFromCurWindow(mPlayerView);
        mPlayerView.onDestroy();
        mPlayerView = null;
        mLivePlayer = null;
        if (eventCallBack != null) {
            // interrupt ends the stored event callback before the reference is dropped.
            eventCallBack.interrupt();
            eventCallBack = null;
        }
    }


    /**
     * Nothing is released here, so the player and view are freed only through destroyPuller.
     */
    @Override
    protected void onClean() {
    }

}
