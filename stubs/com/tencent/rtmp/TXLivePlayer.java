package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the player. No stream is decoded: a play
 * begins once the stream's host and port take a connection.
 */
public class TXLivePlayer {

    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;
    private static final int CONNECT_TIMEOUT = 3000;

    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private ITXLivePlayListener playListener;
    private int renderMode;
    private String playUrl;
    private int playType;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        playUrl = url;
        playType = type;
        int event = PLAY_EVT_PLAY_BEGIN;
        Bundle param = new Bundle();
        param.putString("EVT_MSG", "play began");
        try (Socket socket = new Socket()) {
            URI uri = new URI(url);
            int port = uri.getPort() != -1 ? uri.getPort() : "rtmp".equals(uri.getScheme()) ? 1935
                    : "https".equals(uri.getScheme()) ? 443 : 80;
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT);
        } catch (Exception e) {
            event = PLAY_ERR_NET_DISCONNECT;
            param.putString("EVT_MSG", "network lost: " + e.getMessage());
        }
        if (playListener != null) {
            playListener.onPlayEvent(event, param);
        }
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playUrl = null;
        return 0;
    }
}
