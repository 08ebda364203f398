// Stand-in for the car app library's deferred host call: dispatches one named call on the host.
package androidx.car.app;

import androidx.car.app.serialization.BundlerException;
import androidx.car.app.utils.RemoteUtils;

public class DeferredHostCall implements RemoteUtils.HostCall {
    public final HostDispatcher dispatcher;
    public final String callName;
    public final HostCall call;

    public DeferredHostCall(HostDispatcher dispatcher, String callName, HostCall call) {
        this.dispatcher = dispatcher;
        this.callName = callName;
        this.call = call;
    }

    @Override
    public Object dispatch() throws BundlerException {
        return dispatcher.dispatchForResult(callName, call);
    }
}
