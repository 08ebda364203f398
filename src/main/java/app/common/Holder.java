package app.common;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import app.auth.TaskRunnable;
import app.state.RecordState;

/**
 * Kind 26 holds an audio focus (AudioManager, AudioFocusRequest, listener) until release(). Other
 * kinds are an event stream whose channel is first: eventSink is where its events go, and activeSink
 * the sink that is listening now.
 */
public final class Holder {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;
    public final Object streamHandler;
    public final AtomicReference<Object> activeSink = new AtomicReference<>();
    public Object eventSink;

    public Holder(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
        this.streamHandler = first;
    }

    /** Gives the audio focus back. */
    public void release() {
        AudioManager manager = (AudioManager) first;
        if (manager == null) {
            return;
        }
        if (second != null) {
            manager.abandonAudioFocusRequest((AudioFocusRequest) second);
        } else {
            manager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) third);
        }
    }

    /** Sends a record state to the event sink, on the main thread. */
    public void send(RecordState state) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 8, state));
    }
}
