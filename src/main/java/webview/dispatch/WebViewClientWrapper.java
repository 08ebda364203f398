package webview.dispatch;

import android.webkit.WebViewClient;

/** A web view client whose callbacks go to the Dart side through its API. */
public class WebViewClientWrapper extends WebViewClient {
    public final PigeonApiHolder api;

    public WebViewClientWrapper(PigeonApiHolder api) {
        this.api = api;
    }
}
