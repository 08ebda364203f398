// Stand-in for the car app library's HostCall: one call made on the host's interface.
package androidx.car.app;

import android.os.RemoteException;

public interface HostCall {
    Object dispatch(Object host) throws RemoteException;
}
