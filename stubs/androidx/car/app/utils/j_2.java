// Stand-in for the car app library's thread utilities.
package androidx.car.app.utils;

import android.os.Handler;
import android.os.Looper;

public final class j_2 {
    private j_2() {}

    /** Runs the action on the main thread: at once when already there, else posted to it. */
    public static void b(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
