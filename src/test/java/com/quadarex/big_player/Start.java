package com.quadarex.big_player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: launches MainActivity under Robolectric and plays Dart's part. Each line of standard input,
 * CHANNEL METHOD [JSON arguments], is sent over that channel, and its reply printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // As on a device, the public Download folder lies in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2) continue;
            Object arguments = parts.length > 2 ? dart(new JSONTokener(parts[2]).nextValue()) : null;
            System.out.println(parts[0] + " " + parts[1] + " -> " + call(activity, parts[0], parts[1], arguments, 3000));
        }
    }

    /** Sends one call, runs the main looper until a reply comes or waitMillis pass, and tells the reply. */
    static String call(MainActivity activity, String channel, String method, Object arguments, long waitMillis)
            throws InterruptedException {
        Reply reply = send(activity, channel, method, arguments);
        long deadline = System.currentTimeMillis() + waitMillis;
        for (shadowOf(Looper.getMainLooper()).idle(); reply.value == null && System.currentTimeMillis() < deadline; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.value == null ? "no reply" : reply.value;
    }

    static Reply send(MainActivity activity, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().send(channel, method, arguments, reply);
        return reply;
    }

    /** Dart's side of one call: what it was answered, null until then. */
    static class Reply implements MethodChannel.Result {
        String value;

        public void success(Object result) {
            value = String.valueOf(result);
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
            value = "error " + errorCode + ": " + errorMessage;
        }

        public void notImplemented() {
            value = "not implemented";
        }
    }

    /** JSON as Flutter's codec hands it over: maps and lists. */
    static Object dart(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, dart(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(dart(((JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
