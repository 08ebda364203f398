package app.recording;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

import app.auth.TaskRunnable;
import app.encoder.AudioEncoder;
import app.state.RecordState;

/** Records from the microphone into the settings' WAV file on a thread of its own. */
public final class Recorder {
    public final RecordConfig settings;
    public final RecordCallback callback;
    /** With a pause handler, a pause blocks the record thread and reports PAUSE; without one, it keeps reading. */
    public final Object pauseHandler;
    public final AtomicBoolean paused = new AtomicBoolean();
    public final Semaphore resumeLock = new Semaphore(0);
    private final AtomicBoolean active = new AtomicBoolean();
    public volatile PcmCapture capture;
    private Thread thread;

    public Recorder(RecordConfig settings, RecordCallback callback, Object pauseHandler) {
        this.settings = settings;
        this.callback = callback;
        this.pauseHandler = pauseHandler;
    }

    /** Starts the record thread and waits until it records or failed. */
    public void start() throws InterruptedException {
        active.set(true);
        CountDownLatch latch = new CountDownLatch(1);
        thread = new Thread(new TaskRunnable(this, 6, latch), "Recorder");
        thread.start();
        latch.await();
    }

    public boolean isActive() {
        return active.get();
    }

    public void onStarted() {
        callback.stateSink.send(RecordState.RECORD);
    }

    public void pause() {
        paused.set(true);
    }

    public void resume() {
        // Only a paused thread gets a permit; a stray one would let the next pause pass at once.
        if (paused.getAndSet(false)) {
            resumeLock.release();
        }
    }

    /** Stops recording and waits for the thread to finish the file. */
    public void stop() throws InterruptedException {
        active.set(false);
        resume();
        thread.join();
    }

    public void release(PcmCapture capture, AudioEncoder encoder) {
        if (capture != null) {
            capture.release();
        }
        try {
            if (encoder != null) {
                encoder.stop();
            }
        } catch (java.io.IOException e) {
            callback.onError(e);
        }
        callback.stateSink.send(RecordState.STOP);
    }
}
