package app.bridge

import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import com.pro4win.zenvizo.MainActivity
import reply.ResultSink
import tasks.LocationTimeout
import java.util.concurrent.atomic.AtomicBoolean

/** Answers the location call with the first fresh fix, unless the timeout answered first. */
class SingleUpdateListener(
    val replied: AtomicBoolean,
    val handler: Handler,
    val timeout: LocationTimeout,
    val result: ResultSink,
    val activity: MainActivity,
    val locationManager: LocationManager
) : LocationListener {
    override fun onLocationChanged(location: Location) {
        if (!replied.compareAndSet(false, true)) return
        handler.removeCallbacks(timeout)
        locationManager.removeUpdates(this)
        result.success(MainActivity.locationPayload(location, location.provider ?: "fresh"))
    }
}
