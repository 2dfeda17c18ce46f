package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the player's events.
 */
public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
