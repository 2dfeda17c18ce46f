package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app engine's call context (the engine is served nowhere): the page's parameters,
 * read with the opt* methods, and the page's callback. A reply with delete true, or interrupt(),
 * releases the callback, and later replies are dropped.
 */
public class UZModuleContext extends JSONObject {

    private final Context mContext;
    private boolean mReleased;

    public UZModuleContext(String params, Context context) throws JSONException {
        super(params);
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void success(String json, boolean isJson, boolean delete) {
        Object ret = json;
        if (isJson) {
            try {
                ret = new JSONObject(json);
            } catch (JSONException e) {
                // The page gets the text as it is.
            }
        }
        reply(ret, null, delete);
    }

    public void success(JSONObject json, boolean delete) {
        reply(json, null, delete);
    }

    public void error(JSONObject err, boolean delete) {
        reply(null, err, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        reply(ret, err, delete);
    }

    public void interrupt() {
        mReleased = true;
    }

    private void reply(Object ret, JSONObject err, boolean delete) {
        if (!mReleased) {
            mReleased = delete;
            onReply(ret, err);
        }
    }

    /**
     * The page's callback: the engine that made this context hands ret and err on to the page.
     */
    protected void onReply(Object ret, JSONObject err) {
    }
}
