/*
 * Forwards Flutter analytics calls to the Umeng SDK. registerWith attaches the handler and then
 * inspects MobclickAgent by reflection for an onEventObject method, which sets the static
 * versionMatch flag. It then invokes UMConfigure.setWraperType reflectively with "flutter" and
 * "1.0". onMethodCall casts the arguments to a List and sends each method name to a helper that
 * reads positional elements. Any exception becomes result.error. The helpers use the static
 * context stored by the constructor, and replies are sent directly on the calling thread rather
 * than posted.
 */
package com.quadarex.big_player.channel;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class FlutterChannelUmeng implements MethodChannel.MethodCallHandler {
    private final FlutterEngine flutterEngine;
    private MethodChannel channel;
    private final FlutterActivity mActivity;
    private final Handler handler;
    /**
     * Static, so it is shared by all instances; the most recently constructed instance's activity
     * is the one used.
     */
    private static Context mContext;
    /**
     * Only the reflection check sets this to true. When it is false, onMethodCall logs a warning
     * but still handles the call.
     */
    private static Boolean versionMatch = false;

    public FlutterChannelUmeng(FlutterEngine flutterEngine, FlutterActivity mActivity) {
        this.flutterEngine = flutterEngine;
        this.mActivity = mActivity;
        FlutterChannelUmeng.setContext(mActivity);
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerWith() {
        new MethodChannel(flutterEngine.getDartExecutor(), "com.2h.blindbox/umeng")
                .setMethodCallHandler(this);
        onAttachedEngineAdd();
    }


    private static void onAttachedEngineAdd() {
        try {
            // Each declared method is logged, and the scan stops at the first one named
            // onEventObject.
            Method[] methods = Class.forName("com.umeng.analytics.MobclickAgent")
                    .getDeclaredMethods();
            for (Method method : methods) {
                Log.e("UMLog", "Reflect:" + method);
                if (method.getName().equals("onEventObject")) {
                    versionMatch = true;
                    break;
                }
            }
            if (versionMatch) {
                Log.e("UMLog", "安卓依赖版本检查成功");
            } else {
                Log.e("UMLog", "安卓SDK版本过低，建议升级至8以上");
            }
        } catch (Exception e) {
            // On any exception, for example a missing class, the method returns before
            // setWraperType is tried.
            e.printStackTrace();
            Log.e("UMLog", "SDK版本过低，请升级至8以上" +e.toString() );
            return;
        }

        try {
            Method setWraperType = Class.forName("com.umeng.commonsdk.UMConfigure")
                    .getDeclaredMethod("setWraperType", String.class, String.class);
            // setAccessible allows the call even if the method is not public. The null target
            // works because it is invoked as a static method.
            setWraperType.setAccessible(true);
            setWraperType.invoke(null, "flutter", "1.0");
            Log.i("UMLog",  "setWraperType:flutter1.0 success");
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
            e.printStackTrace();
            Log.e("UMLog","setWraperType:flutter1.0"+e.toString());
        }
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        if (!versionMatch) {
            Log.e("UMLog", "onMethodCall:" +  call.method + ":安卓SDK版本过低，请升级至8以上");
        }
        try {
            // The cast requires call.arguments to be a List or null. Any other type throws
            // ClassCastException, which the catch below logs and answers with an error.
            List argumentsList = (List) call.arguments;
            switch (call.method) {
                case "getPlatformVersion":
                    // Replies with the Android release string, for example "Android 12".
                    result.success("Android " + Build.VERSION.RELEASE);
                    break;
                case "initCommon":
                    Log.d("友盟本地","initCommon");
                    initCommon(argumentsList);
                    result.success(null);
                    break;
                case "onEvent":
                    onEvent(argumentsList);
                    result.success(null);
                    break;
                case "onProfileSignIn":
                    Log.d("友盟本地","onProfileSignIn");
                    onProfileSignIn(argumentsList);
                    result.success(null);
                    break;
                case "onProfileSignOff":
                    Log.d("友盟本地","onProfileSignOff");
                    onProfileSignOff();
                    result.success(null);
                    break;
                case "setPageCollectionModeAuto":
                    Log.d("友盟本地","initCommon");
                    setPageCollectionModeAuto();
                    result.success(null);
                    break;
                case "setPageCollectionModeManual":
                    Log.d("友盟本地","setPageCollectionModeManual");
                    setPageCollectionModeManual();
                    result.success(null);
                    break;
                case "onPageStart":
                    Log.d("友盟本地","onPageStart");
                    onPageStart(argumentsList);
                    result.success(null);
                    break;
                case "onPageEnd":
                    Log.d("友盟本地","onPageEnd");
                    onPageEnd(argumentsList);
                    result.success(null);
                    break;
                case "reportError":
                    Log.d("友盟本地","reportError");
                    reportError(argumentsList);
                    result.success(null);
                    break;
                case "agreePolicy":
                    Log.d("友盟本地","agreePolicy");
                    // Reports policy consent as granted to UMConfigure, using the activity as the
                    // context.
                    UMConfigure.submitPolicyGrantResult(mActivity, true);
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Umeng", "Exception:" + e.getMessage());
            result.error("Umeng", e.getMessage(), null);
        }
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    public static Context getContext() {
        return mContext;
    }

    //初始化
    private void initCommon(List argumentsList) {
        // Reads the app key at index 0 and the channel at index 2, and ignores index 1. A list
        // shorter than three items throws, and Dart receives result.error.
        String appkey = (String) argumentsList.get(0);
        String channel = (String) argumentsList.get(2);
        UMConfigure.init(getContext(), appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        Log.i("UMLog", "initCommon:" + appkey + "@" + channel);
    }

    private void onEvent(List argumentsList) {
        String event = (String) argumentsList.get(0);
        Map<String, Object> map = null;
        // The attribute map at index 1 is optional. Without it, a null map is passed and only the
        // event name is logged.
        if (argumentsList.size() > 1) {
            map = (Map<String, Object>) argumentsList.get(1);
        }
        MobclickAgent.onEventObject(getContext(), event, map);
        if (map != null) {
            Log.i("UMLog", "onEventObject:" + event + "(" + map.toString() + ")");
        } else {
            Log.i("UMLog", "onEventObject:" + event);
        }
    }

    private void onProfileSignIn(List argumentsList) {
        // The user id at index 0 is passed to onProfileSignIn.
        String uid = (String) argumentsList.get(0);
        MobclickAgent.onProfileSignIn(uid);
        Log.i("UMLog", "onProfileSignIn:" + uid);
    }

    private void onProfileSignOff() {
        MobclickAgent.onProfileSignOff();
        Log.i("UMLog", "onProfileSignOff");
    }

    private void setPageCollectionModeAuto() {
        // Switches page tracking to automatic mode.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        Log.i("UMLog", "setPageCollectionModeAuto");
    }

    private void setPageCollectionModeManual() {
        // Switches page tracking to manual mode, in which Dart reports pages with onPageStart and
        // onPageEnd.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL);
        Log.i("UMLog", "setPageCollectionModeManual");
    }

    private void onPageStart(List argumentsList) {
        // The page name at index 0 is passed to onPageStart, and onPageEnd later closes that page
        // by the same name.
        String name = (String) argumentsList.get(0);
        MobclickAgent.onPageStart(name);
        Log.i("UMLog", "onPageStart:" + name);
    }

    private void onPageEnd(List argumentsList) {
        String name = (String) argumentsList.get(0);
        MobclickAgent.onPageEnd(name);
        Log.i("UMLog", "onPageEnd:" + name);
    }

    private void reportError(List argumentsList) {
        String error = (String) argumentsList.get(0);
        // The error text at index 0 is reported with the shared static context.
        MobclickAgent.reportError(getContext(), error);
        Log.i("UMLog", "reportError:" + error);
    }
}
