package reply;

/** Where the answer to one method call goes; each call is answered once. */
public interface ResultSink {
    void success(Object result);

    void error(String code, String message, Object details);

    void notImplemented();
}
