package com.tencent.rtmp;

import android.content.Context;

/**
 * Stand-in for the video SDK (the served build is an Android archive whose native libraries are
 * ARM Android builds that cannot load on the JVM): the licence. The licence server's stand-in
 * always refuses, so no licence set here is ever valid.
 */
public class TXLiveBase {

    private static final TXLiveBase INSTANCE = new TXLiveBase();

    private String licenceUrl;
    private String licenceKey;

    public static TXLiveBase getInstance() {
        return INSTANCE;
    }

    public void setLicence(Context context, String url, String key) {
        licenceUrl = url;
        licenceKey = key;
    }

    public String getLicenceInfo(Context context) {
        return "licence not valid: " + licenceUrl;
    }
}
