package com.tencent.rtmp.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the view that shows a camera or a stream.
 * No picture is rendered here.
 */
public class TXCloudVideoView extends FrameLayout {

    private boolean showLog;

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public void showLog(boolean show) {
        showLog = show;
    }

    /**
     * Nothing is rendered, so there is nothing to release.
     */
    public void onDestroy() {
    }
}
