// Stand-in for the car app library's Session.
package androidx.car.app;

import android.content.Intent;

public abstract class Session {
    public CarContext carContext;

    public final CarContext getCarContext() {
        return carContext;
    }

    /** Gives the first screen of the session. */
    public abstract Object onCreateScreen(Intent intent);
}
