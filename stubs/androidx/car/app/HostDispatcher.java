// Stand-in for the car app library's host dispatcher: makes calls on the bound host.
package androidx.car.app;

import android.os.RemoteException;

import androidx.car.app.serialization.BundlerException;

public class HostDispatcher {
    public final IAppHost host;

    public HostDispatcher(IAppHost host) {
        this.host = host;
    }

    public Object dispatchForResult(String callName, HostCall call) throws BundlerException {
        if (host == null) {
            throw new BundlerException("No host is bound for " + callName);
        }
        try {
            return call.dispatch(host);
        } catch (RemoteException e) {
            throw new BundlerException("Host call " + callName + " failed", e);
        }
    }
}
