/*
 * Drives the pullControl module through Engine in window "w". initPuller places one view from a
 * rect and an optional background colour, and frame() reads that first child's layout as "x,y
 * wxh". Player state is read from the module's mLivePlayer field by name. Event lists from
 * addPullEventListener keep filling during later calls.
 */
package com.evnerel.livemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;

import com.evnerel.example.Engine;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PullControlTest {

    private Engine engine;

    @Before
    public void setUp() throws Exception {
        engine = new Engine(null);
    }

    private List<String> call(String method, String param) throws Exception {
        return engine.call("w", "pullControl", method, param);
    }

    private String frame() {
        RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) engine.window("w").getChildAt(0).getLayoutParams();
        return frame.leftMargin + "," + frame.topMargin + " " + frame.width + "x" + frame.height;
    }

    @Test
    public void initPullerInsertsTheView() throws Exception {
        // '#ff0000' becomes Color.RED as the view's background, at margins 5,6 and size 320x180.
        assertEquals("[{\"code\":0}]", call("initPuller", "{rect:{x:5,y:6,w:320,h:180},backgroundColor:'#ff0000'}").toString());
        assertEquals("5,6 320x180", frame());
        assertEquals(Color.RED, ((ColorDrawable) engine.window("w").getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void initPullerWithABadColourOrRectAnswersMinusOne() throws Exception {
        // A rect without size and an unparseable colour both answer -1 and add no view.
        assertEquals("[{\"code\":-1}]", call("initPuller", "{rect:{x:0,y:0}}").toString());
        assertEquals("[{\"code\":-1}]", call("initPuller", "{rect:{x:0,y:0,w:1,h:1},backgroundColor:'red-ish'}").toString());
        assertEquals(0, engine.window("w").getChildCount());
    }

    @Test
    public void startPullPassesThePlayersEventsOn() throws Exception {
        call("initPuller", "{rect:{x:0,y:0,w:1,h:1}}");
        List<String> events = call("addPullEventListener", "{}");
        // A socket listens on a free local port with backlog 1 only while startPull runs. The 2004
        // event is already in the list when the call returns, and type 0 is stored as the player's
        // playType.
        try (ServerSocket stream = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            call("startPull", "{url:'rtmp://127.0.0.1:" + stream.getLocalPort() + "/live/a',type:0}");
        }
        assertEquals("[{\"eventId\":2004,\"data\":{\"EVT_MSG\":\"play began\"}}]", events.toString());
        assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(engine.module("w", "pullControl"), "mLivePlayer"), "playType"));
    }

    @Test
    public void startPullAfterStopPullStillReportsALostNetwork() throws Exception {
        call("initPuller", "{rect:{x:0,y:0,w:1,h:1}}");
        List<String> events = call("addPullEventListener", "{}");
        int port;
        // The socket is closed at once, so nothing listens on that port.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        call("startPull", "{url:'rtmp://127.0.0.1:" + port + "/live/a'}");
        call("stopPull", "{}");
        call("startPull", "{url:'rtmp://127.0.0.1:" + port + "/live/a'}");
        // Two starts with a stop between them yield exactly two events, and the second still
        // starts with eventId -2301.
        assertEquals(2, events.size());
        assertEquals(true, events.get(1).startsWith("{\"eventId\":-2301,"));
    }

    @Test
    public void stopResizeAndDestroyPuller() throws Exception {
        call("initPuller", "{rect:{x:0,y:0,w:1,h:1}}");
        Object player = ReflectionHelpers.getField(engine.module("w", "pullControl"), "mLivePlayer");
        call("stopPull", "{}");
        // stopPull clears the player's listener.
        assertNull(ReflectionHelpers.getField(player, "playListener"));
        call("resize", "{rect:{x:7,y:8,w:90,h:60}}");
        assertEquals("7,8 90x60", frame());
        call("destroyPuller", "{}");
        assertEquals(0, engine.window("w").getChildCount());
        // After destroyPuller removes the view, a new initPuller succeeds and leaves exactly one
        // child.
        assertEquals("[{\"code\":0}]", call("initPuller", "{rect:{x:0,y:0,w:1,h:1}}").toString());
        assertEquals(1, engine.window("w").getChildCount());
    }
}
