// Stand-in for the car app library's RemoteUtils: carries calls between the app and the car host.
package androidx.car.app.utils;

import android.util.Log;

import androidx.car.app.IOnDoneCallback;
import androidx.car.app.serialization.BundlerException;

public final class RemoteUtils {
    private RemoteUtils() {}

    public interface HostCall {
        Object dispatch() throws BundlerException;
    }

    public static void dispatchCallToHost(String callName, HostCall call) {
        try {
            call.dispatch();
        } catch (BundlerException e) {
            Log.e("CarApp.Dispatch", "Host call " + callName + " failed", e);
        }
    }

    public static void sendSuccessResponseToHost(IOnDoneCallback callback, String callName, Object response) {
        // The library bundles the response first and reports a bundling failure; this stub hands
        // it over as is.
        callback.onSuccess(response);
    }

    public static void sendFailureResponseToHost(IOnDoneCallback callback, String callName, Throwable failure) {
        callback.onFailure(failure);
    }
}
