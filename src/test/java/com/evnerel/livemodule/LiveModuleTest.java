/*
 * Drives the liveModule module through Engine in window "w". Pusher state is read from the
 * module's private control field and from the mLivePusher object inside it by field name, so a
 * field rename breaks these checks. Most tests begin with preview(): initPusher followed by
 * startPreview on a 10,20 320x240 rect. A reply of "[]" means the module sent nothing.
 */
package com.evnerel.livemodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.evnerel.example.Engine;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tencent.rtmp.TXLiveBase;
import com.uzmap.pkg.uzcore.UZWebView;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LiveModuleTest {

    private Engine engine;

    @Before
    public void setUp() throws Exception {
        engine = new Engine(null);
    }

    private List<String> call(String method, String param) throws Exception {
        return engine.call("w", "liveModule", method, param);
    }

    /**
     * Read fresh on every use, so it reflects whatever control object the module holds at that
     * moment.
     */
    private Object control() throws Exception {
        return ReflectionHelpers.getField(engine.module("w", "liveModule"), "control");
    }

    /**
     * The result is cast unchecked to the caller's type, so a wrong type only fails where the
     * value is used.
     */
    private <T> T pusher(String field) throws Exception {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(control(), "mLivePusher"), field);
    }

    private List<String> preview() throws Exception {
        call("initPusher", "{}");
        return call("startPreview", "{rect:{x:10,y:20,w:320,h:240}}");
    }

    @Test
    public void setLicenseAndKeyIsHandedToTheVideoSdk() throws Exception {
        call("setLicenseAndKey", "{licenceURL:'https://licence.invalid/a',licenceKey:'key-a'}");
        assertEquals("https://licence.invalid/a", ReflectionHelpers.getField(TXLiveBase.getInstance(), "licenceUrl"));
        assertEquals("key-a", ReflectionHelpers.getField(TXLiveBase.getInstance(), "licenceKey"));
    }

    @Test
    public void initPusherBuildsOnceAndDownloadsThePauseImage() throws Exception {
        // A local HTTP server on a free port serves a bundled PNG, and the counter goes up after
        // each complete response.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/filter_white.png"));
        final AtomicInteger downloads = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pause.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
                downloads.incrementAndGet();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pause.png";
        call("initPusher", "{resolution:'high',pauseImageUrl:'" + url + "'}");
        Object first = control();
        // The second initPusher uses another resolution. The control object must still be the
        // first one, and videoQuality must read 2 after both calls.
        call("initPusher", "{resolution:'standard',pauseImageUrl:'" + url + "'}");
        // The download is not done when call returns, so the test polls up to 100 times 50 ms,
        // five seconds in all, and stops polling at the first download.
        for (int i = 0; i < 100 && downloads.get() == 0; i++) {
            Thread.sleep(50);
        }
        server.stop(0);
        assertEquals(first, control());
        assertEquals(2, (int) pusher("videoQuality"));
        assertEquals(1, downloads.get());
    }

    @Test
    public void startPreviewInsertsTheViewOnce() throws Exception {
        assertEquals("[{\"code\":0}]", preview().toString());
        // A second startPreview sends no reply and adds no view. The single child keeps the first
        // rect: 10,20 at 320x240.
        assertEquals("[]", call("startPreview", "{rect:{x:0,y:0,w:1,h:1}}").toString());
        RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) engine.window("w").getChildAt(0).getLayoutParams();
        assertEquals("1 10 20 320 240", engine.window("w").getChildCount() + " " + frame.leftMargin + " " + frame.topMargin
                + " " + frame.width + " " + frame.height);
        assertNotNull(pusher("preview"));
    }

    @Test
    public void startPreviewWithABadRectAnswersMinusOne() throws Exception {
        call("initPusher", "{}");
        // A rect without w and h answers code -1 with an errmsg, and no view is added.
        List<String> replies = call("startPreview", "{rect:{x:0,y:0}}");
        assertTrue(replies.toString(), replies.get(0).startsWith("{\"code\":-1,\"errmsg\":"));
        assertEquals(0, engine.window("w").getChildCount());
    }

    @Test
    public void previewAndPushControlsAreHandedToThePusher() throws Exception {
        preview();
        call("pausePush", "{}");
        assertTrue((Boolean) pusher("paused"));
        call("resumePush", "{}");
        call("stopPreview", "{}");
        // stopPreview after a pause and resume leaves paused false and preview null. stopPush then
        // hides the view with GONE instead of removing it.
        assertEquals("false null", pusher("paused") + " " + pusher("preview"));
        call("stopPush", "{}");
        assertEquals(View.GONE, engine.window("w").getChildAt(0).getVisibility());
    }

    @Test
    public void startPushChecksTheUrlAndMeetsTheLicenceCheck() throws Exception {
        preview();
        // An http URL is refused with a toast and no reply. An rtmp URL also sends no reply but
        // shows no further toast, so the count stays at 1.
        assertEquals("[]", call("startPush", "{url:'http://127.0.0.1/live'}").toString());
        assertEquals("推流地址不合法，目前支持rtmp推流!", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", call("startPush", "{url:'rtmp://127.0.0.1/live/a'}").toString());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void getPushUrlAndIsPublishingAnswer() throws Exception {
        preview();
        call("startPush", "{url:'rtmp://127.0.0.1/live/a'}");
        // org.json escapes each slash as \/, and isPublishing answers the string "false", not a
        // boolean.
        assertEquals("[{\"pushURL\":\"rtmp:\\/\\/127.0.0.1\\/live\\/a\"}]", call("getPushUrl", "{}").toString());
        assertEquals("[{\"isPublishing\":\"false\"}]", call("isPublishing", "{}").toString());
    }

    @Test
    public void enableMuteAndSwitchCameraAreHandedOn() throws Exception {
        preview();
        call("startPush", "{url:'rtmp://127.0.0.1/live/a'}");
        // Mute is off after the first push. Pushing again after enableMute turns it on, and
        // switchCamera moves away from the front camera.
        assertEquals(false, pusher("mute"));
        call("enableMute", "{enableMute:true}");
        call("startPush", "{url:'rtmp://127.0.0.1/live/a'}");
        assertEquals("[{\"result\":true}]", call("switchCamera", "{}").toString());
        assertEquals("true false", pusher("mute") + " " + pusher("frontCamera"));
    }

    @Test
    public void configFilterDecodesTheFilterImage() throws Exception {
        preview();
        // Filter type 9 with rate 0.5 decodes a 4x4 bitmap and sets the ratio to 0.5; type 18
        // clears the bitmap.
        call("configFilter", "{filterType:9,rate:0.5}");
        Bitmap filter = pusher("filter");
        assertEquals("4x4 0.5", filter.getWidth() + "x" + filter.getHeight() + " " + pusher("specialRatio"));
        call("configFilter", "{filterType:18,rate:0.5}");
        assertNull(pusher("filter"));
    }

    @Test
    public void configBeautyAndCloseBeautyAreHandedOn() throws Exception {
        preview();
        call("configBeauty", "{beautyStyle:1,beautyLevel:7}");
        // The pusher's beauty array holds style, level and two values of 5. A negative style or
        // closeBeauty sets all four to 0.
        assertArrayEquals(new int[] {1, 7, 5, 5}, (int[]) pusher("beauty"));
        call("configBeauty", "{beautyStyle:-1,beautyLevel:7}");
        assertArrayEquals(new int[] {0, 0, 0, 0}, (int[]) pusher("beauty"));
        call("configBeauty", "{beautyStyle:2}");
        call("closeBeauty", "{}");
        assertArrayEquals(new int[] {0, 0, 0, 0}, (int[]) pusher("beauty"));
    }

    @Test
    public void pushEventsReachThePage() throws Exception {
        preview();
        List<String> events = call("addPushEventListener", "{}");
        call("startPush", "{url:'rtmp://127.0.0.1/live/a'}");
        assertEquals("[{\"eventId\":1003,\"data\":{\"EVT_MSG\":\"camera opened\"}}]", events.toString());
    }

    @Test
    public void callsBeforeInitPusherDoNothing() throws Exception {
        for (String method : new String[] {"startPreview", "startPush", "getPushUrl", "isPublishing", "switchCamera",
                "stopPreview", "pausePush", "configFilter", "configBeauty", "addPushEventListener"}) {
            // The shared param carries both a rect and a url, so the missing pusher is the only
            // reason these calls stay silent.
            assertEquals(method, "[]", call(method, "{rect:{x:0,y:0,w:1,h:1},url:'rtmp://127.0.0.1/a'}").toString());
        }
        assertEquals(0, engine.window("w").getChildCount());
    }

    @Test
    public void closingTheWindowRemovesTheViewAndThePusher() throws Exception {
        preview();
        Object module = engine.module("w", "liveModule");
        UZWebView window = engine.window("w");
        // close() runs onClean, which empties the window and nulls control. The window reference
        // is kept first because close also drops it from the Engine.
        engine.close();
        assertEquals(0, window.getChildCount());
        assertNull(ReflectionHelpers.getField(module, "control"));
    }
}
