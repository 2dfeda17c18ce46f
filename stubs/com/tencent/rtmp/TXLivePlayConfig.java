package com.tencent.rtmp;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the player's settings, kept as given.
 */
public class TXLivePlayConfig {

    private boolean autoAdjustCacheTime;
    private float maxAutoAdjustCacheTime;
    private float minAutoAdjustCacheTime;

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        maxAutoAdjustCacheTime = time;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        minAutoAdjustCacheTime = time;
    }
}
