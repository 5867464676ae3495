/*
 * Bridges a Flutter method channel to the OneLogin one-tap phone login SDK. Dart calls initAppId
 * to initialise the SDK and setUrl to store the agreement URLs and the two third-party button
 * flags in fields. secVerifyReady then registers with the stored app id, and secVerify builds the
 * login page from those fields and requests a token. The SDK's JSON result becomes a map whose
 * status tells Dart whether login succeeded, was cancelled, switched method or failed. Every reply
 * is posted to the main thread through one Handler. initUiSetting reads the fields, so setUrl has
 * to run before secVerify for the page to show the URLs and buttons.
 */
package com.quadarex.big_player.channel;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.hjq.toast.ToastUtils;
import com.quadarex.big_player.R;
import com.quadarex.big_player.utils.ScreenUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlutterChannelMob implements MethodChannel.MethodCallHandler{
    private final FlutterEngine flutterEngine;
    private final String TAG = FlutterChannelMob.class.getSimpleName();
    private final FlutterActivity mActivity;
    /**
     * Bound to the main looper, so result.success runs on the main thread even when the SDK calls
     * back from another thread.
     */
    private final Handler handler;
    /**
     * Set by initAppId and read again by secVerifyReady when it registers.
     */
    private String oneLoginAppId = "";
    private String privacyPolicy = "";
    private String userAgreement = "";
    /**
     * These flags decide whether the custom third-party row is added and which offset the privacy
     * block gets.
     */
    private boolean isShowQQLogin = false;
    private boolean isShowWxLogin = false;


    public FlutterChannelMob(FlutterEngine flutterEngine, FlutterActivity mActivity) {
        this.flutterEngine = flutterEngine;
        this.mActivity = mActivity;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Nothing reaches onMethodCall until this runs, because it attaches this handler to the
     * channel name.
     */
    public void registerWith() {
        new MethodChannel(flutterEngine.getDartExecutor(), "com.2h.blindbox/mob")
                .setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull final MethodChannel.Result result) {
        // Unknown method names get notImplemented, so Dart sees a missing-plugin error instead of
        // a silent reply.
        switch (call.method) {
            case "initAppId":
                //初始化
                oneLoginAppId = call.argument("appId");
                // The app id is kept in a field because secVerifyReady registers with it later.
                // SDK logging is switched off.
                OneLoginHelper.with().init(mActivity, oneLoginAppId).setLogEnable(false);
                callbackMainThread(result, true);
                break;
            case "setUrl":
                privacyPolicy = call.argument("privacyPolicy");
                userAgreement = call.argument("userAgreement");
                // The Dart booleans arrive as Boolean objects and are unboxed into the fields that
                // initUiSetting reads.
                isShowQQLogin = call.argument("isShowQQLogin");
                isShowWxLogin = call.argument("isShowWxLogin");
                callbackMainThread(result, true);
                break;
            case "secVerifyReady":
                secVerifyReady(result);
                break;
            case "secVerify":
                secVerify(result);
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

    private void secVerifyReady(MethodChannel.Result result){
        // Replies true as soon as register is called, without waiting for any registration
        // outcome.
        OneLoginHelper.with().register(oneLoginAppId, 3000);
        callbackMainThread(result, true);
    }

    private void secVerify(MethodChannel.Result result){
        // One map is shared by every branch of the listener below, and each branch puts a
        // different status into it.
        Map<String, Object> response = new HashMap<>();
        // initUiSetting runs before the request. It adds any custom view and builds the theme, and
        // it receives result so the third-party buttons can answer this same call.
        OneLoginHelper.with().requestToken(initUiSetting(result), new AbstractOneLoginListener() {

            @Override
            public void onResult(JSONObject jsonObject) {
                try {
                    // A status other than 200 is sorted by errorCode. For example, -20301 or
                    // -20302 replies cancelLogin and leaves the page open, -20303 replies
                    // otherLogin and closes it, and any other code shows a toast with the code and
                    // replies failLogin.
                    if (jsonObject.getInt("status") != 200) {
                        int errorCode = jsonObject.getInt("errorCode");
                        if (errorCode == -20301||errorCode == -20302) {
                            response.put("status", "cancelLogin");
                            callbackMainThread(result, response);
                        } else if (errorCode == -20303) {
                            response.put("status", "otherLogin");
                            callbackMainThread(result, response);
                            OneLoginHelper.with().dismissAuthActivity();
                        } else {
                            ToastUtils.show("手机号一键登录调用失败：" + errorCode);
                            response.put("status", "failLogin");
                            callbackMainThread(result, response);
                            OneLoginHelper.with().dismissAuthActivity();
                        }
                    } else {
                        // process_id and token use getString, which throws JSONException when a
                        // key is absent, so the catch below replies failLogin. authcode uses
                        // optString and becomes "" when missing.
                        response.put("status", "secVerify");
                        // process_id and token are read with getString and authcode with
                        // optString, as described above.
                        response.put("process_id", jsonObject.getString("process_id"));
                        response.put("token", jsonObject.getString("token"));
                        response.put("authcode", jsonObject.optString("authcode"));
                        callbackMainThread(result, response);
                        OneLoginHelper.with().dismissAuthActivity();
                    }
                } catch (JSONException e) {
                    // Reached when status or errorCode is missing too. The reply is failLogin and
                    // the page is not dismissed here.
                    e.printStackTrace();
                    response.put("status", "failLogin");
                    callbackMainThread(result, response);
                }
            }
        });
    }

    private OneLoginThemeConfig initUiSetting(MethodChannel.Result result) {
        if (isShowWxLogin||isShowQQLogin) {//添加第三方登录,使用了极验自带登录
            // The layout is inflated with no parent, so the layout params are set by hand below.
            View rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_third_login, null);
            RelativeLayout.LayoutParams rootLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Places the row at the bottom of the page, centred horizontally, with a 20 dp bottom
            // margin.
            rootLayoutParams.setMargins(0, 0, 0, ScreenUtils.dp2PxInt(mActivity, 20));
            rootLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rootView.setLayoutParams(rootLayoutParams);
            View view = rootView.findViewById(R.id.wx_login);
            // A hidden button keeps its listener, but a GONE view receives no clicks.
            if (!isShowWxLogin) view.setVisibility(View.GONE);
            view.setOnClickListener(v -> {
                // A click goes on only if the privacy box is checked. It then closes the page and
                // replies wxLogin; otherwise a toast asks the user to tick the agreement.
                if (OneLoginHelper.with().isPrivacyChecked()) {
                    OneLoginHelper.with().dismissAuthActivity();
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("status", "wxLogin");
                    callbackMainThread(result, stringObjectMap);
                } else {
                    ToastUtils.show("请先勾选协议");
                }
            });
            View qqLogin = rootView.findViewById(R.id.qq_login);
            if (!isShowQQLogin) qqLogin.setVisibility(View.GONE);
            qqLogin.setOnClickListener(v -> {
                // Works like the WeChat button but replies qqLogin.
                if (OneLoginHelper.with().isPrivacyChecked()) {
                    OneLoginHelper.with().dismissAuthActivity();
                    Map<String, Object> stringObjectMap = new HashMap<>();
                    stringObjectMap.put("status", "qqLogin");
                    callbackMainThread(result, stringObjectMap);
                } else {
                    ToastUtils.show("请先勾选协议");
                }
            });
            // Wraps the inflated row with root view id 0 and an empty custom-interface callback,
            // then registers it under the given key.
            AuthRegisterViewConfig config = new AuthRegisterViewConfig.Builder()
                    .setRootViewId(0).setView(rootView)
                    .setCustomInterface(context -> {

                    })
                    .build();
            OneLoginHelper.with().addOneLoginRegisterViewConfig("三方登录", config);

        }

        // With either flag set, the third privacy-layout value is 140 instead of 18, so the
        // privacy block sits differently when the third-party row is present. The clause strings
        // put userAgreement and privacyPolicy into the agreement text as link targets.
        return new OneLoginThemeConfig.Builder()
                .setLogoImgView("ic_launcher", 71,
                        71, false, 125, 0, 0)
                .setLogBtnLayout("round_bg_main", "round_bg_main", 260, 44,
                        260, 0, 0)
                .setSwitchView("其他方式登录", R.color.app_main, 14, false,
                        325, 0, 0)
                .setSwitchViewLayout("round_border_bg_main", 260, 44)
                .setPrivacyClauseView(R.color.text_3, R.color.app_main, 12)
                .setPrivacyLayout(300, 0, (isShowWxLogin||isShowQQLogin?140:18), 0, true)
                .setPrivacyClauseTextStrings("登录即同意", "用户协议",
                        userAgreement, "", "和", "隐私政策",
                        privacyPolicy, "", "和", "",
                        "", "并使用本机号码登录")
                .build();
    }

    /**
     * Every reply in this class goes through here, so all answers reach Dart from the main thread.
     */
    private void callbackMainThread(MethodChannel.Result result, Object arguments) {
        handler.post(() -> result.success(arguments));
    }
}
