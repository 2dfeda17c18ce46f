/*
 * Wraps a live video pusher that streams camera output to an RTMP address and reports its events
 * to a module callback. initPusher must run first: it builds the preview view, the pusher and the
 * shared push config that the other methods read. preview, startRTMPPush and stopRTMPPush then
 * drive the camera and stream. The listener turns each pusher event into JSON for the callback,
 * and stops or reconfigures the push for some events. destroy stops any push and drops the
 * references, and mContext is cleared there, so an instance is not meant to be reused afterwards.
 */
package com.evnerel.livemodule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PushControl {


    /**
     * Used to build the view and pusher, to read filter resources and to show the invalid-address
     * toast; null after destroy, so those paths need a live instance.
     */
    private Context mContext;

    /**
     * Shared config that initPusher builds and later code changes: the pause-image download
     * thread, the hardware fallback branch in the listener, and stopRTMPPush.
     */
    private TXLivePushConfig mLivePushConfig;
    private TXLivePusher mLivePusher;
    private TXCloudVideoView mPusherView;
    /**
     * Becomes true only when startPusher does not return -5, and false in stopRTMPPush.
     */
    private boolean mIsPushing;

    private boolean isMuteAudio = false;
    /**
     * Starts true, is overwritten by initPusher and is applied again on every start.
     */
    private boolean isDebugShow = true;

    /**
     * Only one receiver is held; addPushEventListener replaces it and destroy clears it.
     */
    private UZModuleContext eventCallBack;

    /**
     * Each event becomes {"eventId": event, "data": {...}} with every bundle key copied; for
     * example event 1103 with EVT_MSG "m" gives {"eventId":1103,"data":{"EVT_MSG":"m"}}. A
     * JSONException leaves the object partly filled, but it is still sent.
     */
    private ITXLivePushListener livePushListener = new ITXLivePushListener() {
        @Override
        public void onPushEvent(int event, Bundle param) {
            String msg = param.getString("EVT_MSG");
            msg = "receive event: " + event + ", " + msg;
            Log.d("LZ_TEST", msg);

            JSONObject ret = new JSONObject();
            try {
                ret.put("eventId", event);
                JSONObject data = new JSONObject();
                Set<String> keys = param.keySet();
                for (String key : keys) {
                    data.put(key, param.get(key));
                }
                ret.put("data", data);
            } catch (JSONException e) {
            }
            // The callback fires before the stop or reconfigure below, so the receiver also sees
            // the events that end the push.
            if (eventCallBack != null) {
                eventCallBack.success(ret, false);
            }

            // 网络断开、地址无效、摄像头或麦克风打开失败时停止推流
            if (event == -1307 ||
                    event == -1313 ||
                    event == -1301 ||
                    event == -1302) {
                // stopRTMPPush detaches this listener, so no further events arrive until the next
                // start.
                stopRTMPPush();
            } else if (event == 1103) {
                // 硬件编码失败，切换为软件编码
                mLivePushConfig.setHardwareAcceleration(0);
                // The changed config is handed back to the pusher so the software-encoding setting
                // applies to the running push.
                mLivePusher.setConfig(mLivePushConfig);
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    };

    /**
     * Only stores the context; the view, pusher and config are all created later in initPusher.
     */
    PushControl(Context mContext) {
        this.mContext = mContext;
    }

    /***
     * @param quality        标清、高清、最清晰
     * @param connectRetries 首次推流连接失败重试次数
     * @param connectRetryInterval 推流重连间隔
     * @param showDebugView  是否打开推流日志
     */
    void initPusher(String quality, String pauseImageUrl, int pauseTime, int connectRetries, int connectRetryInterval, boolean showDebugView) {

        // A new view, pusher and config replace the old ones on each call, so callers must fetch
        // getPusherView again after re-initialising.
        if (mPusherView != null) {
            mPusherView = null;
        }

        mPusherView = new TXCloudVideoView(mContext);
        mLivePusher = new TXLivePusher(mContext);
        mLivePushConfig = new TXLivePushConfig();
        mLivePushConfig.setVideoEncodeGop(5);
        //首次推流连接失败重试
        mLivePushConfig.setConnectRetryCount(connectRetries);
        //重连间隔
        mLivePushConfig.setConnectRetryInterval(connectRetryInterval);
        //切换到后台的静态图
        loadPauseImg(pauseImageUrl);
        //切换到后台的静态图的时间限时
        mLivePushConfig.setPauseImg(pauseTime <= 0 ? 300 : pauseTime, 5);

        mLivePusher.setConfig(mLivePushConfig);
        // null or unknown strings fall through to 3; for example "high" fails the first check,
        // matches the second and gives 2, and "ultra" gives 3.
        int videoQuality = "standard".equals(quality) ? 1 : "high".equals(quality) ? 2 : 3;
        mLivePusher.setVideoQuality(videoQuality, true, false);
        isDebugShow = showDebugView;
        mPusherView.showLog(isDebugShow);

    }

    /**
     * A null or empty url does nothing. Otherwise the image is fetched off the calling thread,
     * because Android forbids network I/O on the main thread. A malformed URL or I/O error is only
     * printed, leaving the config without a pause image.
     */
    private void loadPauseImg(final String url) {
        if (!TextUtils.isEmpty(url)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    URL imageUrl = null;

                    try {
                        imageUrl = new URL(url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    if (imageUrl != null) {
                        try {
                            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                            conn.setDoInput(true);
                            conn.connect();
                            InputStream is = conn.getInputStream();
                            // decodeStream returns null for data it cannot decode, and that null
                            // is then set as the pause image.
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            is.close();
                            mLivePushConfig.setPauseImg(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }).start();

        }

    }

    /**
     * Returns null before initPusher and after destroy.
     */
    TXCloudVideoView getPusherView() {
        return mPusherView;
    }

    /**
     * Shows the camera image without streaming; does nothing before initPusher.
     */
    void preview() {
        if (mLivePusher != null && mPusherView != null) {
            mPusherView.setVisibility(View.VISIBLE);
            mLivePusher.startCameraPreview(mPusherView);
        }
    }

    void stopPreview() {
        if (mLivePusher != null) {
            mLivePusher.stopCameraPreview(false);
        }
    }

    void pause() {
        if (mLivePusher != null) {
            mLivePusher.pausePusher();
        }
    }

    void resume() {
        if (mLivePusher != null) {
            mLivePusher.resumePusher();
        }
    }

    /**
     * Asks the pusher itself rather than reading mIsPushing; false when no pusher exists.
     */
    boolean isPushing() {
        if (mLivePusher != null) {
            return mLivePusher.isPushing();
        }
        return false;
    }

    void switchAudio(boolean isMute) {
        // Stored even when no pusher exists yet, so a later startRTMPPush still picks it up.
        isMuteAudio = isMute;
        if (mLivePusher != null) {
            mLivePusher.setMute(isMute);
        }
    }

    void switchCamera() {
        if (mLivePusher != null) {
            mLivePusher.switchCamera();
        }
    }

    private String mRTMPUrl;

    String getUrl() {
        return mRTMPUrl;
    }

    /**
     * The push is stopped before the references are dropped, because stopRTMPPush dereferences the
     * pusher, view and config.
     */
    void destroy() {
        if (mLivePusher != null) {
            stopRTMPPush();
        }
        eventCallBack = null;
        mLivePusher = null;
        mRTMPUrl = null;
        mContext = null;
        mPusherView = null;
    }

    void setPushConfig(int beautyStyle, int beautyValue, int whitenessValue, int ruddinessValue) {
        // -1 switches beauty off by setting every level to 0; any other style is passed through
        // with its levels unchanged. initPusher must have run, as mLivePusher is not checked.
        if (beautyStyle == -1) {
            mLivePusher.setBeautyFilter(0, 0, 0, 0);
        } else {
            mLivePusher.setBeautyFilter(beautyStyle, beautyValue, whitenessValue, ruddinessValue);
        }
    }

    /**
     * 滤镜
     *
     * @param filterStyle 滤镜序号，见 getFilterBitmapByIndex
     * @param ratio       滤镜浓度
     */
    void setFilter(int filterStyle, double ratio) {
        // An index outside 1 to 17 yields a null bitmap, for example 0 or 18.
        mLivePusher.setFilter(getFilterBitmapByIndex(filterStyle));
        //设置滤镜浓度
        mLivePusher.setSpecialRatio((float) ratio);
    }


    /**
     * @param filterType 滤镜序号 1-17
     * @return 对应的滤镜图，其他序号返回 null
     */
    private Bitmap getFilterBitmapByIndex(int filterType) {
        Resources res = mContext.getResources();
        Bitmap filterBmp = null;

        switch (filterType) {
            case 1:
                filterBmp = decodeResource(res, R.drawable.filter_biaozhun);
                break;
            case 2:
                filterBmp = decodeResource(res, R.drawable.filter_yinghong);
                break;
            case 3:
                filterBmp = decodeResource(res, R.drawable.filter_yunshang);
                break;
            case 4:
                filterBmp = decodeResource(res, R.drawable.filter_chunzhen);
                break;
            case 5:
                filterBmp = decodeResource(res, R.drawable.filter_bailan);
                break;
            case 6:
                filterBmp = decodeResource(res, R.drawable.filter_yuanqi);
                break;
            case 7:
                filterBmp = decodeResource(res, R.drawable.filter_chaotuo);
                break;
            case 8:
                filterBmp = decodeResource(res, R.drawable.filter_xiangfen);
                break;
            case 9:
                filterBmp = decodeResource(res, R.drawable.filter_white);
                break;
            case 10:
                filterBmp = decodeResource(res, R.drawable.filter_langman);
                break;
            case 11:
                filterBmp = decodeResource(res, R.drawable.filter_qingxin);
                break;
            case 12:
                filterBmp = decodeResource(res, R.drawable.filter_weimei);
                break;
            case 13:
                filterBmp = decodeResource(res, R.drawable.filter_fennen);
                break;
            case 14:
                filterBmp = decodeResource(res, R.drawable.filter_huaijiu);
                break;
            case 15:
                filterBmp = decodeResource(res, R.drawable.filter_landiao);
                break;
            case 16:
                filterBmp = decodeResource(res, R.drawable.filter_qingliang);
                break;
            case 17:
                filterBmp = decodeResource(res, R.drawable.filter_rixi);
                break;
        }
        return filterBmp;
    }

    // 滤镜资源解码
    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        // Reads the drawable's density into value, so the decode below targets that same density
        // and does not rescale the filter image to the screen.
        resources.openRawResource(id, value);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }


    boolean startRTMPPush(String strRTMPUrl) {
        // The address is stored before validation, so getUrl returns it even when the start is
        // rejected.
        this.mRTMPUrl = strRTMPUrl;
        boolean isSuccess = false;
        if (TextUtils.isEmpty(mRTMPUrl) || !(mRTMPUrl.trim().toLowerCase().startsWith("rtmp://"))) {
            Toast.makeText(mContext.getApplicationContext(), "推流地址不合法，目前支持rtmp推流!", Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putString("EVT_MSG", "检查地址合法性");
        } else {
            mPusherView.setVisibility(View.VISIBLE);
            // The listener is attached before startPusher so that events raised during startup
            // reach the callback.
            mLivePusher.setPushListener(livePushListener);
            // Every start applies the mute state last set through switchAudio, off by default.
            mLivePusher.setMute(isMuteAudio);
            mPusherView.showLog(isDebugShow);
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.startCameraPreview(mPusherView);
            int result = mLivePusher.startPusher(mRTMPUrl.trim());
            // -5 表示推流启动失败
            if (result == -5) {
            } else {
                mIsPushing = true;
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Requires an initialised pusher, view and config, because none of them is null-checked.
     */
    protected void stopRTMPPush() {
        mLivePusher.stopCameraPreview(true);
        mLivePusher.setPushListener(null);
        mLivePusher.stopPusher();
        mPusherView.setVisibility(View.GONE);
        // The downloaded pause image is cleared here, so a later start has none unless initPusher
        // runs again.
        mLivePushConfig.setPauseImg(null);
        mIsPushing = false;
    }

    public void addPushEventListener(UZModuleContext moduleContext) {
        eventCallBack = moduleContext;
    }
}
