// Stand-in for the car app library's car data listener.
package androidx.car.app.hardware.common;

public interface OnCarDataAvailableListener {
    void onCarDataAvailable(Object data);
}
