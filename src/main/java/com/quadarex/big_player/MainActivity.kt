/*
 * Android entry activity for the Flutter app: once the engine is configured, it wires four native
 * channel helpers, each given the engine and this activity, then calls registerWith on each in a
 * fixed order.
 */
package com.quadarex.big_player

import com.quadarex.big_player.channel.FlutterChannelMob
import com.quadarex.big_player.channel.FlutterChannelPhone
import com.quadarex.big_player.channel.FlutterChannelUmeng
import com.ralnorix.hawa_big_player.channel.FlutterChannelAli

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The base setup runs first, so the engine's default plugin registration is done before
        // the custom channels attach.
        super.configureFlutterEngine(flutterEngine)
        FlutterChannelPhone(flutterEngine, this).registerWith()
        FlutterChannelMob(flutterEngine, this).registerWith()
        FlutterChannelUmeng(flutterEngine, this).registerWith()
        FlutterChannelAli(flutterEngine, this).registerWith()
    }
}
