package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Stand-in for the app engine's page window (the engine is served nowhere). The page itself is not
 * rendered here; the views that modules insert become children of this layout.
 */
public class UZWebView extends RelativeLayout {

    public UZWebView(Context context) {
        super(context);
    }
}
