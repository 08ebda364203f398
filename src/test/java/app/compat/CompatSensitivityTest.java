/*
 * Runs under Robolectric to check three small pieces. The first converts java.time values to a car
 * duration and to a zoned time, and tries a file move that fails. The second is a close receiver
 * that finishes a browser activity only on the close action. The third is a handler that sets and
 * reads content sensitivity on a view it finds by id.
 */
package app.compat;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.view.View;
import app.common.SensitiveContentChannel;
import app.receiver.CloseReceiver;
import app.sensitivity.ContentSensitivityHandler;
import io.flutter.plugins.urllauncher.WebViewActivity;
import java.io.File;
import java.time.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CompatSensitivityTest {
    @Test
    public void carTimesAndMoveFailure() {
        // 1900 ms gives 1 second, so the conversion drops the fraction instead of rounding it.
        assertEquals(1, MiscCompat.toDurationSpan(Duration.ofMillis(1900)).durationSeconds);
        // Noon in Paris in July is UTC+2, so the epoch time is 10:00 UTC and the offset is 7200
        // seconds; the expected short name is CET.
        var t = MiscCompat.toDateTimeWithZone(ZonedDateTime.of(2024, 7, 1, 12, 0, 0, 0, ZoneId.of("Europe/Paris")));
        assertEquals(Instant.parse("2024-07-01T10:00:00Z").toEpochMilli(), t.timeSinceEpochMillis);
        assertEquals(7200, t.zoneOffsetSeconds);
        assertEquals("CET", t.zoneShortName);
        // Moving between paths whose directory does not exist answers false instead of throwing.
        assertFalse(MiscCompat.moveFile(new File("/nonexistent/a"), new File("/nonexistent/b")));
    }

    @Test
    public void closeReceiverFinishesBrowser() {
        WebViewActivity browser = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        CloseReceiver receiver = new CloseReceiver(browser);
        // An intent with another action leaves the activity running.
        receiver.onReceive(browser, new Intent("other"));
        assertFalse(browser.isFinishing());
        MiscCompat.registerReceiver(browser, receiver, new IntentFilter(WebViewActivity.ACTION_CLOSE));
        browser.sendBroadcast(new Intent(WebViewActivity.ACTION_CLOSE));
        // The registered broadcast is delivered on the main looper, so the looper must be idled
        // before the activity shows as finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void contentSensitivityById() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setId(7);
        activity.setContentView(view);
        ContentSensitivityHandler handler = new ContentSensitivityHandler(7, activity, new SensitiveContentChannel());
        handler.setContentSensitivity(View.CONTENT_SENSITIVITY_SENSITIVE);
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, view.getContentSensitivity());
        assertEquals(View.CONTENT_SENSITIVITY_SENSITIVE, handler.getContentSensitivity());
        // No view has id 8, so reading the sensitivity through this handler throws
        // IllegalArgumentException with the message checked below.
        ContentSensitivityHandler missing = new ContentSensitivityHandler(8, activity, new SensitiveContentChannel());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, missing::getContentSensitivity);
        assertEquals("FlutterView with ID 8not found", e.getMessage());
    }
}
