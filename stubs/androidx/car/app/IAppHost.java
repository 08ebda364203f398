// Stand-in for the car host's app interface: what the car screen may ask the host to do.
package androidx.car.app;

public interface IAppHost {
    /** Asks the host to get the screen's template again and redraw it. */
    void invalidate();
}
