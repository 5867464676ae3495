// Stand-in for the OneLogin sign-in SDK (not served). It opens no real auth page and reaches no operator
// network: by itself a token request answers a failure. Only a test's own call sets another answer.
package com.geetest.onelogin;

import android.content.Context;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OneLoginHelper {
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();
    private final Map<String, AuthRegisterViewConfig> registerViews = new HashMap<>();
    private boolean authPageOpen;
    private boolean privacyChecked;
    private JSONObject nextAnswer = noNetwork();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    public OneLoginHelper init(Context context, String appId) {
        return this;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public void register(String appId, int timeout) {
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
        registerViews.put(id, config);
    }

    /** Opens the auth page, then hands the listener the answer set for this request; null leaves it waiting. */
    public void requestToken(OneLoginThemeConfig theme, AbstractOneLoginListener listener) {
        authPageOpen = true;
        JSONObject answer = nextAnswer;
        nextAnswer = noNetwork();
        if (answer != null) {
            listener.onResult(answer);
        }
    }

    public void dismissAuthActivity() {
        authPageOpen = false;
    }

    public boolean isPrivacyChecked() {
        return privacyChecked;
    }

    // For tests: what a user or an operator does on the auth page.
    public void setPrivacyChecked(boolean checked) {
        privacyChecked = checked;
    }

    public void setNextAnswer(JSONObject answer) {
        nextAnswer = answer;
    }

    public boolean isAuthPageOpen() {
        return authPageOpen;
    }

    public AuthRegisterViewConfig getRegisterView(String id) {
        return registerViews.get(id);
    }

    private static JSONObject noNetwork() {
        return new JSONObject(Map.of("status", 500, "errorCode", -20200, "msg", "no operator network"));
    }
}
