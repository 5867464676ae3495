/*
 * Answers a Flutter method channel with device and app information and starts a few device
 * actions. onMethodCall sends each method name to a helper. The helpers read from SystemUtil,
 * BuildConfig, the network interfaces, the notification settings or the static App.oaid, and every
 * reply is posted to the main thread through a main-looper Handler. The OAID is fetched in two
 * steps: firstGetOaid starts a lookup whose callback stores the value in App.oaid, and getOaid
 * returns whatever is stored at that moment. The action methods vibrate, openPushSetting,
 * installApk and goWechatServiceChat reply null once their work has been started.
 */
package com.quadarex.big_player.channel;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.quadarex.big_player.BuildConfig;
import com.quadarex.big_player.app.App;
import com.quadarex.big_player.utils.ApkUtil;
import com.quadarex.big_player.utils.OaidUtils;
import com.quadarex.big_player.utils.SystemUtil;
import com.quadarex.big_player.utils.TipHelp;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import static com.tencent.mm.opensdk.constants.Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT;

public class FlutterChannelPhone implements MethodChannel.MethodCallHandler {
    private final FlutterEngine flutterEngine;
    private final FlutterActivity mActivity;
    private final Handler handler;


    public FlutterChannelPhone(FlutterEngine flutterEngine, FlutterActivity mActivity) {
        this.flutterEngine = flutterEngine;
        this.mActivity = mActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    public void registerWith() {
        new MethodChannel(flutterEngine.getDartExecutor(), "com.2h.blindbox/phone")
                .setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        switch (call.method) {
            case "getMac":
                callbackMainThread(result, getMacAddress());
                break;
            case "getOaid":
                getOaid(result);
                break;
            case "firstGetOaid":
                firstGetOaid();
                // Replies null right away, before the OAID lookup delivers anything.
                callbackMainThread(result, null);
                break;
            case "getIDFA":
                getIDFA(result);
                break;
            case "getIMEI":
                getIMEI(result);
                break;
            case "vibrate":
                // time defaults to 50 when the argument is absent. The Dart int must arrive as an
                // Integer.
                int time = call.argument("time") == null ? 50 : call.argument("time");
                vibrate(result, time);
                break;
            case "checkPushOpen":
                checkPushOpen(result);
                break;
            case "openPushSetting":
                openPushSetting();
                callbackMainThread(result, null);
                break;
            case "getSystemLanguage":
                getSystemLanguage(result);
                break;
            case "getNetCompany":
                getNetCompany(result);
                break;
            case "getDeviceName":
                getDeviceName(result);
                break;
            case "installApk":
                // The APK path comes straight from Dart, and the reply is null whatever the
                // install step does.
                ApkUtil.installApp(mActivity, call.argument("apkPath"));
                callbackMainThread(result, null);
                break;
            case "getBuildDate":
                getBuildDate(result);
                break;
            case "getChannel":
                getChannel(result);
                break;
            case "goWechatServiceChat":
                // corpId, url and appId all come from Dart, and the reply is null whether or not
                // WeChat accepted the request.
                goWechatServiceChat(call.argument("corpId"), call.argument("url"),call.argument("appId"));
                callbackMainThread(result, null);
                break;
            case "getPublicDownloadPath":
                // Replies with the absolute path of the shared public Downloads directory.
                callbackMainThread(result,Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    private void getChannel(MethodChannel.Result result) {
        // Replies with whatever SystemUtil reports as the channel, with an empty string passed as
        // its second argument.
        callbackMainThread(result, SystemUtil.getUmengChannel(mActivity, ""));
    }

    //获取移动网络运营商
    private void getNetCompany(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getSubscriptionOperatorType(mActivity));
    }


    //获取系统语言
    private void getSystemLanguage(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getSystemLanguage());

    }

    //获取设备名称
    private void getDeviceName(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getSystemModel());

    }


    //获取唯一标识符
    private void getIDFA(MethodChannel.Result result) {
        // The value returned under the IDFA name is the Android ID from SystemUtil.
        callbackMainThread(result, SystemUtil.getAndroidId());
    }

    //首次获取唯一标识符
    private void firstGetOaid() {
        // The callback writes the static App.oaid. getOaid reads that field later, so the result
        // depends on whether the lookup has finished.
        OaidUtils assistant = new OaidUtils(oaid -> {
            App.oaid = oaid;
        });
        assistant.getDeviceIds(mActivity);
    }

    //获取唯一标识符
    private void getOaid(MethodChannel.Result result) {
        // A null OAID becomes an empty string, so Dart always receives a String.
        callbackMainThread(result, App.oaid == null ? "" : App.oaid);
    }

    //获取唯一标识符
    private void getIMEI(MethodChannel.Result result) {
        callbackMainThread(result, SystemUtil.getIMEI());
    }

    private void checkPushOpen(MethodChannel.Result result) {
        // Starts as false, so any exception from the notification manager makes the reply false.
        boolean isOpened = false;
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(mActivity);
            // 获取是否开启了通知
            isOpened = manager.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }

        callbackMainThread(result, isOpened);
    }

    private void openPushSetting() {
        Intent intent = new Intent();
        // From API 26 the package goes in EXTRA_APP_PACKAGE. Below that, the package and uid are
        // sent as the app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
        } else {
            //API 26 以下的版本使用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", mActivity.getPackageName());
            intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);

        }
        // NEW_TASK is set on the intent before it is started from the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    private void vibrate(MethodChannel.Result result, int time) {
        // The duration from onMethodCall goes to TipHelp, and the reply is null.
        TipHelp.Vibrate(mActivity, time);
        callbackMainThread(result, null);
    }

    private void getBuildDate(MethodChannel.Result result) {
        // Replies with the build timestamp constant from BuildConfig.
        callbackMainThread(result, BuildConfig.versionDateTime);
    }

    private String getMacAddress() {
        try {
            // Every interface is scanned, but only one named wlan0 (ignoring case) is used.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface netInterface : interfaces) {
                if ("wlan0".equalsIgnoreCase(netInterface.getName())) {
                    byte[] macBytes = netInterface.getHardwareAddress();
                    // If wlan0 has no hardware address, the reply is an empty string, not the
                    // fixed value at the end.
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder resultSb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon. For example,
                        // bytes 0x0A and 0xFF give "0A:FF:", and the trailing colon is then
                        // removed to give "0A:FF".
                        resultSb.append(String.format("%02X:", b));
                    }

                    // Guards against an empty address array, which leaves the builder empty and
                    // returns "".
                    if (resultSb.length() > 0) {
                        resultSb.deleteCharAt(resultSb.length() - 1);
                    }
                    return resultSb.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned when no wlan0 exists or the lookup throws.
        return "02:00:00:00:00:00";
    }

    private void callbackMainThread(MethodChannel.Result result, Object arguments) {
        handler.post(() -> result.success(arguments));
    }

    //跳转微信客服
    public void goWechatServiceChat(String corpId,String url,String appId){
        Log.e("跳转微信客服appId",corpId);
        Log.e("跳转微信客服url",url);
        // The API object is created with the appId from Dart, and the version check below decides
        // whether the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity,appId);
        // The request is sent only when the installed app supports the customer-service chat.
        // Otherwise a toast is shown and nothing is sent.
        if(api.getWXAppSupportAPI()>= SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT){
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            api.sendReq(req);
        }else{
            Toast.makeText(mActivity,"当前微信环境不支此功能,请更新微信尝试",Toast.LENGTH_SHORT).show();
        }

    }
}
