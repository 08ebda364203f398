package com.pro4win.zenvizo

import android.location.Location
import android.speech.SpeechRecognizer
import app.bridge.NativeCallHandler
import io.flutter.embedding.android.FlutterActivity
import plugin.BinaryMessenger
import plugin.MethodChannel
import reply.ResultSink

/** The phone app: the Flutter host activity with one native method channel per NativeCallHandler kind. */
class MainActivity : FlutterActivity() {

    var speechRecognizer: SpeechRecognizer? = null
    var pendingSpeechResult: ResultSink? = null

    override fun configureFlutterEngine(messenger: BinaryMessenger) {
        CHANNELS.forEachIndexed { kind, name ->
            MethodChannel(messenger, name).setMethodCallHandler(NativeCallHandler(this, kind))
        }
    }

    companion object {
        /** The channel names, in the order of NativeCallHandler's kinds. */
        val CHANNELS = listOf("zenvizo/device_id", "zenvizo/open_url", "zenvizo/last_location", "zenvizo/speech")

        @JvmStatic
        fun locationPayload(location: Location, source: String): Map<String, Any?> = mapOf(
            "latitude" to location.latitude,
            "longitude" to location.longitude,
            "accuracy" to location.accuracy.toDouble(),
            "timestamp" to location.time,
            "source" to source
        )
    }
}
