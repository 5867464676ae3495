package com.quadarex.big_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quadarex.big_player.app.App;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneChannelTest {
    private static final String PHONE = "com.2h.blindbox/phone";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private String call(String method, Object arguments) throws InterruptedException {
        return Start.call(activity, PHONE, method, arguments, 0);
    }

    @Test
    public void getMacIsWlan0sAddressOrTheFallback() throws Exception {
        assertTrue(call("getMac", null).matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
    }

    @Test
    public void getOaidIsEmptyUntilFirstGetOaidFetchedIt() throws Exception {
        App.oaid = null;
        assertEquals("", call("getOaid", null));
        assertEquals("null", call("firstGetOaid", null));
        assertTrue(call("getOaid", null).matches("[0-9a-f-]{36}"));
    }

    @Test
    public void getIdfaIsTheAndroidId() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", call("getIDFA", null));
    }

    @Test
    public void getImeiIsTheDeviceIdOrEmptyWhereRefused() throws Exception {
        ShadowTelephonyManager telephony = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setDeviceId("867530912345678");
        telephony.setReadPhoneStatePermission(false);
        assertEquals("", call("getIMEI", null));
        telephony.setReadPhoneStatePermission(true);
        assertEquals("867530912345678", call("getIMEI", null));
    }

    @Test
    public void vibrateForTheTimeGivenElse50() throws Exception {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        call("vibrate", Collections.singletonMap("time", 120));
        assertEquals(120, shadowOf(vibrator).getMilliseconds());
        call("vibrate", Collections.emptyMap());
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void checkPushOpenFollowsTheNotificationSetting() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).setNotificationsEnabled(false);
        assertEquals("false", call("checkPushOpen", null));
        shadowOf(manager).setNotificationsEnabled(true);
        assertEquals("true", call("checkPushOpen", null));
    }

    @Test
    public void openPushSettingStartsThisAppsNotificationSettings() throws Exception {
        call("openPushSetting", null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.getAction());
        assertEquals("com.quadarex.big_player", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void deviceLanguageNameAndCarrier() throws Exception {
        assertEquals("en", call("getSystemLanguage", null));
        assertEquals("robolectric", call("getDeviceName", null));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        assertEquals("中国移动", call("getNetCompany", null));
        shadowOf(telephony).setSimOperator("46011");
        assertEquals("中国电信", call("getNetCompany", null));
        shadowOf(telephony).setSimOperator("");
        assertEquals("unknown", call("getNetCompany", null));
    }

    @Test
    public void installApkOpensTheInstallerOnAContentUri() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File download = new File(Environment.getExternalStorageDirectory(), "Download");
        String path = call("getPublicDownloadPath", null);
        assertEquals(download.getAbsolutePath(), path);
        File apk = new File(path, "update.apk");
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        call("installApk", Collections.singletonMap("apkPath", apk.getPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.quadarex.big_player.fileprovider/download/update.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void buildDateAndChannel() throws Exception {
        assertEquals("2022-03-21 10:38:54", call("getBuildDate", null));
        assertEquals("", call("getChannel", null));
        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "huawei");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("huawei", call("getChannel", null));
    }

    @Test
    public void goWechatServiceChatWithoutWechatToastsAndSendsNothing() throws Exception {
        Map<String, Object> args = Map.of("corpId", "ww0123", "url", "https://work.weixin.qq.com/kfid/kf1", "appId", "wx0123");
        call("goWechatServiceChat", args);
        assertEquals("当前微信环境不支此功能,请更新微信尝试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownMethodIsNotImplemented() throws Exception {
        assertEquals("not implemented", call("noSuchMethod", null));
    }
}
