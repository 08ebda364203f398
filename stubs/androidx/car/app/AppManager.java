// Stand-in for the car app library's AppManager; hostDispatcher is its host dispatcher.
package androidx.car.app;

public class AppManager {
    public final HostDispatcher hostDispatcher;

    public AppManager(HostDispatcher dispatcher) {
        this.hostDispatcher = dispatcher;
    }
}
