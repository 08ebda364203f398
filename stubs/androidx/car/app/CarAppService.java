// Stand-in for the car app library's CarAppService: the service the car host binds.
package androidx.car.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class CarAppService extends Service {
    public abstract Session onCreateSession();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** What the host does once bound: asks for a session, gives it its context and asks for the first screen. */
    public final Object startSession(IAppHost host, Intent intent) {
        Session session = onCreateSession();
        session.carContext = new CarContext(this, host);
        return session.onCreateScreen(intent);
    }
}
