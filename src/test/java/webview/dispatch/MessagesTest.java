/*
 * Checks the runnables and wrappers that forward method calls, webview callbacks and stream events
 * onto channels of an EngineMessenger. Handlers on the messenger's peer record each message in
 * sent and keep its reply, so tests can assert what went out and then feed reply envelopes back.
 * Each group of jobs first runs before its channel, registered instances or sink exist, to show
 * that it sends nothing. It then runs again once they are in place.
 */
package webview.dispatch;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.webkit.*;
import app.auth.TaskRunnable;
import app.audio.AudioStreamHandler;
import app.common.Holder;
import app.messaging.*;
import app.state.RecordState;
import app.zenvizo.ZenvizoClient;
import audio.EndStream;
import bridge.ChannelPlugin;
import io.flutter.embedding.engine.EngineMessenger;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import messaging.*;
import methodcall.CallInfo;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import pigeon.ProxyApiRegistrar;
import plugin.*;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private static final String P = "dev.flutter.pigeon.webview_flutter_android.";
    private final EngineMessenger app = new EngineMessenger();
    private final List<Object> sent = new ArrayList<>();
    /**
     * Holds the latest reply object for each channel; reply() casts it to ReplyAdapter to reach
     * the result its callback stored.
     */
    private final Map<String, BinaryMessenger.Reply> replies = new HashMap<>();

    private void listen(String... channels) {
        for (String c : channels) app.peer.setMessageHandler(c, (m, r) -> { sent.add(m); replies.put(c, r); });
    }

    /**
     * Answers a recorded call with an envelope and returns what the callback kept: the value for a
     * one-element list, or an error otherwise.
     */
    private Object reply(String channel, Object envelope) {
        var r = (ReplyAdapter) replies.get(channel);
        r.reply(envelope);
        return ((ResultHolder) r.callback).result;
    }

    @Test public void methodCall() {
        listen("p");
        var plugin = new ChannelPlugin();
        plugin.channel = new MethodChannel(app, "p");
        // Sends method m; only 7 arrives as the arguments of the recorded call.
        new CallbackRunnable(plugin, "m", 7, 9).run();
        var call = (CallInfo) sent.get(0);
        assertEquals(asList("m", 7), asList(call.method, call.arguments));
        // With the plugin's channel cleared, the same job sends nothing.
        plugin.channel = null;
        new CallbackRunnable(plugin, "m", 7, 9).run();
        assertEquals(1, sent.size());
    }

    @Test public void webViewCallbacks() {
        var instances = new InstanceManager();
        var api = new PigeonApiHolder(new ProxyApiRegistrar(app, instances));
        var client = new WebViewClientWrapper(api);
        var js = new JavaScriptChannel(api);
        var view = new WebView(RuntimeEnvironment.getApplication());
        Object request = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (p, m, a) -> a != null ? p == a[0] : "r");
        String rl = P + "WebViewClient.requestLoading", cc = P + "WebViewClient.onReceivedClientCertRequest",
                pm = P + "JavaScriptChannel.postMessage";
        listen(rl, cc, pm);
        // Two client callbacks, one with a request and one with null, and a JavaScript channel
        // post of "hi".
        Runnable[] jobs = {new CallbackRunnable(client, view, request, 1),
                new CallbackRunnable(client, view, null, 0), new TaskRunnable(js, 2, "hi")};
        for (var j : jobs) j.run();
        assertTrue(sent.isEmpty());
        // Only after the client and channel are registered with the instance manager do the jobs
        // send anything.
        instances.addHostCreatedInstance(client);
        instances.addHostCreatedInstance(js);
        for (var j : jobs) j.run();
        // Each message lists the wrapper itself first, then the callback's arguments.
        assertEquals(asList(asList(client, view, request), asList(client, view, null), asList(js, "hi")), sent);
        // A one-element envelope is a success with that value; three elements give a ChannelError
        // with code, message and details; a null reply gives code channel-error.
        assertEquals("ok", reply(rl, List.of("ok")));
        var e = (Errors.ChannelError) reply(cc, asList("c", "m", "d"));
        assertEquals(asList("c", "m", "d"), asList(e.code, e.getMessage(), e.details));
        assertEquals("channel-error", ((Errors.ChannelError) reply(pm, null)).code);
    }

    @Test public void eventSinks() {
        listen("s");
        var owner = new Holder(new StreamChannel(app, "s", new MessageCodec()), null, null, 0);
        var audio = new AudioStreamHandler();
        var e = new Exception("boom");
        byte[] chunk = {1, 2};
        // An audio chunk, a STOP state and an error, first run before any sink exists.
        Runnable[] jobs = {new TaskRunnable(audio, 7, chunk), new TaskRunnable(owner, 8, RecordState.STOP),
                new TaskRunnable(owner, 9, e)};
        for (var j : jobs) j.run();
        assertTrue(sent.isEmpty());
        var sink = new StreamSink(owner);
        audio.sink = owner.eventSink = sink;
        owner.activeSink.set(sink);
        for (var j : jobs) j.run();
        // The chunk goes as a one-element list, STOP as the number 2, and the error as "-1", its
        // message and the exception.
        assertEquals(asList(List.of(chunk), List.of(2), asList("-1", "boom", e)), sent);
        // An error sent while another sink is active is dropped, and so is one through a sink
        // marked ended, so sent keeps three messages.
        owner.activeSink.set(new StreamSink(owner));
        jobs[2].run();
        owner.activeSink.set(sink);
        sink.ended.set(true);
        jobs[2].run();
        assertEquals(3, sent.size());
    }

    @Test public void audioBuffer() throws Exception {
        var f = File.createTempFile("pipe", ".pcm");
        f.deleteOnExit();
        // Points the shared pipeline at a temporary file; onAudioBuffer with END leaves exactly
        // the three bytes in it.
        AudioPipeline.INSTANCE.file = f;
        new ZenvizoClient().onAudioBuffer(ByteBuffer.wrap(new byte[] {4, 5, 6}), EndStream.END);
        assertArrayEquals(new byte[] {4, 5, 6}, Files.readAllBytes(f.toPath()));
    }
}
