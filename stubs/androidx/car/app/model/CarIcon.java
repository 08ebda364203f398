// Stand-in for the car app library's CarIcon.
package androidx.car.app.model;

public final class CarIcon {
    public final int type;

    public CarIcon(int type) {
        this.type = type;
    }
}
