package app.recording;

import android.os.Handler;
import android.os.Looper;

import app.auth.TaskRunnable;
import app.common.Holder;

/** Where a recorder reports: states go to the state sink, errors to the same stream as errors. */
public final class RecordCallback {
    public final Holder stateSink;

    public RecordCallback(Holder stateSink) {
        this.stateSink = stateSink;
    }

    public void onError(Exception error) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(stateSink, 9, error));
    }
}
