package com.tencent.ugc;

import android.content.Context;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the recorder's licence. The licence
 * server's stand-in always refuses, so no licence set here is ever valid.
 */
public class TXUGCBase {

    private static final TXUGCBase INSTANCE = new TXUGCBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXUGCBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }
}
