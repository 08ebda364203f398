/*
 * Runs one of several unrelated actions on a background or posted thread, chosen by an integer
 * kind. Each action casts the stored target and argument to the types that branch expects. The
 * branches cover prompting authentication, applying a typeface and posting a WebView message over
 * a binary channel. They also feed codec buffers, drive a PCM recording loop, push audio and state
 * to event sinks, and run a full voice-question round trip on a car screen. Any throwable, checked
 * or not, leaves run() unchanged instead of being wrapped.
 */
package app.auth;

import app.activity.BackDispatcher;
import app.activity.BackInvokerObserver;
import app.activity.BaseComponentActivity;
import app.assistant.AssistantScreen;
import app.assistant.AutoContext;
import app.assistant.FocusChangeListener;
import app.assistant.LocalizedStrings;
import app.audio.AudioStreamHandler;
import app.zenvizo.ZenvizoClient;
import kotlin.collections.CollectionsKt;
import messaging.Errors;
import app.common.Holder;
import messaging.MessageChannel;
import app.encoder.AudioEncoder;
import app.encoder.CodecBuffer;
import app.encoder.CodecSession;
import app.host.AuthPrompt;
import app.media.FocusRequests;
import plugin.MessageCodec;
import plugin.BinaryMessenger;
import app.messaging.StreamChannel;
import app.messaging.StreamSink;
import app.observe.ObserverWrapper;
import pigeon.ProxyApiRegistrar;
import app.recording.PcmCapture;
import app.recording.Recorder;
import webview.dispatch.ReplyAdapter;
import app.state.RecordState;
import java.nio.charset.StandardCharsets;
import kotlin.text.StringsKt;
import android.util.Pair;
import app.widget.TextHelper;

import webview.dispatch.InstanceManager;
import webview.dispatch.JavaScriptChannel;
import webview.dispatch.PigeonApiHolder;
import webview.dispatch.ResultHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaFormat;
import android.os.Build;

import androidx.car.app.CarContext;
import androidx.car.app.hardware.common.CarResultStub;
import androidx.car.app.media.CarAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.tika.embedder.ExternalEmbedder;
import org.apache.tika.parser.external.ExternalParser;
import org.apache.tika.pipes.async.AsyncProcessor;
import org.apache.tika.pipes.pipesiterator.TotalCounter;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 to 14 have their own cases, and any other value falls through
     * to the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Constructor order is target, kind, argument, which differs from the field order.
     */
    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        try {
            switch (kind) {
                case 0: {

                  AuthenticationHelper helper = (AuthenticationHelper) target;
                  AuthPrompt prompt = (AuthPrompt) argument;
                  // The prompt is shown with the prompt info held by the helper, not with anything
                  // in this task.
                  prompt.authenticate(helper.promptInfo);

                  break;
                }

                case 1: {

                  TextHelper textHelper = (TextHelper) target;
                  Typeface typeface = (Typeface) argument;
                  textHelper.applyTypeface(typeface);

                  break;
                }

                case 2: {
                    JavaScriptChannel cb = (JavaScriptChannel) target;
                    String postMessage = (String) argument;

                    PigeonApiHolder api = cb.api;

                    // Collects the channel reply through the ReplyAdapter built below.
                    ResultHolder result = new ResultHolder(0);

                    ProxyApiRegistrar holder = api.registrar;

                    InstanceManager instances = (InstanceManager) holder.instanceManager;
                    // The message is sent only when the callback is registered in the registrar's
                    // instance manager; otherwise nothing goes over the channel.
                    if (!instances.containsInstance(cb))
                        Errors.createError("missing-instance-error", "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.", "");
                    else {
                        BinaryMessenger messenger = (BinaryMessenger) holder.binaryMessenger;
                        MessageCodec codec = holder.getCodec();
                        // Messages go to a fixed channel name and are encoded with the registrar's
                        // codec.
                        MessageChannel channel = new MessageChannel(messenger, "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", codec, null);

                        Object[] args = new Object[]{cb, postMessage};
                        // Payload order is the callback instance first, then the posted string.
                        List<Object> dispatch = CollectionsKt.listOf(args);

                        ReplyAdapter userData = new ReplyAdapter(result, 11);
                        channel.send(dispatch, userData);
                    }

                    break;
                }

                case 3: {

                    ObserverWrapper wrapper = (ObserverWrapper) target;
                    Object value = argument;
                    wrapper.observer.onChanged(value);

                    break;
                }

                case 4: {

                    BaseComponentActivity activity = (BaseComponentActivity) target;
                    BackDispatcher dispatcher = (BackDispatcher) argument;
                    activity.lifecycle.addObserver(new BackInvokerObserver(dispatcher, activity));

                    break;
                }

                case 5: {
                    CodecSession session = (CodecSession) target;
                    CodecBuffer buffer = (CodecBuffer) argument;
                    // The buffer is always queued first. It is processed right away only when
                    // pendingIndex is non-negative; otherwise it waits in the queue.
                    session.queue.add(buffer);
                    if (session.pendingIndex >= 0) session.process();

                    break;
                }

                case 6: {
                    Recorder runner = (Recorder) target;
                    CountDownLatch latch = (CountDownLatch) argument;
                    PcmCapture capture = null;

                    // Stays null when the capture could not be set up.
                    AudioEncoder startedEncoder = null;
                    try {
                        // createEncoder returns the encoder together with the MediaFormat that
                        // configures the PCM capture, so the capture cannot be built before this
                        // call.
                        Pair encoderSetup = android.support.v4.media.session.ByteWriters.createEncoder(runner.settings, runner);
                        AudioEncoder encoder = (AudioEncoder) encoderSetup.first;
                        MediaFormat codecConfig = (MediaFormat) encoderSetup.second;
                        capture = new PcmCapture(runner.settings, codecConfig);
                        // Recording starts before startedEncoder is set. If creating or starting
                        // the capture throws, release receives a null encoder and only the capture
                        // it was given.
                        capture.audioRecord.startRecording();
                        startedEncoder = encoder;

                        encoder.start();
                        runner.capture = capture;
                        runner.onStarted();
                        // Signals the waiting thread that recording is live. The finally block
                        // counts down again so a failed setup also releases the waiter; a second
                        // countDown at zero has no effect.
                        latch.countDown();

                        // Loops until the runner reports inactive. While paused, it sends PAUSE
                        // and blocks on resumeLock, then rechecks from the top instead of reading
                        // audio.
                        while (runner.isActive()) {
                            if (runner.pauseHandler != null && runner.paused.get()) {
                                runner.callback.stateSink.send(RecordState.PAUSE);
                                runner.resumeLock.acquire();
                                continue;
                            }
                            byte[] pcmData = capture.read();
                            // Empty reads are skipped and the loop polls again rather than
                            // encoding nothing.
                            if (pcmData.length == 0) {
                                continue;
                            }
                            encoder.encode(pcmData);
                        }
                    } catch (Exception e) {
                        // Setup or loop failures go to the callback; the finally block still
                        // unblocks the latch and releases resources.
                        runner.callback.onError(e);
                    } finally {
                        latch.countDown();
                        // The runner's capture reference is cleared before the capture and encoder
                        // are released.
                        runner.capture = null;
                        runner.release(capture, startedEncoder);
                    }

                    break;
                }

                case 7: {
                    AudioStreamHandler handler = (AudioStreamHandler) target;
                    byte[] data = (byte[]) argument;

                    StreamSink sink = (StreamSink) handler.sink;
                    // With no listener attached the audio chunk is dropped.
                    if (sink != null) sink.success(data);

                    break;
                }

                case 8: {
                    Holder holder = (Holder) target;
                    RecordState state = (RecordState) argument;

                    StreamSink sink = (StreamSink) holder.eventSink;
                    // The listener receives the state's numeric code, not the enum itself.
                    if (sink != null) sink.success(state.code);

                    break;
                }

                case 9: {
                    // Forwards the exception as an error to the active event sink.
                    Holder holder = (Holder) target;
                    Exception e = (Exception) argument;
                    StreamSink sink = (StreamSink) holder.eventSink;

                    if (sink != null) {
                        String message = e.getMessage();
                        Holder owner = sink.owner;
                        // The error is sent only while this sink has not ended and is still the
                        // owner's active sink, so errors for a replaced sink are dropped. The
                        // envelope uses error code "-1" and the exception message.
                        if (!sink.ended.get() && ((AtomicReference) owner.activeSink).get() == sink) {
                            StreamChannel streamChannel = (StreamChannel) owner.streamHandler;
                            streamChannel.messenger.send(streamChannel.name, streamChannel.codec.encodeErrorEnvelope("-1", message, e));
                        }
                    }

                    break;
                }

                case 10: {
                    ObserverWrapper wrapper = (ObserverWrapper) target;
                    Object value = argument;
                    wrapper.observer.onChanged(value);

                    break;
                }

                case 11: {

                    ExternalParser.b((Process) target, (InputStream) argument);

                    break;
                }

                case 12: {

                    AsyncProcessor.a((AsyncProcessor) target, (TotalCounter) argument);

                    break;
                }

                case 13: {

                    AssistantScreen assistantScreen = (AssistantScreen) target;
                    AutoContext autoContext = (AutoContext) argument;
                    CarContext carContext = assistantScreen.carContext;
                    LocalizedStrings strings = assistantScreen.strings;

                    // The audio service may be missing or of another type. In that case no focus
                    // is requested and the holder carries only nulls.
                    Object systemService = carContext.getSystemService(Context.AUDIO_SERVICE);
                    AudioManager manager;
                    if (systemService instanceof AudioManager) {
                        manager = (AudioManager) systemService;
                    } else {
                        manager = null;
                    }
                    Holder audioFocus;
                    if (manager == null) {
                        audioFocus = new Holder(null, null, null, 26);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                                .build();
                        AudioFocusRequest request = org.apache.tika.pipes.async.b_2.d()
                                .setAudioAttributes(attributes).setOnAudioFocusChangeListener(new FocusChangeListener()).build();
                        FocusRequests.request(manager, request);
                        audioFocus = new Holder(manager, request, null, 26);
                    } else {
                        FocusChangeListener listener = new FocusChangeListener();
                        manager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                        audioFocus = new Holder(manager, null, listener, 26);
                    }

                    // Stays null unless a WAV file was written. A null path makes the branch at
                    // the end restart listening.
                    String absolutePath = null;
                    CarAudioRecord audioRecord = null;
                    try {
                        audioRecord = CarAudioRecord.create(carContext);
                    } catch (Exception e) {
                        assistantScreen.setStatus("Microfone indispon\u00edvel.");
                        audioFocus.release();
                    }
                    if (audioRecord != null) {
                        assistantScreen.audioRecord = audioRecord;
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        long startTime = System.currentTimeMillis();
                        // 512 bytes is 256 samples of 16-bit mono audio, which is 16 ms at 16000
                        // Hz.
                        byte[] buffer = new byte[512];
                        boolean heardSpeech = false;
                        boolean failed = false;
                        try {
                            audioRecord.startRecording();
                            int silence = 0;
                            while (!assistantScreen.finished) {
                                int read = audioRecord.read(buffer, 0, 512);
                                // A zero or negative read ends the take.
                                if (read <= 0) {
                                    break;
                                }
                                stream.write(buffer, 0, read);
                                // Mean amplitude of the 16-bit little-endian samples in this chunk.
                                long sum = 0L;
                                int samples = 0;
                                for (int n = 0; n + 1 < read; n += 2) {
                                    // Assembles a signed little-endian sample. Bytes 0x10 then
                                    // 0xFF give 0xFF10, which is -240 as a short, so 240 is added.
                                    sum += (long) Math.abs((short) (buffer[n] & 0xff | buffer[n + 1] << 8));
                                    samples++;
                                }
                                // A chunk whose mean amplitude is above 520 counts as speech and
                                // resets the silence count. Quieter chunks add to silence only
                                // after speech has been heard.
                                if ((samples == 0 ? 0 : (int) (sum / samples)) > 520) {
                                    silence = 0;
                                    heardSpeech = true;
                                } else if (heardSpeech) {
                                    // read/32 turns bytes into milliseconds, since the format is
                                    // 32000 bytes a second. A full 512-byte chunk adds 16, so 1300
                                    // needs 82 quiet chunks.
                                    silence += read / 32;
                                }
                                long elapsed = System.currentTimeMillis() - startTime;
                                if (heardSpeech && silence >= 1300) {
                                    break;
                                }
                                // With no speech heard, the take stops after 7 s; with speech
                                // heard, it stops after 1300 ms of quiet.
                                if (!heardSpeech && elapsed >= 7000) {
                                    break;
                                }
                                // Hard cap of 11 s whether or not speech was heard.
                                if (elapsed >= 11000) {
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // A failed take is never saved as a file.
                            failed = true;
                        } finally {
                            try {
                                // A failure while stopping is ignored so the recorder reference is
                                // still cleared and audio focus is still released.
                                audioRecord.stopRecording();
                            } catch (Exception ignored) {}
                            assistantScreen.audioRecord = null;
                            audioFocus.release();
                        }
                        // A file is written only after a clean take that contained speech and
                        // holds at least 16000 bytes, which is half a second of audio.
                        if (!failed && heardSpeech && stream.size() >= 16000) {
                            byte[] pcm = stream.toByteArray();
                            // WAV header: PCM, 1 channel, 16000 Hz, 16 bits per sample.
                            ByteArrayOutputStream wav = new ByteArrayOutputStream();
                            int length = pcm.length;
                            Charset charset = StandardCharsets.UTF_8;
                            wav.write("RIFF".getBytes(charset));
                            // The RIFF size is the whole file minus its first 8 bytes: a 44-byte
                            // header plus the PCM, minus 8, gives length + 36.
                            android.support.v4.media.session.ByteWriters.writeIntLE(wav, length + 36);
                            wav.write("WAVEfmt ".getBytes(charset));
                            android.support.v4.media.session.ByteWriters.writeIntLE(wav, 16);
                            android.support.v4.media.session.ByteWriters.writeShortLE(wav, 1);
                            android.support.v4.media.session.ByteWriters.writeShortLE(wav, 1);
                            android.support.v4.media.session.ByteWriters.writeIntLE(wav, 16000);
                            // Byte rate is 16000 samples times 2 bytes; the next field gives 2
                            // bytes per sample frame.
                            android.support.v4.media.session.ByteWriters.writeIntLE(wav, 32000);
                            android.support.v4.media.session.ByteWriters.writeShortLE(wav, 2);
                            android.support.v4.media.session.ByteWriters.writeShortLE(wav, 16);
                            wav.write("data".getBytes(charset));
                            android.support.v4.media.session.ByteWriters.writeIntLE(wav, length);
                            wav.write(pcm);
                            byte[] wavBytes = wav.toByteArray();
                            // Written to the car context cache directory and deleted after
                            // transcription, or in the error handler when anything there throws.
                            File file = File.createTempFile("zenvizo_auto_", ".wav", carContext.getCacheDir());
                            try (FileOutputStream out = new FileOutputStream(file)) {
                                out.write(wavBytes);
                            }
                            absolutePath = file.getAbsolutePath();
                        }
                    }

                    // Listening is cleared before transcription starts. A finished screen skips
                    // transcription and falls to the else branch.
                    assistantScreen.listening = false;
                    if (absolutePath != null && !assistantScreen.finished) {
                        try {
                            assistantScreen.setStatus("A transcrever...");
                            // The transcript is trimmed. A blank result shows a status and starts
                            // a new listening round instead of asking anything.
                            String question = StringsKt.trim((CharSequence) ZenvizoClient.transcribeAudio(absolutePath, autoContext)).toString();
                            new File(absolutePath).delete();
                            if (StringsKt.isBlank(question)) {
                                assistantScreen.setStatus("Nao ouvi pergunta. A ouvir novamente...");
                                assistantScreen.startListening();
                            } else {
                                assistantScreen.question = question;
                                assistantScreen.scheduleInvalidate();
                                // A stop command marks the screen finished and speaks the
                                // translated stop word with false. Any other question is sent to
                                // ask, cleaned, shown and spoken with true.
                                if (assistantScreen.isStopCommand(question)) {
                                    assistantScreen.finished = true;
                                    assistantScreen.setStatus("Parar");
                                    assistantScreen.speakText(assistantScreen.answer = strings.translate("Parar"), false);
                                } else {
                                    assistantScreen.setStatus("A responder...");
                                    assistantScreen.answer = AssistantScreen.cleanResponse(ZenvizoClient.ask(question, autoContext));
                                    assistantScreen.scheduleInvalidate();
                                    assistantScreen.speakText(assistantScreen.answer, true);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in transcribing or asking is reported on screen and
                            // spoken. The saved take is deleted here too when transcribing threw.
                            new File(absolutePath).delete();
                            assistantScreen.setStatus("Erro no modo conversa.");
                            assistantScreen.answer = strings.translate("Falha ao enviar a pergunta. Verifique a ligacao.");
                            assistantScreen.scheduleInvalidate();
                            assistantScreen.speakText(assistantScreen.answer, true);
                        }
                    } else {
                        assistantScreen.startListening();
                    }
                    break;
                }

                case 14: {

                    CarResultStub.b((Map.Entry) target, argument);

                    break;
                }

                // Reached for every kind outside 0 to 14.
                default: {

                    ExternalEmbedder.a((InputStream) target, (OutputStream) argument);
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so this outer throw never runs. It only lets the compiler
            // accept a checked Throwable leaving run().
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from run() without wrapping them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and the original
        // throwable propagates as is.
        throw (T) thrown;
    }
}
