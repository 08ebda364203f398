// Stand-in for the car app library's AppManager; c is its host dispatcher.
package androidx.car.app;

public class d_2 {
    public final t_2 c;

    public d_2(t_2 dispatcher) {
        this.c = dispatcher;
    }
}
