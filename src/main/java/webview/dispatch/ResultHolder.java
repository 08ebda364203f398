package webview.dispatch;

/** The callback of a call to the Dart side: holds the result, or the error, once the reply came. */
public final class ResultHolder {
    public final int kind;
    public Object result;

    public ResultHolder(int kind) {
        this.kind = kind;
    }

    public void accept(Object result) {
        this.result = result;
    }
}
