package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the recorder, one for the app, with the camera
 * and microphone in place of a device's. Recording is behind the licence check, which always
 * refuses here, so nothing records and no part is added.
 */
public class TXUGCRecord {

    private static final int LICENCE_REFUSED = -5;
    private static final int NOT_RECORDING = -1;

    private static TXUGCRecord sInstance;

    private TXRecordCommon.TXUGCCustomConfig config;
    private TXCloudVideoView preview;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private boolean frontCamera;
    private int micVolume;
    private int reverb;
    private int voiceChangerType;
    private String bgmPath;
    private int bgmVolume;

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TXUGCRecord();
        }
        return sInstance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        this.config = config;
        preview = view;
        frontCamera = config.isFront;
        return 0;
    }

    public void stopCameraPreview() {
        preview = null;
    }

    public int startRecord(String videoPath, String videoPartsFolder, String coverPath) {
        return LICENCE_REFUSED;
    }

    public int pauseRecord() {
        return NOT_RECORDING;
    }

    public int resumeRecord() {
        return NOT_RECORDING;
    }

    public int stopRecord() {
        return NOT_RECORDING;
    }

    public boolean switchCamera(boolean isFront) {
        if (preview == null) {
            return false;
        }
        frontCamera = isFront;
        return true;
    }

    public boolean setMicVolume(int volume) {
        if (preview == null) {
            return false;
        }
        micVolume = volume;
        return true;
    }

    /**
     * Hands the listener a frame of the preview's size; without a preview there is no frame.
     */
    public void snapshot(TXRecordCommon.ITXSnapshotListener listener) {
        if (preview != null) {
            ViewGroup.LayoutParams params = preview.getLayoutParams();
            listener.onSnapshot(Bitmap.createBitmap(Math.max(1, params.width), Math.max(1, params.height), Bitmap.Config.ARGB_8888));
        }
    }

    public void setReverb(int type) {
        reverb = type;
    }

    public void setVoiceChangerType(int type) {
        voiceChangerType = type;
    }

    /**
     * @return the music's length in ms, read from its WAV header, or -1 when it cannot be read
     */
    public int setBGM(String path) {
        bgmPath = null;
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                return -1;
            }
            in.skipBytes(8);
            long byteRate = 0;
            while (true) {
                in.readFully(id);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(id, "US-ASCII");
                if ("data".equals(chunk) && byteRate > 0) {
                    bgmPath = path;
                    return (int) ((size & 0xffffffffL) * 1000 / byteRate);
                }
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(8);
                    byteRate = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                    size -= 12;
                }
                in.skipBytes(size);
            }
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean playBGMFromTime(int startTime, int endTime) {
        return bgmPath != null;
    }

    public boolean pauseBGM() {
        return bgmPath != null;
    }

    public boolean resumeBGM() {
        return bgmPath != null;
    }

    public boolean stopBGM() {
        return bgmPath != null;
    }

    public boolean setBGMVolume(int volume) {
        bgmVolume = volume;
        return bgmPath != null;
    }
}
