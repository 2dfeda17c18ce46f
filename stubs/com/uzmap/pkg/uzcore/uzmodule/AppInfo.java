package com.uzmap.pkg.uzcore.uzmodule;

import org.json.JSONObject;

/**
 * Stand-in for the app engine's app information (the engine is served nowhere): the app config, a
 * JSON object of features, each an object of named values.
 */
public class AppInfo {

    private final JSONObject mFeatures;

    public AppInfo(JSONObject features) {
        mFeatures = features;
    }

    public String getFeatureValue(String feature, String param) {
        JSONObject values = mFeatures.optJSONObject(feature);
        return values == null ? null : values.optString(param, null);
    }
}
