/*
 * Drives the recordModule module through Engine in window "w". Checks read the recorder singleton
 * returned by TXUGCRecord.getInstance for the test application, by field name. Most tests start
 * the camera preview with RECT first, because preview must be running before these calls reach the
 * recorder. Answers are compared as exact strings, and some carry result or status as a quoted
 * string while others carry a number or boolean.
 */
package com.evnerel.livemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evnerel.example.Engine;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXUGCRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RecordModuleTest {

    private static final String RECT = "{rect:{x:0,y:0,w:64,h:48}}";

    private Engine engine;

    @Before
    public void setUp() throws Exception {
        engine = new Engine(null);
    }

    private List<String> call(String method, String param) throws Exception {
        return engine.call("w", "recordModule", method, param);
    }

    /**
     * The tests assume this is the same instance the module uses, since they read its fields and
     * listeners after module calls.
     */
    private TXUGCRecord recorder() {
        return TXUGCRecord.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void setLicenceIsHandedToTheRecorderSdk() throws Exception {
        call("setLicence", "{licenceURL:'https://licence.invalid/r',licenceKey:'key-r'}");
        assertEquals("https://licence.invalid/r key-r", ReflectionHelpers.getField(TXUGCBase.getInstance(), "licenceUrl")
                + " " + ReflectionHelpers.getField(TXUGCBase.getInstance(), "licenceKey"));
    }

    @Test
    public void startCameraPreviewShowsHidesAndStops() throws Exception {
        call("showPreviewView", "{}");
        assertEquals("请先开始预览", ShadowToast.getTextOfLatestToast());
        // A rect without size answers -2, the first full start answers 0 and a repeated start
        // answers -1. The preview view becomes the window's first child.
        assertEquals("[{\"result\":-2}]", call("startCameraPreview", "{rect:{x:0}}").toString());
        assertEquals("[{\"result\":0}]", call("startCameraPreview", RECT).toString());
        assertEquals("[{\"result\":-1}]", call("startCameraPreview", RECT).toString());
        View view = engine.window("w").getChildAt(0);
        call("hidePreviewView", "{}");
        // Hiding makes the view INVISIBLE rather than GONE; only stopCameraPreview removes it.
        assertEquals(View.INVISIBLE, view.getVisibility());
        call("showPreviewView", "{}");
        assertEquals(View.VISIBLE, view.getVisibility());
        call("stopCameraPreview", "{}");
        assertEquals(0, engine.window("w").getChildCount());
    }

    @Test
    public void startRecordMakesTheFoldersAndMeetsTheLicenceCheck() throws Exception {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals("[{\"result\":-5}]", call("startRecord", "{videoPath:'fs://v/1.mp4',coverPath:'fs://c/1.jpg',"
                + "videoPartsFolder:'fs://parts'}").toString());
        assertTrue(new File(files, "v").isDirectory() && new File(files, "c").isDirectory() && new File(files, "parts").isDirectory());
        // Before any pause, resumeRecord answers "-2"; after the pause, pause, resume and stop all
        // answer "-1".
        assertEquals("[{\"result\":\"-2\"}]", call("resumeRecord", "{}").toString());
        assertEquals("[{\"result\":\"-1\"}]", call("pauseRecord", "{}").toString());
        assertEquals("[{\"result\":\"-1\"}]", call("resumeRecord", "{}").toString());
        assertEquals("[{\"result\":\"-1\"}]", call("stopRecord", "{}").toString());
    }

    @Test
    public void recordControlsWithoutARecorderAnswerMinusTwo() throws Exception {
        assertEquals("[{\"result\":\"-2\"}] [{\"result\":\"-2\"}]", call("pauseRecord", "{}") + " " + call("stopRecord", "{}"));
    }

    @Test
    public void callsWithoutARecorderDoNotThrow() throws Exception {
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The Engine is rebuilt with a printing stream, so any exception that Engine catches
        // inside the module shows up in the captured text as " threw ".
        engine = new Engine(new PrintStream(printed, true));
        // Without a preview, switchCamera and setMicVolume answer status "false" as a string, and
        // setBGM answers length 0.
        assertEquals("[{\"status\":\"false\"}] [{\"status\":\"false\"}] [{\"length\":0}]", call("switchCamera", "{}") + " "
                + call("setMicVolume", "{volume:30}") + " " + call("setBGM", "{path:'fs://bgm.wav'}"));
        for (String method : new String[] {"snapshot", "setBeauty", "getVideoPathList", "deleteLastPart", "deleteAllParts"}) {
            assertEquals(method, "[]", call(method, "{}").toString());
        }
        // The preview is started, given a BGM path and stopped again. The background-music calls
        // must then answer boolean false.
        call("startCameraPreview", RECT);
        call("setBGM", "{path:'fs://bgm.wav'}");
        call("stopCameraPreview", "{}");
        for (String method : new String[] {"playBGM", "pauseBGM", "resumeBGM", "setBGMVolume", "stopBGM"}) {
            assertEquals(method, "[{\"status\":false}]", call(method, "{}").toString());
        }
        assertTrue(printed.toString(), !printed.toString().contains(" threw "));
    }

    @Test
    public void cameraMicAndVoiceSettingsAreHandedOn() throws Exception {
        call("startCameraPreview", RECT);
        assertEquals("[{\"status\":\"true\"}]", call("switchCamera", "{isFront:false}").toString());
        assertEquals("[{\"status\":\"true\"}]", call("setMicVolume", "{volume:30}").toString());
        call("setBeauty", "{beautyStyle:1,beautyLevel:2,whitenessLevel:3,ruddinessLevel:4}");
        call("setReverbType", "{reverbType:2}");
        call("setVoiceChangerType", "{voiceChangerType:3}");
        Object beauty = recorder().getBeautyManager();
        // The four beauty fields are joined without separators, so "1234" is style 1, beauty 2,
        // whiteness 3 and ruddiness 4.
        assertEquals("false 30 2 3 1234", ReflectionHelpers.getField(recorder(), "frontCamera") + " "
                + ReflectionHelpers.getField(recorder(), "micVolume") + " " + ReflectionHelpers.getField(recorder(), "reverb") + " "
                + ReflectionHelpers.getField(recorder(), "voiceChangerType") + " " + ReflectionHelpers.getField(beauty, "beautyStyle")
                + ReflectionHelpers.getField(beauty, "beautyLevel") + ReflectionHelpers.getField(beauty, "whitenessLevel")
                + ReflectionHelpers.getField(beauty, "ruddyLevel"));
    }

    @Test
    public void snapshotSavesTheFrame() throws Exception {
        call("startCameraPreview", RECT);
        JSONObject reply = new JSONObject(call("snapshot", "{}").get(0));
        assertEquals(0, reply.getInt("result"));
        // A result of 0 must come with an image file that is not empty.
        assertTrue(new File(reply.getString("imagePath")).length() > 0);
    }

    @Test
    public void backgroundMusicAnswersItsLengthAndStatus() throws Exception {
        call("startCameraPreview", RECT);
        // playBGM before any setBGM answers false.
        assertEquals("[{\"status\":false}]", call("playBGM", "{}").toString());
        File wav = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bgm.wav");
        // Builds a 44-byte WAV header for mono 16-bit audio at 8000 Hz (16000 bytes per second)
        // that declares 16000 data bytes. 16000 / 16000 is one second, which is the 1000 ms length
        // setBGM must report; no sample bytes are written after the header.
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(16000);
        try (FileOutputStream out = new FileOutputStream(wav)) {
            out.write(header.array());
        }
        assertEquals("[{\"length\":1000}]", call("setBGM", "{path:'fs://bgm.wav'}").toString());
        for (String method : new String[] {"playBGM", "pauseBGM", "resumeBGM", "setBGMVolume", "stopBGM"}) {
            assertEquals(method, "[{\"status\":true}]", call(method, "{startTime:0,endTime:1000,volume:50}").toString());
        }
        // A path to a file that does not exist answers length -1.
        assertEquals("[{\"length\":-1}]", call("setBGM", "{path:'fs://missing.wav'}").toString());
    }

    @Test
    public void recordProgressAndCompletionReachThePage() throws Exception {
        call("startCameraPreview", RECT);
        List<String> events = call("addRecordListener", "{}");
        // The recorder's listener is called directly. Progress 1500 arrives as milliSecond, and
        // unset descMsg and coverImagePath print as the string "null".
        TXRecordCommon.ITXVideoRecordListener listener = ReflectionHelpers.getField(recorder(), "recordListener");
        listener.onRecordProgress(1500);
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = "/v.mp4";
        listener.onRecordComplete(result);
        assertEquals("[{\"milliSecond\":1500}, {\"retCode\":0,\"descMsg\":\"null\",\"videoPath\":\"\\/v.mp4\",\"coverImagePath\":\"null\"}]",
                events.toString());
    }

    @Test
    public void partsListAnswersAndDeletes() throws Exception {
        call("startCameraPreview", RECT);
        // The parts manager's own list is filled with four paths. deletePart index 1 removes
        // /p/1.mp4, and deleteLastPart then removes /p/3.mp4, leaving 0 and 2.
        List<String> parts = ReflectionHelpers.getField(recorder().getPartsManager(), "parts");
        parts.addAll(Arrays.asList("/p/0.mp4", "/p/1.mp4", "/p/2.mp4", "/p/3.mp4"));
        call("deletePart", "{index:1}");
        call("deleteLastPart", "{}");
        assertEquals("[{\"videoPaths\":[\"\\/p\\/0.mp4\",\"\\/p\\/2.mp4\"]}]", call("getVideoPathList", "{}").toString());
        call("deleteAllParts", "{}");
        assertEquals("[{\"videoPaths\":[]}]", call("getVideoPathList", "{}").toString());
    }
}
