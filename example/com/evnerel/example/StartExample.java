package com.evnerel.example;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the calls file given as -Dexample.file (a JSON list of {window, module, method,
 * param}) through the engine and prints what the modules answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        Engine engine = new Engine(System.out);
        JSONArray calls = new JSONArray(Engine.read(System.getProperty("example.file", "example/calls.json")));
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            JSONObject param = call.optJSONObject("param");
            engine.call(call.getString("window"), call.getString("module"), call.getString("method"),
                    param == null ? "{}" : param.toString());
        }
        engine.close();
        System.out.println("windows closed");
    }
}
