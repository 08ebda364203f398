package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugins.urllauncher.WebViewActivity;

/** Finishes the in-app browser when its close action arrives. */
public final class CloseReceiver extends BroadcastReceiver {
    public final WebViewActivity activity;

    public CloseReceiver(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WebViewActivity.ACTION_CLOSE.equals(intent.getAction())) {
            activity.finish();
        }
    }
}
