/*
 * Bridges a Flutter method channel to the Geetest OneLogin SDK for one-tap phone-number login. The
 * app id and the two agreement URLs are kept in fields between calls. secVerifyReady registers
 * with the stored app id, so initAppId has to run first. secVerify builds the auth page theme from
 * the stored URLs at call time, so setUrl has to come before it. secVerify replies with a map
 * whose status string tells Dart how login ended, and the other methods reply true.
 */
package com.ralnorix.hawa_big_player.channel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.quadarex.big_player.R;
import com.hjq.toast.ToastUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterChannelMob implements MethodChannel.MethodCallHandler {
  private final String TAG = "FlutterChannelMob";

  // Flutter Engine
  private final FlutterEngine flutterEngine;

  private final FlutterActivity mActivity;

  private final Handler handler;

  public FlutterChannelMob(FlutterEngine flutterEngine, FlutterActivity mActivity) {
    this.flutterEngine = flutterEngine;
    this.mActivity = mActivity;
    handler = new Handler(Looper.getMainLooper());
  }

  public void registerWith() {
    new MethodChannel(flutterEngine.getDartExecutor(), "com.ralnorix.hawa_big_player/mob").setMethodCallHandler(this);
  }

  /**
   * These start empty, so an auth page opened before setUrl shows agreement links with empty URLs.
   */
  private String oneLoginAppId = "";
  private String privacyPolicy = "";
  private String userAgreement = "";

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "initAppId":
        oneLoginAppId = call.argument("appId");
        // The SDK is initialised with the activity and app id, with logging off, and true is
        // replied right away without waiting on the SDK.
        OneLoginHelper.with().init(mActivity, oneLoginAppId).setLogEnable(false);
        callbackMainThread(result, true);
        break;
      case "setUrl":
        // Absent arguments become null in these fields.
        privacyPolicy = call.argument("privacyPolicy");
        userAgreement = call.argument("userAgreement");
        callbackMainThread(result, true);
        break;
      case "secVerify":
        secVerify(result);
        break;
      case "secVerifyReady":
        secVerifyReady(result);
        break;
      case "closeSecVerify":
        OneLoginHelper.with().dismissAuthActivity();
        callbackMainThread(result, true);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  private void secVerifyReady(MethodChannel.Result result) {
    // 预取号，超时3000毫秒
    OneLoginHelper.with().register(oneLoginAppId, 3000);
    callbackMainThread(result, true);
  }

  private void secVerify(MethodChannel.Result result) {
    // Every listener branch fills this map with a status key, plus process_id, token and authcode
    // on success.
    Map<String, Object> map = new HashMap<>();
    // The theme is built at this moment, so a later setUrl does not change a page that is already
    // open.
    OneLoginHelper.with().requestToken(initUiSetting(), new AbstractOneLoginListener() {
      @Override
      public void onResult(JSONObject jObj) {

        try {
          // process_id and token use getString, which throws if they are absent, and the catch
          // below replies failLogin. authcode uses optString and becomes "" when missing.
          if (jObj.getInt("status") == 200) {
            map.put("status", "secVerify");
            map.put("process_id", jObj.getString("process_id"));
            map.put("token", jObj.getString("token"));
            map.put("authcode", jObj.optString("authcode"));
            callbackMainThread(result, map);
            // The auth page closes only after the success reply has been queued.
            OneLoginHelper.with().dismissAuthActivity();
          } else {
            switch (jObj.getInt("errorCode")) {
              // Both of these codes give cancelLogin and, unlike the other error branches, leave
              // the auth page open.
              case -20301:
              case -20302:
                map.put("status", "cancelLogin");
                callbackMainThread(result, map);
                break;
              // This code gives otherLogin and closes the auth page.
              case -20303:
                map.put("status", "otherLogin");
                callbackMainThread(result, map);
                OneLoginHelper.with().dismissAuthActivity();
                break;
              default:
                // Any other error code shows a toast with the numeric code, replies failLogin and
                // closes the page.
                ToastUtils.show("手机号一键登录调用失败：" + jObj.getInt("errorCode"));
                map.put("status", "failLogin");
                callbackMainThread(result, map);
                OneLoginHelper.with().dismissAuthActivity();
                break;
            }
          }
        } catch (JSONException e) {
          // A JSON error replies failLogin but does not close the auth page.
          e.printStackTrace();
          map.put("status", "failLogin");
          callbackMainThread(result, map);
        }
      }
    });
  }


  private OneLoginThemeConfig initUiSetting() {
    // Clause strings interleave fixed labels with the userAgreement and privacyPolicy links stored
    // by setUrl, so empty fields give empty links.
    return new OneLoginThemeConfig.Builder()
            .setLogoImgView("ic_launcher", 71, 71, false, 125, 0, 0)
      .setSwitchView("其他方式登录", R.color.app_main, 14, false, 249, 0, 0)
      .setSwitchViewLayout("", 100, 25)

      .setPrivacyClauseTextStrings("登录即同意", "用户协议", userAgreement, "", "和", "隐私政策", privacyPolicy, "", "和", "", "", "并使用本机号码登录")
      .build();
  }

  private void callbackMainThread(MethodChannel.Result result, Object object) {
    handler.post(() -> {
      result.success(object);
    });
  }
}
