// Stand-in for the Flutter host activity: starts the engine's messenger and lets the app register
// its channels on it. The Dart side of the messenger is messenger.peer.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;

import io.flutter.embedding.engine.EngineMessenger;
import plugin.BinaryMessenger;

public class FlutterActivity extends Activity {
    public final EngineMessenger messenger = new EngineMessenger();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureFlutterEngine(messenger);
    }

    public void configureFlutterEngine(BinaryMessenger messenger) {}
}
