// Stand-in for url_launcher's WebViewActivity: the in-app browser activity, without its web view.
package io.flutter.plugins.urllauncher;

import android.app.Activity;

public class WebViewActivity extends Activity {
    /** The broadcast action that closes the activity. */
    public static final String ACTION_CLOSE = "close action";
}
