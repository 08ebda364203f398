package app.audio;

/** The stream of recorded audio chunks; sink is the listener's StreamSink, null while none listens. */
public final class AudioStreamHandler {
    public Object sink;
}
