package app.state;

/** A recorder's state, with the code sent to the Dart side. */
public enum RecordState {
    PAUSE(0),
    RECORD(1),
    STOP(2);

    public final int code;

    RecordState(int code) {
        this.code = code;
    }
}
