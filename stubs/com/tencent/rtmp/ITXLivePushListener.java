package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the pusher's events.
 */
public interface ITXLivePushListener {

    void onPushEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
