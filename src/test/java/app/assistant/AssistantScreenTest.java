/*
 * Runs the car screen against a local backend with scripted transcripts and checks what it speaks,
 * shows and does. Each test starts with the microphone granted, a stored login and a generated
 * microphone WAV. start creates the backend before the screen, since the screen reads the backend
 * URL property. tearDown stops the backend and clears the microphone property so that no test
 * inherits another's.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.lifecycle.Lifecycle;

import app.AppStart;
import backend.BackendStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import webview.dispatch.PermissionResultHandler;

@RunWith(RobolectricTestRunner.class)
public class AssistantScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> panes = new ArrayList<>();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AppStart.storeLogin(app);
        // 600 ms of tone then 1400 ms of silence per take.
        System.setProperty("zenvizo.car.microphone", AppStart.speechWav(600, 1400).getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("zenvizo.car.microphone");
        if (backend != null) {
            backend.stop();
        }
    }

    private AssistantScreen start(String... transcript) throws Exception {
        backend = new BackendStandIn(List.of(transcript));
        System.setProperty("zenvizo.backend.url", backend.url());
        return AppStart.startScreen(panes::add);
    }

    private static List<String> spoken(AssistantScreen screen) {
        return shadowOf(screen.tts).getSpokenTextList();
    }

    @Test
    public void voiceRoundsRunFromTheServiceUntilAStopPhrase() throws Exception {
        AssistantScreen screen = start("What is Zenvizo?", "And Lisbon?", "Stop conversation!");
        // After three spoken lines it runs 1.5 s more, so any extra round would show up as a
        // fourth line.
        AppStart.runUntil(() -> screen.finished && spoken(screen).size() == 3, 30_000);
        AppStart.runUntil(() -> false, 1_500);
        String first = "Sobre What is Zenvizo? : a resposta da Zenvizo.";
        // The stop phrase is kept as the question but answered with the stop word rather than from
        // the backend.
        assertEquals(List.of(first, "Sobre And Lisbon? : a resposta da Zenvizo.", "Stop"), spoken(screen));
        assertTrue(panes.contains("[Zenvizo Auto]\n  Answering...\n  What is Zenvizo? | [ ]\n  Answer | [" + first + "]"));
        assertEquals("Stop conversation!", screen.question);
        assertFalse(screen.listening);
        android.media.AudioManager audio = app.getSystemService(android.media.AudioManager.class);
        // The audio focus requested for the rounds is the same request abandoned when they end.
        assertEquals(shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest, shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void cleanResponseAndStopPhrases() throws Exception {
        // Tags, bold marks, the sources section and extra whitespace go; an empty result becomes
        // the fallback text; 500 characters are cut to 450.
        assertEquals("Olá mundo", AssistantScreen.cleanResponse("  <b>Olá</b>\n mundo **Fontes: x\ny"));
        assertEquals("Não obtive resposta.", AssistantScreen.cleanResponse("<p></p>**FONTES**"));
        assertEquals(450, AssistantScreen.cleanResponse("a".repeat(500)).length());
        AssistantScreen screen = start();
        // Stop phrases match after normalization as whole phrases only, so extra words as in
        // "parar agora" don't count.
        assertTrue(screen.isStopCommand("  PARAR! "));
        assertTrue(screen.isStopCommand("Sair da Zenvizo"));
        assertTrue(screen.isStopCommand("Exit"));
        assertFalse(screen.isStopCommand("parar agora"));
    }

    @Test
    public void withoutLoginTheScreenAsksForIt() throws Exception {
        // A login context without sessao and nivel leaves the screen asking for a login, without
        // listening.
        app.getSharedPreferences("FlutterSharedPreferences", 0).edit().putString("flutter.auto_context", "{\"empresa\":\"x\",\"user\":\"ana\"}").commit();
        AssistantScreen screen = start("never asked");
        AppStart.runUntil(() -> screen.statusText.startsWith("Fa"), 5_000);
        assertEquals("Faça login no telemóvel.", screen.statusText);
        assertTrue(panes.get(panes.size() - 1).contains("Sign in on your phone."));
        assertFalse(screen.listening);
    }

    @Test
    public void silentTakesAndBlankTranscriptsListenAgain() throws Exception {
        // 0 ms of tone: no take has speech, so nothing is sent and nothing spoken.
        System.setProperty("zenvizo.car.microphone", AppStart.speechWav(0, 2000).getPath());
        AssistantScreen screen = start("", "What now?");
        AppStart.runUntil(() -> false, 2_000);
        assertTrue(spoken(screen).isEmpty());
        // With speech again, the first take gets the blank transcript, shows the not-heard status
        // and listens again, and the second gets "What now?" answered.
        System.setProperty("zenvizo.car.microphone", AppStart.speechWav(600, 1400).getPath());
        AppStart.runUntil(() -> screen.statusText.startsWith("Nao ouvi"), 10_000);
        AppStart.runUntil(() -> spoken(screen).size() == 1, 10_000);
        assertEquals(List.of("Sobre What now? : a resposta da Zenvizo."), spoken(screen));
    }

    @Test
    public void failuresAreShownAndSpoken() throws Exception {
        AssistantScreen screen = start("Hello?");
        // With the backend stopped before the first question, the failed send is both shown in the
        // status and spoken.
        backend.stop();
        AppStart.runUntil(() -> spoken(screen).size() == 1, 10_000);
        assertEquals("Erro no modo conversa.", screen.statusText);
        assertEquals(List.of("Could not send the question. Check the connection."), spoken(screen));

        // Without the microphone property the screen reports the microphone as unavailable.
        System.clearProperty("zenvizo.car.microphone");
        AssistantScreen noMicrophone = AppStart.startScreen(panes::add);
        AppStart.runUntil(() -> noMicrophone.statusText.startsWith("Micro"), 5_000);
        assertEquals("Microfone indisponível.", noMicrophone.statusText);

        // After the shadow is reset, speakText sets the read-aloud error status and nothing is
        // recorded as spoken.
        ShadowTextToSpeech.reset();
        noMicrophone.speakText("Olá", false);
        assertEquals("Nao foi possivel ler a resposta em voz alta.", noMicrophone.statusText);
        assertTrue(spoken(noMicrophone).isEmpty());
    }

    @Test
    public void permissionFirstThenDestroyEndsTheRounds() throws Exception {
        // With the microphone denied, start asks for it, shows the authorize status and does not
        // listen.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AssistantScreen screen = start("What is Zenvizo?", "Again?");
        assertEquals("Autorize o microfone no telemóvel.", screen.statusText);
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), screen.carContext.requestedPermissions);
        AppStart.runUntil(() -> false, 1_000);
        assertFalse(screen.listening);
        ((PermissionResultHandler) screen.carContext.permissionListener).onRequestPermissionsResult(
                List.of(Manifest.permission.RECORD_AUDIO), List.of());
        AppStart.runUntil(() -> spoken(screen).size() == 1, 10_000);
        // Destroying after one answer ends the rounds: finished is set, the executor and
        // TextToSpeech are shut down, and the second transcript is never spoken.
        screen.postUpdate(Lifecycle.Event.ON_DESTROY);
        AppStart.runUntil(() -> false, 2_000);
        assertTrue(screen.finished && screen.executor.isShutdown() && shadowOf(screen.tts).isShutdown());
        assertEquals(1, spoken(screen).size());
    }
}
