package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

import java.io.File;

/**
 * Stand-in for the app engine's module base (the engine is served nowhere). The engine creates one
 * module object per page window and calls onClean when that window closes.
 */
public class UZModule {

    protected Context mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getContext();
    }

    /**
     * fixedOn names a frame of the window and fixed keeps the view still while the page scrolls;
     * this window has one layer and does not scroll, so both only matter to the real engine.
     */
    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        mWebView.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        mWebView.removeView(view);
    }

    /**
     * fs:// is the app's own storage and cache:// its cache; any other path stays as it is.
     */
    public String makeRealPath(String path) {
        if (path.startsWith("fs://")) {
            return new File(mContext.getFilesDir(), path.substring(5)).getPath();
        }
        if (path.startsWith("cache://")) {
            return new File(mContext.getCacheDir(), path.substring(8)).getPath();
        }
        return path;
    }

    protected void onClean() {
    }
}
