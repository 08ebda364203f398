// Stand-in for the car app library's CarContext (the host-side library is not available here).
package androidx.car.app;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

/** The car app's context: a ContextWrapper that hands out the car services and asks for permissions. */
public class CarContext extends ContextWrapper {
    public final AppManager appManager;
    /** The permissions last asked for and the listener that waits for the user's answer on the phone. */
    public List<String> requestedPermissions;
    public OnRequestPermissionsListener permissionListener;

    public CarContext(Context base, IAppHost host) {
        super(base);
        this.appManager = new AppManager(new HostDispatcher(host));
    }

    /** Returns the car service of the given class. */
    public <T> T getCarService(Class<T> serviceClass) {
        if (serviceClass == AppManager.class) {
            return serviceClass.cast(appManager);
        }
        throw new IllegalArgumentException("Not a car service: " + serviceClass.getName());
    }

    /** Asks the user for permissions on the phone; the host answers through the listener. */
    public void requestPermissions(List<String> permissions, OnRequestPermissionsListener listener) {
        this.requestedPermissions = permissions;
        this.permissionListener = listener;
    }
}
