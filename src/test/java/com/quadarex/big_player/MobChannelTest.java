package com.quadarex.big_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.geetest.onelogin.OneLoginHelper;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MobChannelTest {
    private static final String MOB = "com.2h.blindbox/mob";
    private final OneLoginHelper oneLogin = OneLoginHelper.with();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(MainActivity.class);
        oneLogin.setPrivacyChecked(false);
        assertEquals("true", call("initAppId", Map.of("appId", "a1b2")));
        assertEquals("true", call("secVerifyReady", null));
    }

    private String call(String method, Object arguments) throws InterruptedException {
        return Start.call(activity, MOB, method, arguments, 0);
    }

    private String setUrl(boolean qq, boolean wx) throws InterruptedException {
        return call("setUrl", Map.of("privacyPolicy", "https://p", "userAgreement", "https://u",
                "isShowQQLogin", qq, "isShowWxLogin", wx));
    }

    @Test
    public void setUrlNeedsBothThirdPartyFlags() throws Exception {
        assertEquals("true", setUrl(true, true));
        assertTrue(call("setUrl", Map.of("privacyPolicy", "https://p", "userAgreement", "https://u"))
                .startsWith("error"));
    }

    @Test
    public void secVerifyFailsWithAToastWhereNoTokenComes() throws Exception {
        assertEquals("{status=failLogin}", call("secVerify", null));
        assertEquals("手机号一键登录调用失败：-20200", ShadowToast.getTextOfLatestToast());
        assertFalse(oneLogin.isAuthPageOpen());
        oneLogin.setNextAnswer(new JSONObject("{status:200,process_id:'p1'}"));
        assertTrue(call("secVerify", null).contains("status=failLogin"));
    }

    @Test
    public void secVerifyRepliesTheTokenAndClosesThePage() throws Exception {
        oneLogin.setNextAnswer(new JSONObject("{status:200,process_id:'p1',token:'t1',authcode:'c1'}"));
        String reply = call("secVerify", null);
        assertTrue(reply, reply.matches("\\{(?=.*status=secVerify)(?=.*process_id=p1)(?=.*token=t1)(?=.*authcode=c1).*}"));
        assertFalse(oneLogin.isAuthPageOpen());
    }

    @Test
    public void secVerifyTellsCancelAndOtherLogin() throws Exception {
        oneLogin.setNextAnswer(new JSONObject("{status:500,errorCode:-20302}"));
        assertEquals("{status=cancelLogin}", call("secVerify", null));
        assertTrue(oneLogin.isAuthPageOpen());
        oneLogin.setNextAnswer(new JSONObject("{status:500,errorCode:-20303}"));
        assertEquals("{status=otherLogin}", call("secVerify", null));
        assertFalse(oneLogin.isAuthPageOpen());
    }

    @Test
    public void thirdPartyRowAnswersOnlyOnceThePrivacyBoxIsTicked() throws Exception {
        setUrl(false, true);
        oneLogin.setNextAnswer(null);
        Start.Reply reply = Start.send(activity, MOB, "secVerify", null);
        View row = oneLogin.getRegisterView("三方登录").getView();
        View wx = row.findViewById(R.id.wx_login);
        assertEquals(View.VISIBLE, wx.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.qq_login).getVisibility());

        wx.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());
        assertNull(reply.value);
        assertTrue(oneLogin.isAuthPageOpen());

        oneLogin.setPrivacyChecked(true);
        wx.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("{status=wxLogin}", reply.value);
        assertFalse(oneLogin.isAuthPageOpen());
    }

    @Test
    public void closeSecVerifyClosesThePage() throws Exception {
        oneLogin.setNextAnswer(null);
        call("secVerify", null);
        assertTrue(oneLogin.isAuthPageOpen());
        call("closeSecVerify", null);
        assertFalse(oneLogin.isAuthPageOpen());
    }
}
