/*
 * Bridges a JavaScript web view to the Tencent UGC short-video recorder: each jsmethod_ call reads
 * options from its context, acts on the SDK and usually replies with a small JSON string. A single
 * recorder, held in mTXCameraRecord, is fetched by startCameraPreview or startRecord and dropped
 * by stopCameraPreview; most other calls do nothing, or reply with a default, while it is null.
 * The flags mStartPreview and mPause gate a second preview and resumeRecord, and mBGMPath gates
 * every background-music control. The usual order is setLicence, startCameraPreview, startRecord,
 * pause and resume, stopRecord, then stopCameraPreview. Recorder progress and completion are
 * passed on to the context that addRecordListener saved.
 */
package com.evnerel.livemodule;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCBase;
import com.tencent.ugc.TXUGCRecord;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RecordModule extends UZModule implements TXRecordCommon.ITXVideoRecordListener {

    /**
     * Null until startCameraPreview or startRecord runs, and set back to null by
     * stopCameraPreview.
     */
    private TXUGCRecord mTXCameraRecord;                    //小视频SDK类
    /**
     * Set by pauseRecord and cleared by resumeRecord and stopRecord; resumeRecord calls the SDK
     * only while it is true.
     */
    private boolean mPause;                                 //是否暂停
    private boolean mStartPreview;                          //是否已经开始预览
    /**
     * Last non-empty path stored by setBGM; every BGM control checks that it is non-empty before
     * calling the SDK. Nothing here clears it, so it outlives stopCameraPreview.
     */
    private String mBGMPath;
    /**
     * Preview surface inserted into the current window; it is rebuilt when null or when it has no
     * parent.
     */
    private TXCloudVideoView videoView;

    /**
     * Context saved by addRecordListener; onRecordProgress and onRecordComplete send their JSON
     * through it, and events are dropped while it is null.
     */
    private UZModuleContext recordListener;

    public RecordModule(UZWebView webView) {
        super(webView);
    }

    //设置license
    public void jsmethod_setLicence(UZModuleContext moduleContext) {
        // Both values go straight to the SDK along with the app context, and no reply is sent to
        // JS.
        String licenceURL = moduleContext.optString("licenceURL");
        String licenceKey = moduleContext.optString("licenceKey");
        TXUGCBase.getInstance().setLicence(moduleContext.getContext(), licenceURL, licenceKey);
    }

    //开始相机预览，预览界面按rect参数插入当前窗口
    public void jsmethod_startCameraPreview(UZModuleContext moduleContext) {
        // A second call while previewing replies result -1 without touching the recorder or the
        // view.
        if (mStartPreview) {
            moduleContext.success("{\"result\":-1}", true, true);
            return;//不能重复开启预览
        }
        // Set before any setup, so the catch below can reset it if the rect cannot be read.
        mStartPreview = true;
        // Each option falls back to the default shown when JS omits it; maxDuration and
        // minDuration are in seconds here.
        int videoResolution = moduleContext.optInt("videoResolution", 3);
        int videoFPS = moduleContext.optInt("videoFPS", 30);
        int videoBitratePIN = moduleContext.optInt("videoBitratePIN", 6500);
        int audioSampleRate = moduleContext.optInt("audioSampleRate", 2);
        int GOP = moduleContext.optInt("GOP", 3);
        int maxDuration = moduleContext.optInt("maxDuration", 60);
        int minDuration = moduleContext.optInt("minDuration", 3);
        boolean enableAEC = moduleContext.optBoolean("enableAEC", true);
        boolean frontCamera = moduleContext.optBoolean("frontCamera", true);
        boolean touchFocus = moduleContext.optBoolean("touchFocus", true);

        // An existing recorder is reused. A newly fetched one gets this module as its listener and
        // has its leftover parts deleted, so a fresh preview starts with an empty parts list.
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(moduleContext.getContext()); //SDK对象
            mTXCameraRecord.setVideoRecordListener(this);
            mTXCameraRecord.getPartsManager().deleteAllParts();
        }

        // A view that has lost its parent counts as detached and is replaced by a new one.
        if (videoView == null || videoView.getParent() == null) {
            videoView = new TXCloudVideoView(moduleContext.getContext());
            try {
                // A missing rect, or a missing x, y, w or h key, throws here and ends in the catch
                // below.
                JSONObject rect = moduleContext.optJSONObject("rect");
                int x = rect.getInt("x");
                int y = rect.getInt("y");
                int w = rect.getInt("w");
                int h = rect.getInt("h");
                // w and h size the view and x, y become its left and top margins, so rect {x:0,
                // y:100, w:360, h:640} places a 360 by 640 view 100 units down from the top.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
                lp.leftMargin = x;
                lp.topMargin = y;
                // fixedOn and fixed are passed on to insertViewToCurWindow unchanged; fixed
                // defaults to true.
                String fixedOn = moduleContext.optString("fixedOn");
                boolean fixed = moduleContext.optBoolean("fixed", true);
                insertViewToCurWindow(videoView, lp, fixedOn, fixed);
            } catch (Exception e) {
                // Rolls back the guard so the caller can try again; the recorder fetched above is
                // kept.
                mStartPreview = false;
                moduleContext.success("{\"result\":-2}", true, true);
                return;
            }
        }

        TXRecordCommon.TXUGCCustomConfig customConfig = new TXRecordCommon.TXUGCCustomConfig();
        customConfig.videoResolution = videoResolution;
        // Seconds become milliseconds, so the default maxDuration of 60 gives 60000.
        customConfig.minDuration = minDuration * 1000;
        customConfig.maxDuration = maxDuration * 1000;
        customConfig.videoBitrate = videoBitratePIN;
        customConfig.videoGop = GOP;
        customConfig.videoFps = videoFPS;
        customConfig.isFront = frontCamera;
        customConfig.touchFocus = touchFocus;
        customConfig.audioSampleRate = audioSampleRate;
        customConfig.enableAEC = enableAEC;

        // The SDK's return code is sent back unchanged as result.
        int result = mTXCameraRecord.startCameraCustomPreview(customConfig, videoView);//启动相机预览
        moduleContext.success("{\"result\":" + result + "}", true, true);
    }

    //显示预览界面
    public void jsmethod_showPreviewView(UZModuleContext moduleContext) {
        // Showing works only after a preview has started; otherwise a toast asks the user to start
        // the preview first, and no reply is sent.
        if (mStartPreview) {
            if (videoView != null && videoView.getVisibility() == View.INVISIBLE) {
                videoView.setVisibility(View.VISIBLE);
            }
        } else {
            Toast.makeText(moduleContext.getContext(), "请先开始预览", Toast.LENGTH_LONG).show();
        }
    }

    //隐藏预览界面
    public void jsmethod_hidePreviewView(UZModuleContext moduleContext) {
        // INVISIBLE keeps the view in the layout, so showPreviewView can bring it back.
        if (videoView != null && videoView.getVisibility() == View.VISIBLE) {
            videoView.setVisibility(View.INVISIBLE);
        }
    }

    //停止预览
    public void jsmethod_stopCameraPreview(UZModuleContext moduleContext) {
        if (mTXCameraRecord != null) {
            // Recording stops before the preview. The view is then removed and the listener
            // detached before the recorder is dropped, so the next startCameraPreview fetches a
            // recorder again and clears its parts.
            mTXCameraRecord.stopRecord();
            mTXCameraRecord.stopCameraPreview();
            if (videoView != null) {
                removeViewFromCurWindow(videoView);
                videoView = null;
            }
            mTXCameraRecord.setVideoRecordListener(null);
            mTXCameraRecord = null;
        }
        // Reset even when no recorder was held, so startCameraPreview can run again.
        mStartPreview = false;
    }

    //开始录制
    public void jsmethod_startRecord(UZModuleContext moduleContext) {
        // Each path goes through makeRealPath before any file work.
        String videoPath = makeRealPath(moduleContext.optString("videoPath"));
        String coverPath = makeRealPath(moduleContext.optString("coverPath"));
        String videoPartsFolder = makeRealPath(moduleContext.optString("videoPartsFolder"));
        // mkdir creates only the last level of the parts folder, while the parent folders of the
        // video and cover paths are made with mkdirs.
        File outputFolder = new File(videoPartsFolder);
        if (!outputFolder.exists())
            outputFolder.mkdir();
        //视频和封面是文件路径，只创建其所在目录
        File videoDir = new File(videoPath).getParentFile();
        if (videoDir != null && !videoDir.exists())
            videoDir.mkdirs();
        File coverDir = new File(coverPath).getParentFile();
        if (coverDir != null && !coverDir.exists())
            coverDir.mkdirs();
        // A recorder fetched here has no record listener attached, unlike the one set up by
        // startCameraPreview.
        if (mTXCameraRecord == null) {
            mTXCameraRecord = TXUGCRecord.getInstance(moduleContext.getContext()); //SDK对象
        }
        // The SDK's return code is sent back as result.
        int result = mTXCameraRecord.startRecord(videoPath, videoPartsFolder, coverPath);
        moduleContext.success("{\"result\":" + result + "}", true, true);
    }

    //暂停录制
    public void jsmethod_pauseRecord(UZModuleContext moduleContext) {
        // The reply is -2 when no recorder is held, and the SDK's code otherwise.
        int result = -2;
        if (mTXCameraRecord != null) {
            result = mTXCameraRecord.pauseRecord();
            mPause = true;
        }
        // Here, and in resumeRecord and stopRecord, the result is sent as a quoted string, while
        // startRecord sends a number.
        moduleContext.success("{\"result\":\"" + result + "\"}", true, true);
    }

    //恢复录制
    public void jsmethod_resumeRecord(UZModuleContext moduleContext) {
        int result = -2;
        // The SDK is called only after a pause; otherwise the reply stays -2.
        if (mTXCameraRecord != null && mPause) {
            result = mTXCameraRecord.resumeRecord();
            mPause = false;
        }
        moduleContext.success("{\"result\":\"" + result + "\"}", true, true);
    }

    //停止录制
    public void jsmethod_stopRecord(UZModuleContext moduleContext) {
        int result = -2;
        if (mTXCameraRecord != null) {
            result = mTXCameraRecord.stopRecord();
        }
        moduleContext.success("{\"result\":\"" + result + "\"}", true, true);
        // Cleared after the reply, so a later resumeRecord returns -2 until the next pause.
        mPause = false;
    }

    //切换摄像头
    public void jsmethod_switchCamera(UZModuleContext moduleContext) {
        boolean isFront = moduleContext.optBoolean("isFront");
        boolean status = false;
        // status is false when there is no recorder, and otherwise whatever switchCamera returns;
        // it is sent as a quoted string.
        if (mTXCameraRecord != null) status = mTXCameraRecord.switchCamera(isFront);
        moduleContext.success("{\"status\":\"" + status + "\"}", true, true);
    }

    //设置麦克风大小
    public void jsmethod_setMicVolume(UZModuleContext moduleContext) {
        int volume = moduleContext.optInt("volume");
        boolean status = false;
        // The volume goes to the SDK as read, and the reply follows the same pattern as
        // switchCamera.
        if (mTXCameraRecord != null) status = mTXCameraRecord.setMicVolume(volume);
        moduleContext.success("{\"status\":\"" + status + "\"}", true, true);
    }

    //截屏
    public void jsmethod_snapshot(final UZModuleContext moduleContext) {
        // Without a recorder there is no frame, and no reply.
        if (mTXCameraRecord == null) return;
        mTXCameraRecord.snapshot(new TXRecordCommon.ITXSnapshotListener() {
            @Override
            public void onSnapshot(Bitmap bmp) {
                // The reply depends on saveBitmap: result 0 with the file path, or result -1 with
                // a null imagePath when saving failed.
                String path = saveBitmap(bmp);
                if (TextUtils.isEmpty(path)) {
                    moduleContext.success("{\"result\":-1,\"imagePath\":null}", true, true);
                } else {
                    moduleContext.success("{\"result\":0,\"imagePath\":\"" + path + "\"}", true, true);
                }
            }
        });
    }

    //保存bitmap
    private static String saveBitmap(Bitmap bitmap) {
        // Snapshots are written to a fixed folder, which is created on demand.
        File dir = new File("/sdcard/TXUGC/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        long currentTime = System.currentTimeMillis();
        // Each file is named from the current time down to milliseconds, with a .png suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");
        String time = sdf.format(new Date(currentTime));
        final File f = new File(dir, time + ".png");
        // A file already holding that name is deleted first, so the new image replaces it.
        if (f.exists()) {
            f.delete();
        }
        // try-with-resources closes the stream. The path is returned only after compress and flush
        // succeed; either exception prints its trace and falls through to null.
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return f.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    //设置美颜
    public void jsmethod_setBeauty(UZModuleContext moduleContext) {
        // The levels are read before the null check; without a recorder nothing is applied, and no
        // reply is sent either way.
        int beautyStyle = moduleContext.optInt("beautyStyle");
        int beautyLevel = moduleContext.optInt("beautyLevel");
        int whitenessLevel = moduleContext.optInt("whitenessLevel");
        int ruddinessLevel = moduleContext.optInt("ruddinessLevel");

        if (mTXCameraRecord == null) return;
        // Each of the four values is set separately on the recorder's beauty manager.
        mTXCameraRecord.getBeautyManager().setBeautyStyle(beautyStyle);
        mTXCameraRecord.getBeautyManager().setBeautyLevel(beautyLevel);
        mTXCameraRecord.getBeautyManager().setWhitenessLevel(whitenessLevel);
        mTXCameraRecord.getBeautyManager().setRuddyLevel(ruddinessLevel);
    }

    //恢复音乐
    public void jsmethod_resumeBGM(UZModuleContext moduleContext) {
        boolean status = false;
        // BGM controls only act while a recorder is held and after setBGM has stored a non-empty
        // path; otherwise the status is false and the SDK is not called.
        if (mTXCameraRecord != null && !TextUtils.isEmpty(mBGMPath)) status = mTXCameraRecord.resumeBGM();
        moduleContext.success("{\"status\":" + status + "}", true, true);
    }

    //停止音乐
    public void jsmethod_stopBGM(UZModuleContext moduleContext) {
        boolean status = false;
        if (mTXCameraRecord != null && !TextUtils.isEmpty(mBGMPath)) status = mTXCameraRecord.stopBGM();
        moduleContext.success("{\"status\":" + status + "}", true, true);
    }

    //暂停音乐
    public void jsmethod_pauseBGM(UZModuleContext moduleContext) {
        boolean status = false;
        if (mTXCameraRecord != null && !TextUtils.isEmpty(mBGMPath)) status = mTXCameraRecord.pauseBGM();
        moduleContext.success("{\"status\":" + status + "}", true, true);
    }

    //设置混响
    public void jsmethod_setReverbType(UZModuleContext moduleContext) {
        // Like setVoiceChangerType below, this sends no reply and does nothing without a recorder.
        int reverbType = moduleContext.optInt("reverbType", 0);//混响类型，默认0
        if (mTXCameraRecord != null) {
            mTXCameraRecord.setReverb(reverbType);
        }
    }

    //设置音调 变声
    public void jsmethod_setVoiceChangerType(UZModuleContext moduleContext) {
        int voiceChangerType = moduleContext.optInt("voiceChangerType", 0);//变声类型，默认0
        if (mTXCameraRecord != null) {
            mTXCameraRecord.setVoiceChangerType(voiceChangerType);
        }
    }

    //从何时到何时播放音乐
    public void jsmethod_playBGM(UZModuleContext moduleContext) {
        boolean status = false;
        if (mTXCameraRecord != null && !TextUtils.isEmpty(mBGMPath)) {
            // startTime and endTime are read only when the guard passes, and they go to
            // playBGMFromTime unchanged.
            int startTime = moduleContext.optInt("startTime");
            int endTime = moduleContext.optInt("endTime");
            status = mTXCameraRecord.playBGMFromTime(startTime, endTime);
        }
        moduleContext.success("{\"status\":" + status + "}", true, true);
    }

    //设置背景音乐
    public void jsmethod_setBGM(UZModuleContext moduleContext) {
        String path = makeRealPath(moduleContext.optString("path"));
        int length = 0;
        // An empty path, or no recorder, keeps any earlier mBGMPath and replies with length 0.
        if (mTXCameraRecord != null && !TextUtils.isEmpty(path)) {
            mBGMPath = path;
            // The SDK's return value is sent back as length.
            length = mTXCameraRecord.setBGM(mBGMPath); //返回背景音乐时长
        }
        moduleContext.success("{\"length\":" + length + "}", true, true);
    }

    //添加addRecordListener
    public void jsmethod_addRecordListener(UZModuleContext moduleContext) {
        // Only the latest context is kept, and a later call replaces the earlier one.
        recordListener = moduleContext;
    }

    //设置背景音音量
    public void jsmethod_setBGMVolume(UZModuleContext moduleContext) {
        boolean status = false;
        if (mTXCameraRecord != null && !TextUtils.isEmpty(mBGMPath)) {
            int volume = moduleContext.optInt("volume");
            // volume goes to the SDK as read; without a recorder or a stored path the status stays
            // false.
            status = mTXCameraRecord.setBGMVolume(volume);
        }
        moduleContext.success("{\"status\":" + status + "}", true, true);
    }

    //获取录制视频的列表
    public void jsmethod_getVideoPathList(UZModuleContext moduleContext) {
        // Without a recorder there is no parts list, and no reply.
        if (mTXCameraRecord == null) return;
        // The paths are joined into a JSON array by hand, so two parts a and b give
        // {"videoPaths":["a","b"]}, and an empty list gives [].
        List<String> pathList = mTXCameraRecord.getPartsManager().getPartsPathList();
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < pathList.size(); i++) {
            if (i != 0) builder.append(",");
            builder.append("\"");
            builder.append(pathList.get(i));
            builder.append("\"");
        }
        builder.append("]");
        moduleContext.success("{\"videoPaths\":" + builder.toString() + "}", true, true);
    }

    //删除最后一截视频
    public void jsmethod_deleteLastPart(UZModuleContext moduleContext) {
        if (mTXCameraRecord != null) {
            // This and the other delete calls send no reply and do nothing without a recorder.
            mTXCameraRecord.getPartsManager().deleteLastPart();
        }
    }

    //删除某一个片段
    public void jsmethod_deletePart(UZModuleContext moduleContext) {
        if (mTXCameraRecord != null) {
            // index defaults to 0, which is the first part.
            int index = moduleContext.optInt("index", 0); // 索引数，0表示第一个
            mTXCameraRecord.getPartsManager().deletePart(index);
        }
    }

    //删除全部视频片段
    public void jsmethod_deleteAllParts(UZModuleContext moduleContext) {
        if (mTXCameraRecord != null) {
            mTXCameraRecord.getPartsManager().deleteAllParts();
        }
    }

    //TXRecord录制中会回调的监听
    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    //TXRecord录制中会回调的监听
    @Override
    public void onRecordProgress(long milliSecond) {
        // Progress arrives in milliseconds and is forwarded through the stored context, which is
        // reused for every tick.
        if (recordListener != null) {
            recordListener.success("{\"milliSecond\":" + milliSecond + "}", true, false);
        }
    }

    //TXRecord录制完成的回调
    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
        // The result fields are put into JSON by plain concatenation as retCode, descMsg,
        // videoPath and coverImagePath.
        String recordJson = "{\"retCode\":" + result.retCode + ",\"descMsg\":\"" + result.descMsg +
                "\",\"videoPath\":\"" + result.videoPath + "\",\"coverImagePath\":\"" + result.coverPath +
                "\"}";

        if (recordListener != null) {
            recordListener.success(recordJson, true, false);
        }
    }
}
