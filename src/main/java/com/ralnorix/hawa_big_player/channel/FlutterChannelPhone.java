/*
 * Answers a Flutter method channel with device facts and a few device actions. The facts are
 * identifiers, carrier, language, model, notification state, MAC address, download path and a
 * build string. The actions open notification settings, install an APK and vibrate. Most calls
 * compute their value at once on the calling thread and post it back through callbackMainThread,
 * and the actions reply null once started. The OAID differs: firstGetOaid starts a lookup whose
 * callback stores the value in App.oaid, and getOaid only reads that field, so calling getOaid
 * before the lookup finishes gives an empty string.
 */
package com.ralnorix.hawa_big_player.channel;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.quadarex.big_player.app.App;
import com.quadarex.big_player.utils.ApkUtil;
import com.quadarex.big_player.utils.OaidUtils;
import com.quadarex.big_player.utils.SystemUtil;
import com.quadarex.big_player.utils.TipHelp;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class FlutterChannelPhone implements MethodChannel.MethodCallHandler {

  // Flutter Engine
  private final FlutterEngine flutterEngine;

  private final FlutterActivity mActivity;

  private final Handler handler;

  public FlutterChannelPhone(FlutterEngine flutterEngine, FlutterActivity mActivity) {
    this.flutterEngine = flutterEngine;
    this.mActivity = mActivity;
    handler = new Handler(Looper.getMainLooper());
  }

  public void registerWith() {
    new MethodChannel(flutterEngine.getDartExecutor(), "com.ralnorix.hawa_big_player/phone").setMethodCallHandler(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "getIDFA":
        getIDFA(result);
        break;
      case "getIMEI":
        getIMEI(result);
        break;
      case "getOaid":
        getOaid(result);
        break;
      // The reply is null and is sent at once, and the OAID arrives later through the callback.
      case "firstGetOaid"://only android
        firstGetOaid();//only android
        callbackMainThread(result, null);
        break;
      case "checkPushOpen":
        checkPushOpen(result);
        break;
      case "openPushSetting":
        openPushSetting();
        callbackMainThread(result, null);
        break;
      case "installApk":
        String apkPath = call.argument("apkPath");
        ApkUtil.installApp(mActivity, apkPath);
        callbackMainThread(result, null);
        break;
      case "getNetCompany":
        getNetCompany(result);
        break;
      case "getChannel":
        getChannel(result);
        break;
      case "vibrate":
        // The time defaults to 50 when the argument is absent or null, so the int passed to
        // vibrate is never null.
        Integer time = call.argument("time");
        if (time == null) {
          time = 50;
        }
        vibrate(result, time);
        break;
      case "getSystemLanguage":
        getSystemLanguage(result);
        break;
      case "getDeviceName":
        getDeviceName(result);
        break;
      case "getPublicDownloadPath":
        // This is the absolute path of the shared public Downloads directory, returned as a
        // string.
        callbackMainThread(result, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath());
        break;
      case "getBuildDate":
        getBuildDate(result);
        break;
      case "getMac":
        callbackMainThread(result, getMacAddress());
        break;
      default:
        // Unknown method names get notImplemented, so the Dart call fails instead of waiting.
        result.notImplemented();
        break;
    }
  }

  private void getChannel(MethodChannel.Result result) {
    callbackMainThread(result, SystemUtil.getUmengChannel(mActivity, ""));
  }

  private void getNetCompany(MethodChannel.Result result) {
    callbackMainThread(result, SystemUtil.getSubscriptionOperatorType(mActivity));
  }

  private void getSystemLanguage(MethodChannel.Result result) {
    callbackMainThread(result, SystemUtil.getSystemLanguage());
  }

  private void getDeviceName(MethodChannel.Result result) {
    callbackMainThread(result, SystemUtil.getSystemModel());
  }

  private void getIDFA(MethodChannel.Result result) {
    // Under the getIDFA name, this platform answers with the Android ID.
    callbackMainThread(result, SystemUtil.getAndroidId());
  }

  private void firstGetOaid() {
    // oaid初始化
    OaidUtils oaidUtils = new OaidUtils((oaid) -> {
      App.oaid = oaid;
    });
    oaidUtils.getDeviceIds(mActivity);

  }

  private void getOaid(MethodChannel.Result result) {
    String oaid = "";
    // App.oaid stays null until the lookup callback fires, and until then the reply is an empty
    // string.
    if (App.oaid != null) {
      oaid = App.oaid;
    }
    callbackMainThread(result, oaid);
  }

  private void getIMEI(MethodChannel.Result result) {
    callbackMainThread(result, SystemUtil.getIMEI());
  }

  //检测是否打开系统推送
  private void checkPushOpen(MethodChannel.Result result) {
    boolean isEnable = false;
    try {
      // Any exception here leaves isEnable false, so Dart gets false rather than an error.
      isEnable = NotificationManagerCompat.from(mActivity).areNotificationsEnabled();
    } catch (Exception e) {
      e.printStackTrace();
    }
    callbackMainThread(result, isEnable);
  }

  //跳转到推送设置
  private void openPushSetting() {
    Intent intent = new Intent();
    // API 26 and above pass the package under EXTRA_APP_PACKAGE, while older releases put the
    // package and uid under the plain keys app_package and app_uid.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
    } else {
      intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
      intent.putExtra("app_package", mActivity.getPackageName());
      intent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
    }
    // The settings screen is started with FLAG_ACTIVITY_NEW_TASK, so it opens as its own task.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mActivity.startActivity(intent);
  }

  //震动
  private void vibrate(MethodChannel.Result result, int time) {
    TipHelp.Vibrate(mActivity, time);
    callbackMainThread(result, null);
  }

  // 打包时间戳
  private void getBuildDate(MethodChannel.Result result) {
    // The reply is a fixed string literal and is not read from the build at run time.
    callbackMainThread(result, "2022-01-17 02:30:48");
  }

  private String getMacAddress() {
    try {
      // All interfaces are scanned, and only the one named wlan0, matched case-insensitively, is
      // used.
      List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
      for (NetworkInterface nif : all) {
        if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
        byte[] macBytes = nif.getHardwareAddress();
        // A wlan0 interface with no hardware address gives an empty string, not the fixed fallback
        // below.
        if (macBytes == null) {
          return "";
        }
        StringBuilder mac = new StringBuilder();
        for (byte b : macBytes) {
          // Each byte becomes two uppercase hex digits followed by a colon, so bytes 0x0A and 0xFF
          // build "0A:FF:" and the trailing colon is then removed to give "0A:FF".
          mac.append(String.format("%02X:", b));
        }
        // The check keeps an empty byte array from deleting past the start of the builder.
        if (mac.length() > 0) {
          mac.deleteCharAt(mac.length() - 1);
        }
        return mac.toString();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // When no interface is named wlan0, or the enumeration throws, this fixed address is returned.
    return "02:00:00:00:00:00";
  }

  private void callbackMainThread(MethodChannel.Result result, Object object) {
    // Posting through the main-looper handler delivers every reply on the main thread, even for
    // calls that already run there.
    handler.post(() -> {
      result.success(object);
    });
  }
}
