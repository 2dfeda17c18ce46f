package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

/**
 * Stand-in for the app engine's app-start hook (the engine is served nowhere): the engine runs each
 * registered delegate once when the app starts.
 */
public class ApplicationDelegate {

    public void onApplicationCreate(Context context, AppInfo appInfo) {
    }
}
