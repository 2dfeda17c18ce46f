package com.tencent.rtmp;

import android.graphics.Bitmap;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the pusher's settings, kept as given.
 */
public class TXLivePushConfig {

    private int videoEncodeGop;
    private int connectRetryCount;
    private int connectRetryInterval;
    private int pauseTime;
    private int pauseFps;
    private Bitmap pauseImg;
    private int hardwareAcceleration;

    public void setVideoEncodeGop(int gop) {
        videoEncodeGop = gop;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }

    public void setConnectRetryInterval(int interval) {
        connectRetryInterval = interval;
    }

    public void setPauseImg(int time, int fps) {
        pauseTime = time;
        pauseFps = fps;
    }

    public void setPauseImg(Bitmap bitmap) {
        pauseImg = bitmap;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }
}
