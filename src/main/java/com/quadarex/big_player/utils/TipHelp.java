package com.quadarex.big_player.utils;

import android.content.Context;
import android.os.Vibrator;

public class TipHelp {
    /** Vibrates for the given milliseconds. */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
