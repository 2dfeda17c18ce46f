/*
 * Exposes a single camera push (publishing) controller to the script layer through jsmethod_ entry
 * points. jsmethod_initPusher builds the PushControl once, and every other entry point except
 * jsmethod_setLicenseAndKey does nothing while it is null, so initPusher must run first.
 * startPreview attaches the pusher view to the current window and starts the preview. The start,
 * stop, pause, mute, camera, filter and beauty calls pass straight on to the controller. Replies
 * are JSON strings such as {"code":0}. onClean detaches the view, destroys the controller and
 * clears it, so a later initPusher starts fresh.
 */
package com.evnerel.livemodule;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.TXLiveBase;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveModule extends UZModule {

    private PushControl control;
    /**
     * The common success reply, shared by startPreview and startPush.
     */
    private String result = "{\"code\":0}";

    public LiveModule(UZWebView webView) {
        super(webView);
    }


    /**
     * 设置keys
     */
    public void jsmethod_setLicenseAndKey(UZModuleContext moduleContext) {

        String licenceURL = moduleContext.optString("licenceURL");
        String licenceKey = moduleContext.optString("licenceKey");
        //腾讯设置
        TXLiveBase.getInstance().setLicence(moduleContext.getContext(), licenceURL, licenceKey);
        // setLicence uses the call's context while this uses the module's mContext; the returned
        // info is not used.
        TXLiveBase.getInstance().getLicenceInfo(mContext);

    }

    /**
     * 初始化推流器
     * @param moduleContext
     *     resolution 推流分辨率, 默认standard
     pauseImageUrl 前后台切换时的推图
     pauseTime 前后台切换时, SDK保留连接时间, 默认0
     connectRetryCount 连接失败重试次数, 默认3
     connectRetryInterval 连接失败重试间隔, 默认3
     showDebugView 是否显示状态面板
     */
    public void jsmethod_initPusher(UZModuleContext moduleContext) {
        // Only the first call builds the controller, so options from later calls are ignored until
        // onClean clears it.
        if (control == null) {
            String resolution = moduleContext.optString("resolution",
                    "standard");
            String pauseImageUrl = moduleContext.optString("pauseImageUrl", "");
            int pauseTime = moduleContext.optInt("pauseTime", 0);
            int connectRetryCount = moduleContext.optInt("connectRetryCount", 3);
            int connectRetryInterval = moduleContext.optInt("connectRetryInterval", 3);
            boolean showDebugView = moduleContext.optBoolean("showDebugView", false);

            control = new PushControl(moduleContext.getContext());
            control.initPusher(resolution, pauseImageUrl, pauseTime, connectRetryCount, connectRetryInterval, showDebugView);
        }

    }

    /**
     * 开启预览
     * @param moduleContext
     fixedOn 页面id
     fixed 页面跳转时, 视频是否保持不动, android 默认true
     {
     x:0, //必选-(int),原点坐标x
     y: 0, //必选-(int),原点坐标y
     w: 320, //必选-(int),宽度
     h: 240 //必选-(int),高度
     }
     */
    public void jsmethod_startPreview(UZModuleContext moduleContext) {
        if (control != null) {
            try {
                // A missing rect gives null here and the getInt calls then throw; a missing key
                // throws a JSONException. Both reach the catch below and reply with code -1.
                JSONObject rectObject = moduleContext.optJSONObject("rect");
                int x = rectObject.getInt("x");
                int y = rectObject.getInt("y");
                int w = rectObject.getInt("w");
                int h = rectObject.getInt("h");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        w,
                        h);
                // x and y become margins inside a RelativeLayout, e.g. rect {x:0,y:0,w:320,h:240}
                // places a 320x240 view at the top-left.
                params.leftMargin = x;
                params.topMargin = y;
                String fixedOn = moduleContext.optString("fixedOn");
                boolean fixed = moduleContext.optBoolean("fixed", true);
                // An alpha of 00 makes the view background fully transparent.
                int backgroundColor = Color.parseColor("#00ffffff");
                View pusherView = control.getPusherView();
                // The view is attached and the preview started only when it has no parent, so a
                // repeated call while it is still attached sends no reply.
                if (pusherView.getParent() == null) {
                    pusherView.setBackgroundColor(backgroundColor);
                    insertViewToCurWindow(pusherView, params, fixedOn, fixed);
                    control.preview();
                    moduleContext.success(result, true, true);
                }

            } catch (Exception e) {
                // The exception message goes into errmsg as is; a null message becomes the text
                // null.
                moduleContext.success("{\"code\":-1,\"errmsg\":\"" + e.getMessage() + "\"}",
                        true,
                        true);
            }
        }
    }

    /**
     * 暂停预览
     */
    public void jsmethod_stopPreview(UZModuleContext moduleContext) {
        if (control != null) {
            control.stopPreview();
        }
    }

    /**
     * 开始推流
     * @param moduleContext
     */
    public void jsmethod_startPush(UZModuleContext moduleContext) {
        if (control != null) {
            String url = moduleContext.optString("url");
            // Success is reported only when startRTMPPush returns true; on false no callback is
            // sent at all.
            boolean started = control.startRTMPPush(url);
            if (started) {
                moduleContext.success(result, true, true);
            }
        }
    }

    /**
     * 暂停推流
     */
    public void jsmethod_pausePush(UZModuleContext moduleContext) {
        if (control != null) {
            control.pause();
        }
    }

    /**
     * 恢复推流
     * @param moduleContext
     */
    public void jsmethod_resumePush(UZModuleContext moduleContext) {
        if (control != null) {
            control.resume();
        }
    }

    /**
     * 结束推流
     */
    public void jsmethod_stopPush(UZModuleContext moduleContext) {
        if (control != null) {
            control.stopRTMPPush();
        }
    }

    /**
     * 获取推流地址
     *
     */
    public void jsmethod_getPushUrl(UZModuleContext moduleContext) {
        if (control != null) {
            moduleContext.success("{\"pushURL\":\"" + control.getUrl() + "\"}", true, true);
        }
    }

    /**
     * 查看当前是否推流中
     */
    public void jsmethod_isPublishing(UZModuleContext moduleContext) {
        if (control != null) {
            // The flag is sent as a quoted string, "true" or "false", not as a JSON boolean.
            moduleContext.success("{\"isPublishing\":\"" + control.isPushing() + "\"}", true, true);
        }
    }

    /**
     * 是否开启静音
     * @param moduleContext
     enableMute 静音与否, 默认false
     */
    public void jsmethod_enableMute(UZModuleContext moduleContext) {
        if (control != null) {
            // true mutes the audio; the default leaves it on.
            boolean mute = moduleContext.optBoolean("enableMute", false);
            control.switchAudio(mute);
        }
    }

    /**
     * 切换镜头
     * @param moduleContext
     */
    public void jsmethod_switchCamera(UZModuleContext moduleContext) {
        if (control != null) {
            try {
                control.switchCamera();
                moduleContext.success("{\"result\":true}", true, true);
            } catch (Exception e) {
                try {
                    // The error reply carries result false plus the exception message, with null
                    // turned into "null" by String.valueOf.
                    moduleContext.error(new JSONObject("{\"result\":false}"),
                            new JSONObject().put("err", String.valueOf(e.getMessage())),
                            true);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置滤镜和强度
     * @param moduleContext
     filterType 滤镜类型
     rate 强度
     */
    public void jsmethod_configFilter(UZModuleContext moduleContext) {
        // The parameters are read before the null check, so without a controller they are simply
        // dropped.
        int filterType = moduleContext.optInt("filterType");
        double rate = moduleContext.optDouble("rate");
        if (control != null) {
            control.setFilter(filterType, rate);
        }
    }

    /**
     * 美颜
     * @param moduleContext
     beautyStyle 美颜样式
     beautyLevel 磨皮等级, 默认为 5
     whitenessLevel 美白等级, 默认为 5
     ruddinessLevel 红润等级, 默认为 5
     */
    public void jsmethod_configBeauty(UZModuleContext moduleContext) {
        int beautyStyle = moduleContext.optInt("beautyStyle");
        int beautyLevel = moduleContext.optInt("beautyLevel", 5);
        int whitenessLevel = moduleContext.optInt("whitenessLevel", 5);
        int ruddinessLevel = moduleContext.optInt("ruddinessLevel", 5);
        if (control != null) {
            control.setPushConfig(beautyStyle, beautyLevel, whitenessLevel, ruddinessLevel);
        }
    }

    /**
     * 关闭美颜
     * @param moduleContext
     */
    public void jsmethod_closeBeauty(UZModuleContext moduleContext) {
        if (control != null) {
            // Beauty is turned off by sending zero for the style and all three levels through the
            // same path as configBeauty.
            control.setPushConfig(0, 0, 0, 0);
        }
    }

    /**
     * 推流状态通知
     *
     * @param moduleContext
     */
    public void jsmethod_addPushEventListener(UZModuleContext moduleContext) {
        if (control != null) {
            // The controller keeps this context so it can report push events later.
            control.addPushEventListener(moduleContext);
        }
    }

    @Override
    protected void onClean() {
        // The view is removed from the window before the controller is destroyed, and clearing the
        // field lets a later initPusher build a new one.
        if (control != null) {
            removeViewFromCurWindow(control.getPusherView());
            control.destroy();
            control = null;
        }
    }
}
