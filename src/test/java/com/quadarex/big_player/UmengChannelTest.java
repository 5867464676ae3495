package com.quadarex.big_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.commonsdk.UMConfigure;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UmengChannelTest {
    private static final String UMENG = "com.2h.blindbox/umeng";
    private MainActivity activity;

    @Before
    public void setUp() {
        ShadowLog.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private String call(String method, Object arguments) throws InterruptedException {
        return Start.call(activity, UMENG, method, arguments, 0);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void registrationFindsTheSdkCurrent() {
        assertTrue(logs("UMLog").contains("安卓依赖版本检查成功"));
        assertTrue(logs("UMLog").contains("setWraperType:flutter1.0 success"));
    }

    @Test
    public void initCommonAndEventsReachTheSdk() throws Exception {
        assertEquals("Android 15", call("getPlatformVersion", null));
        assertEquals("null", call("initCommon", List.of("key1", "x", "channelA")));
        assertEquals("key1", UMConfigure.sAppkey);
        assertEquals("channelA", UMConfigure.sChannel);
        call("onEvent", List.of("play", Map.of("id", 7)));
        call("onEvent", List.of("stop"));
        List<String> logs = logs("UMLog");
        assertEquals(List.of("initCommon:key1@channelA", "onEventObject:play({id=7})", "onEventObject:stop"),
                logs.subList(logs.size() - 3, logs.size()));
    }

    @Test
    public void profilePagesErrorsAndPolicyReachTheSdk() throws Exception {
        call("onProfileSignIn", List.of("u42"));
        call("onProfileSignOff", null);
        call("setPageCollectionModeAuto", null);
        call("setPageCollectionModeManual", null);
        call("onPageStart", List.of("home"));
        call("onPageEnd", List.of("home"));
        call("reportError", List.of("boom"));
        call("agreePolicy", null);
        assertTrue(logs("UMLog").containsAll(List.of("onProfileSignIn:u42", "onProfileSignOff", "setPageCollectionModeAuto",
                "setPageCollectionModeManual", "onPageStart:home", "onPageEnd:home", "reportError:boom")));
        assertTrue(logs("Umeng").isEmpty());
    }

    @Test
    public void aTooShortArgumentListIsLoggedAndTheAppGoesOn() throws Exception {
        assertTrue(call("initCommon", List.of("key1")).startsWith("error Umeng:"));
        assertTrue(logs("Umeng").get(0).startsWith("Exception:"));
        assertEquals("Android 15", call("getPlatformVersion", null));
    }
}
