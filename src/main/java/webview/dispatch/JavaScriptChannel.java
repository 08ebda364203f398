package webview.dispatch;

/** A JavaScript channel of a web view, whose messages go to the Dart side through its API. */
public class JavaScriptChannel {
    public final PigeonApiHolder api;

    public JavaScriptChannel(PigeonApiHolder api) {
        this.api = api;
    }
}
