package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the pusher, with the camera in place of a
 * device's. It keeps what it is given; pushing is behind the licence check, which always refuses
 * here, so no push runs.
 */
public class TXLivePusher {

    private static final int PUSH_EVT_OPEN_CAMERA_SUCC = 1003;
    private static final int LICENCE_REFUSED = -5;

    private TXLivePushConfig config;
    private int videoQuality;
    private boolean adjustBitrate;
    private boolean adjustResolution;
    private boolean mute;
    private boolean frontCamera = true;
    private int[] beauty = new int[4];
    private Bitmap filter;
    private float specialRatio;
    private ITXLivePushListener pushListener;
    private TXCloudVideoView preview;
    private boolean paused;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public boolean setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        this.videoQuality = quality;
        this.adjustBitrate = adjustBitrate;
        this.adjustResolution = adjustResolution;
        return true;
    }

    public void setPushListener(ITXLivePushListener listener) {
        pushListener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        preview = view;
        if (pushListener != null) {
            Bundle param = new Bundle();
            param.putString("EVT_MSG", "camera opened");
            pushListener.onPushEvent(PUSH_EVT_OPEN_CAMERA_SUCC, param);
        }
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        preview = null;
    }

    public int startPusher(String url) {
        return LICENCE_REFUSED;
    }

    public void stopPusher() {
        paused = false;
    }

    public void pausePusher() {
        paused = true;
    }

    public void resumePusher() {
        paused = false;
    }

    public boolean isPushing() {
        return false;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whitenessLevel, int ruddinessLevel) {
        beauty = new int[] {style, beautyLevel, whitenessLevel, ruddinessLevel};
        return true;
    }

    public void setFilter(Bitmap bitmap) {
        filter = bitmap;
    }

    public void setSpecialRatio(float ratio) {
        specialRatio = ratio;
    }
}
