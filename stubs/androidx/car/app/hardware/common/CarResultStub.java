// Stand-in for the car app library's CarResultStub.
package androidx.car.app.hardware.common;

import java.util.Map;

public final class CarResultStub {
    private CarResultStub() {}

    /** Hands the value to the listener that the entry holds as its key. */
    public static void b(Map.Entry entry, Object value) {
        ((OnCarDataAvailableListener) entry.getKey()).onCarDataAvailable(value);
    }
}
