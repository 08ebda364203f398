/*
 * Drives the whole app once under Robolectric and prints what it shows, speaks and answers. start
 * grants permissions, stores a login, starts a local backend with three scripted transcripts and
 * points the car microphone at a generated WAV through system properties, then runs the car screen
 * until it speaks its stop word. It then builds MainActivity, seeds a GPS location and a speech
 * recognition service, and invokes four of the activity's channels. The static helpers are also
 * used by the car screen tests.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;

import androidx.car.app.IAppHost;
import androidx.lifecycle.Lifecycle;

import app.assistant.AssistantScreen;
import app.assistant.AssistantService;
import backend.BackendStandIn;
import com.pro4win.zenvizo.MainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;

import plugin.MethodChannel;
import reply.ResultSink;
import util.SpeechHelpers;

/**
 * The app's start under Robolectric, its host here: runs the car screen as the car host would, then
 * calls each of the phone app's channels as the Dart side would, printing what the user would see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rPT")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen or the activity exists, so permission checks made while they
        // start see both as granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        storeLogin(app);
        // The backend answers takes with these transcripts in order; the third is a stop phrase,
        // so two answers are spoken before the rounds end.
        BackendStandIn backend = new BackendStandIn(List.of("Qual é a capital de Portugal?", "E a de Espanha?", "Parar"));
        // The app reads the backend URL and the microphone file from system properties, so both
        // are set before the screen is started.
        System.setProperty("zenvizo.backend.url", backend.url());
        // 800 ms of tone and then 1500 ms of silence per take.
        System.setProperty("zenvizo.car.microphone", speechWav(800, 1500).getPath());

        System.out.println("== Car screen ==");
        AssistantScreen screen = startScreen(pane -> System.out.println("Pane: " + pane));
        // A one-element array lets the lambda keep how many spoken lines are already printed; each
        // pass prints only the new ones.
        int[] printed = {0};
        runUntil(() -> {
            List<String> spoken = shadowOf(screen.tts).getSpokenTextList();
            for (; printed[0] < spoken.size(); printed[0]++) {
                System.out.println("Spoken: " + spoken.get(printed[0]));
            }
            // Done only once the screen has finished, stopped listening and last spoke the
            // translated stop word; the printed check keeps the index from dropping below zero.
            return screen.finished && !screen.listening && printed[0] > 0
                    && spoken.get(printed[0] - 1).equals(screen.strings.translate("Parar"));
        }, 60_000);
        backend.stop();

        System.out.println("== Phone app ==");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A last known GPS location with a current timestamp and 5 m accuracy, for the location
        // channel to read.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(38.7223);
        fix.setLongitude(-9.1393);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Registers a service that resolves for RecognitionService.SERVICE_INTERFACE, so a query
        // for speech recognition services finds one.
        ResolveInfo recognition = new ResolveInfo();
        recognition.serviceInfo = new ServiceInfo();
        recognition.serviceInfo.packageName = "com.example.speech";
        recognition.serviceInfo.name = "RecognitionService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognition);

        // Channel indices pick names from MainActivity's list; call prints each outcome.
        call(activity, 0, "androidId", null);
        call(activity, 1, "openUrl", Map.of("url", "https://example.org/manual.pdf"));
        // openUrl starts an activity; its action and the intent wrapped in its EXTRA_INTENT extra
        // are printed.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("  started: " + started.getAction() + " " + started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class));
        call(activity, 2, "current", null);
        call(activity, 3, "listen", Map.of("locale", "pt-PT"));
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("abrir a fatura")));
        // The shadow recognizer delivers one result as if it were spoken, and idling the main
        // looper then runs whatever that result posted there.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores the login context as the phone app does. */
    public static void storeLogin(Context context) throws Exception {
        // The car screen reads this JSON; the login test overwrites it with one lacking sessao and
        // nivel to get the sign-in message.
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.auto_context", new JSONObject()
                .put("empresa", "Pro4Win").put("sessao", "s-1").put("user", "ana").put("nivel", "1").toString()).commit();
    }

    /** A 16 kHz 16-bit mono WAV file: a loud tone as speech, then silence. */
    public static File speechWav(int speechMs, int silenceMs) throws IOException {
        // 16 samples per millisecond at 16 kHz: speechWav(800, 1500) gives 2300 × 16 = 36,800
        // samples.
        int samples = (speechMs + silenceMs) * 16;
        // A 44-byte header plus two bytes per 16-bit sample, little-endian as WAV requires.
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // In order: RIFF size (36 + data bytes), a 16-byte fmt chunk, PCM format 1, one channel,
        // 16000 Hz, byte rate 32000 = 16000 × 2, block align 2, 16 bits, then the data size.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A 220 Hz sine of amplitude 8000 for the first speechMs × 16 samples, zero after;
            // with speechMs 0 the whole file is silent.
            wav.putShort(i < speechMs * 16 ? (short) (8000 * Math.sin(i * 2 * Math.PI * 220 / 16000)) : 0);
        }
        File file = File.createTempFile("speech", ".wav");
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /** Binds the car service, creates its screen with a host that shows each new pane, and drives it to RESUMED. */
    public static AssistantScreen startScreen(Consumer<String> panes) {
        // One-element arrays let the host lambda reach the screen created after it and remember
        // the last pane it printed.
        AssistantScreen[] screen = new AssistantScreen[1];
        String[] shown = {""};
        IAppHost host = () -> {
            // On each invalidate the host rebuilds the pane and passes it on only when its text
            // changed, so an invalidate with no change prints nothing.
            String pane = screen[0].buildPane().toString();
            if (!pane.equals(shown[0])) {
                panes.accept(shown[0] = pane);
            }
        };
        screen[0] = (AssistantScreen) Robolectric.setupService(AssistantService.class).startSession(host, new Intent());
        // Makes the shadow TextToSpeech report the screen's language as available.
        ShadowTextToSpeech.addLanguageAvailability(SpeechHelpers.toLocale(screen[0].strings.getLanguage()));
        // Init success is delivered by hand, as a ready engine would.
        shadowOf(screen[0].tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Moves the screen through each step to RESUMED, as the car host would.
        for (Lifecycle.Event event : List.of(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START, Lifecycle.Event.ON_RESUME)) {
            screen[0].postUpdate(event);
        }
        return screen[0];
    }

    /** Runs the main looper, as time goes by, until done or the time limit. */
    public static void runUntil(BooleanSupplier done, long limitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + limitMs;
        // Each pass moves the paused main looper clock 50 ms ahead and runs due tasks, then sleeps
        // 10 ms so work on other threads can go on; the limit is in real time, so runUntil(() ->
        // false, n) just runs for n ms.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static void call(MainActivity activity, int kind, String method, Object arguments) {
        String name = MainActivity.Companion.getCHANNELS().get(kind) + " " + method;
        // Sent on activity.messenger.peer, so the call reaches the activity's handler as one from
        // the Dart side would.
        new MethodChannel(activity.messenger.peer, MainActivity.Companion.getCHANNELS().get(kind)).invokeMethod(method, arguments,
                new ResultSink() {
                    @Override
                    public void success(Object result) {
                        System.out.println(name + " -> " + result);
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        System.out.println(name + " -> error " + code + ": " + message);
                    }

                    @Override
                    public void notImplemented() {
                        System.out.println(name + " -> not implemented");
                    }
                });
    }
}
