/*
 * Answers a pending location request when no new update came in time, with the last known location
 * or else a timeout error.
 */
package tasks

import android.location.Location
import android.location.LocationManager
import app.bridge.SingleUpdateListener
import com.pro4win.zenvizo.MainActivity
import reply.ResultSink
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/** Runs when no fresh fix came in time: unless already answered, stops the update and answers the older fix. */
class LocationTimeout(
    val replied: AtomicBoolean,
    val activity: MainActivity,
    val lastLocation: Location?,
    val result: ResultSink,
    val locationManager: LocationManager,
    val listenerRef: AtomicReference<SingleUpdateListener>
) : Runnable {
    override fun run() {
        // Only whoever first flips the shared flag from false to true may answer, so the request
        // is answered at most once.
        if (!replied.compareAndSet(false, true)) return
        // A listener that was never stored is skipped.
        listenerRef.get()?.let { locationManager.removeUpdates(it) }
        if (lastLocation != null) {
            result.success(MainActivity.locationPayload(lastLocation, "last_known"))
        } else {
            result.error("LOCATION_TIMEOUT", "Nao foi possivel obter localizacao a tempo.", null)
        }
    }
}
