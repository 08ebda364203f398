/*
 * Starts MainActivity under Robolectric and calls its method channels, named "zenvizo/" plus a
 * channel, through the activity's messenger peer, with each answer recorded in a Sink. Tests cover
 * the device id, and opening URLs, files and APK installs through intents. They also cover the
 * current location with its permission, provider, age and timeout rules, and speech recognition
 * with one request at a time. Robolectric shadows supply settings, the package manager and the
 * location manager, and the main looper is advanced by hand to reach timed paths.
 */
package com.pro4win.zenvizo;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.location.*;
import android.os.*;
import android.provider.Settings;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import java.io.File;
import java.time.Duration;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import plugin.MethodChannel;
import reply.ResultSink;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Records every answer in order: results as they are, errors as "!" plus the code, and
     * not-implemented as "NI", so one list can be compared against any mix of outcomes.
     */
    static class Sink implements ResultSink {
        final List<Object> got = new ArrayList<>();
        public void success(Object r) { got.add(r); }
        public void error(String code, String m, Object d) { got.add("!" + code); }
        public void notImplemented() { got.add("NI"); }
    }

    MainActivity activity;
    ShadowLocationManager slm;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        slm = shadowOf((LocationManager) activity.getSystemService(LocationManager.class));
    }

    /**
     * Arguments come as alternating key and value pairs, so call(c, m, "url", " ") builds a map
     * with url mapped to a blank; an odd count would throw on kv[i + 1].
     */
    Sink call(String channel, String method, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        Sink s = new Sink();
        new MethodChannel(activity.messenger.peer, "zenvizo/" + channel).invokeMethod(method, args, s);
        return s;
    }

    /**
     * Asserts that exactly one answer has already arrived, then returns it; paths that answer
     * later use call and check the Sink afterwards.
     */
    Object one(String channel, String method, Object... kv) {
        List<Object> got = call(channel, method, kv).got;
        assertEquals(1, got.size());
        return got.get(0);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Unwraps a chooser: it asserts that the started intent is ACTION_CHOOSER and returns the
     * target intent it wraps.
     */
    Intent chosen() {
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Builds a fix at a fixed point whose time is age milliseconds before now, so each test
     * controls how stale it looks.
     */
    static Location fix(String provider, long age) {
        Location l = new Location(provider);
        l.setLatitude(38.7);
        l.setLongitude(-9.1);
        l.setTime(System.currentTimeMillis() - age);
        return l;
    }

    @Test
    public void deviceId() {
        // With no ANDROID_ID set, the channel answers an empty string; an unknown method answers
        // not-implemented.
        assertEquals("", one("device_id", "androidId"));
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("a1b2", one("device_id", "androidId"));
        assertEquals("NI", one("device_id", "serial"));
    }

    @Test
    public void openUrlChannel() throws Exception {
        // A blank URL is refused with INVALID_URL; a real one answers true and starts a chooser
        // whose target carries the URL as data.
        assertEquals("!INVALID_URL", one("open_url", "openUrl", "url", " "));
        assertEquals(true, one("open_url", "openUrl", "url", "http://localhost/a.pdf"));
        assertEquals("http://localhost/a.pdf", chosen().getDataString());
        File apk = new File(activity.getCacheDir(), "u.apk");
        String path = apk.getPath();
        assertEquals("!INVALID_PATH", one("open_url", "installApk", "path", ""));
        // While the file does not exist, both installApk and openFile answer FILE_NOT_FOUND.
        assertEquals("!FILE_NOT_FOUND", one("open_url", "installApk", "path", path));
        assertEquals("!FILE_NOT_FOUND", one("open_url", "openFile", "path", path));
        assertTrue(apk.createNewFile());
        // Without install permission the call answers permission_required; with requestPermission
        // false nothing starts, while by default the unknown-sources settings open for this
        // package.
        assertEquals("permission_required", one("open_url", "installApk", "path", path, "requestPermission", false));
        assertNull(started());
        assertEquals("permission_required", one("open_url", "installApk", "path", path));
        Intent settings = started();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.pro4win.zenvizo", settings.getDataString());
        // Once installs are allowed the call answers launched and starts an intent for the APK
        // through the content URI.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals("launched", one("open_url", "installApk", "path", path));
        granted(started(), "application/vnd.android.package-archive");
        // FileProvider caches its roots statically: all content URIs in this one test
        assertEquals(true, one("open_url", "openFile", "path", path, "mimeType", "application/pdf"));
        granted(chosen(), "application/pdf");
        assertEquals(true, one("open_url", "openFile", "path", path));
        assertEquals("*/*", chosen().getType());
    }

    /**
     * Checks that the intent reaches the file through the FileProvider content URI under cache,
     * has the given type and grants read access to that URI.
     */
    static void granted(Intent i, String type) {
        assertEquals("content://com.pro4win.zenvizo.fileprovider/cache/u.apk", i.getDataString());
        assertEquals(type, i.getType());
        assertTrue((i.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void locationRefusalsAndRecentFix() {
        // Without any location permission the call fails at once with PERMISSION_DENIED.
        assertEquals("!PERMISSION_DENIED", one("last_location", "current"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        // With every provider turned off the call answers UNAVAILABLE, even with the permission
        // granted.
        for (String p : activity.getSystemService(LocationManager.class).getAllProviders()) slm.setProviderEnabled(p, false);
        assertEquals("!UNAVAILABLE", one("last_location", "current"));
        slm.setProviderEnabled(NETWORK_PROVIDER, true);
        // A network fix nine minutes old is answered at once as last_known with its own time; the
        // eleven-minute fix in the next test is not.
        Location recent = fix(NETWORK_PROVIDER, 9 * 60_000);
        slm.setLastKnownLocation(NETWORK_PROVIDER, recent);
        Map<?, ?> m = (Map<?, ?>) one("last_location", "current");
        assertEquals("last_known", m.get("source"));
        assertEquals(recent.getTime(), m.get("timestamp"));
    }

    @Test
    public void locationFreshUpdateAnsweredOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_COARSE_LOCATION);
        slm.setProviderEnabled(GPS_PROVIDER, true);
        slm.setProviderEnabled(NETWORK_PROVIDER, true);
        // An eleven-minute fix is too old to answer at once, so the call waits for a fresh update.
        slm.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 11 * 60_000));
        Sink s = call("last_location", "current");
        // The fresh fix answers with source network; idling four seconds after it shows that no
        // second answer, such as a timeout, follows.
        slm.simulateLocation(fix(NETWORK_PROVIDER, 0));
        idle(4000);
        assertEquals(1, s.got.size());
        assertEquals("network", ((Map<?, ?>) s.got.get(0)).get("source"));
    }

    @Test
    public void locationTimeout() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        slm.setProviderEnabled(GPS_PROVIDER, true);
        Sink none = call("last_location", "current");
        // With no fix and no update, nothing is answered after 3.4 s but LOCATION_TIMEOUT is by
        // 3.6 s, so the timeout falls between the two.
        idle(3400);
        assertTrue(none.got.isEmpty());
        idle(200);
        assertEquals(List.of("!LOCATION_TIMEOUT"), none.got);
        // A twenty-minute fix is not answered at once but is sent when the timeout fires, so the
        // answer carries the old time and the later fix adds nothing.
        Location old = fix(GPS_PROVIDER, 20 * 60_000);
        slm.setLastKnownLocation(GPS_PROVIDER, old);
        Sink s = call("last_location", "current");
        idle(3600);
        slm.simulateLocation(fix(GPS_PROVIDER, 0));
        idle(100);
        assertEquals(1, s.got.size());
        assertEquals(old.getTime(), ((Map<?, ?>) s.got.get(0)).get("timestamp"));
    }

    @Test
    public void speechChannel() {
        assertEquals("!UNAVAILABLE", one("speech", "listen"));
        ResolveInfo ri = new ResolveInfo();
        ri.serviceInfo = new ServiceInfo();
        // Registering a recognition service makes recognition available; before this, listen
        // answers UNAVAILABLE.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), ri);
        Sink held = call("speech", "listen");
        SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // The recognizer is asked for pt-PT, and a second listen while one is pending answers BUSY
        // at once.
        assertEquals("pt-PT", shadowOf(r).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        assertEquals("!BUSY", one("speech", "listen"));
        // stop answers null but leaves the held listen unanswered until results arrive.
        assertNull(one("speech", "stop"));
        assertTrue(held.got.isEmpty());
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("ola", "hola")));
        shadowOf(r).triggerOnResults(b);
        // Only the first recognition result is sent back, and the recognizer is then cleared to
        // null.
        assertEquals(List.of("ola"), held.got);
        assertNull(activity.getSpeechRecognizer());
        held = call("speech", "listen");
        // A recognition error fails the held listen with SPEECH_ERROR and also clears the
        // recognizer.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(List.of("!SPEECH_ERROR"), held.got);
        assertNull(activity.getSpeechRecognizer());
        held = call("speech", "listen");
        // cancel answers null and fails the held listen with CANCELLED, leaving no pending speech
        // result.
        assertNull(one("speech", "cancel"));
        assertEquals(List.of("!CANCELLED"), held.got);
        assertNull(activity.getPendingSpeechResult());
    }
}
