/*
 * Drives a Recorder under Robolectric with a shadow microphone that gives one 96-byte block of PCM
 * and then empty reads. It also checks a codec session fed by TaskRunnable. The first element of
 * each message on the "rec" channel is collected in order into states, so each test checks a
 * sequence such as 1, 2 or "-1", 2. Tests spin on a condition with a ten-second limit, then stop
 * and idle the main looper.
 */
package app.recording;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.os.Looper;
import app.auth.TaskRunnable;
import app.common.Holder;
import app.encoder.*;
import app.messaging.*;
import io.flutter.embedding.engine.EngineMessenger;
import java.io.File;
import java.nio.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import plugin.MessageCodec;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    /**
     * Eight bytes repeated twelve times make 96 bytes, exactly what the fake microphone copies out
     * on its first read.
     */
    private static final byte[] PCM = "pcm-data".repeat(12).getBytes();
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<Object> states = new ArrayList<>();
    private final AtomicInteger reads = new AtomicInteger();
    /**
     * Set on the recording thread at its first read and read by the test thread, hence volatile;
     * the failure test waits for it to become non-null.
     */
    private volatile AudioRecord mic;

    /**
     * Wires a holder, its stream sink and a handler on "rec", then installs a microphone source:
     * read 0 copies PCM, later reads return 0, or every read throws when micFails is true. Output
     * goes under the temporary folder at 16000 Hz, one channel.
     */
    private Recorder recorder(String name, Object pauseHandler, boolean micFails) {
        var app = new EngineMessenger();
        var holder = new Holder(new StreamChannel(app, "rec", new MessageCodec()), null, null, 0);
        var sink = new StreamSink(holder);
        holder.eventSink = sink;
        holder.activeSink.set(sink);
        app.peer.setMessageHandler("rec", (m, r) -> states.add(((List<?>) m).get(0)));
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] b, int off, int size, boolean blocking) {
                mic = record;
                if (micFails) throw new IllegalStateException("mic");
                // getAndIncrement lets only the first read deliver data, so reads above 1 means
                // the recorder came back for more after the block.
                if (reads.getAndIncrement() > 0) return 0;
                System.arraycopy(PCM, 0, b, off, 96);
                return 96;
            }
        });
        return new Recorder(new RecordConfig(new File(tmp.getRoot(), name).getPath(), 16000, 1),
                new RecordCallback(holder), pauseHandler);
    }

    private void await(BooleanSupplier done) {
        // 1e10 nanoseconds is ten seconds; the loop fails the test once that passes without the
        // condition holding.
        long end = System.nanoTime() + (long) 1e10;
        while (!done.getAsBoolean()) assertTrue(System.nanoTime() < end);
    }

    private void stop(Recorder r, BooleanSupplier when) throws Exception {
        await(when);
        r.stop();
        // Idling the main looper delivers the state events posted during stop before the test
        // asserts them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test public void record() throws Exception {
        var r = recorder("r.wav", null, false);
        r.pause(); // no pause handler: recording goes on
        r.start();
        stop(r, () -> reads.get() > 1);
        assertEquals(List.of(1, 2), states);
        byte[] wav = Files.readAllBytes(new File(tmp.getRoot(), "r.wav").toPath());
        var h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("WAVEfmt ", new String(wav, 8, 8));
        // The RIFF size at offset 4 is 36 + 96 = 132, the sample rate sits at 24 and the data
        // length at 40, all little-endian as WAV stores them.
        assertEquals(asList(132, 16000, 96), asList(h.getInt(4), h.getInt(24), h.getInt(40)));
        assertArrayEquals(PCM, Arrays.copyOfRange(wav, 44, wav.length));
        // After stop the capture field is cleared and the shadow microphone reports uninitialized.
        assertNull(r.capture);
        assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.getState());
    }

    @Test public void pause() throws Exception {
        var r = recorder("p.wav", new Object(), false);
        r.start();
        r.resume(); // a stray resume leaves no permit for the next pause
        r.pause();
        // A thread queued on resumeLock shows that the recording loop is parked in pause.
        await(r.resumeLock::hasQueuedThreads);
        int before = reads.get();
        r.resume();
        await(() -> reads.get() > before);
        r.pause();
        stop(r, r.resumeLock::hasQueuedThreads);
        assertEquals(List.of(1, 0, 0, 2), states);
    }

    @Test public void failure() throws Exception {
        // The directory "no" does not exist, so the output cannot be opened: an error "-1" comes
        // before the stop 2, with no start 1.
        var r = recorder("no/x.wav", null, false);
        r.start();
        stop(r, () -> true);
        assertEquals(List.of("-1", 2), states);
        states.clear();
        // Here the file opens but every microphone read throws, so the start 1 comes first, then
        // the error, then stop.
        r = recorder("x.wav", null, true);
        r.start();
        stop(r, () -> mic != null);
        assertEquals(List.of(1, "-1", 2), states);
    }

    @Test public void bufferQueue() throws Exception {
        String raw = MediaFormat.MIMETYPE_AUDIO_RAW;
        // The fake raw encoder has 64-byte buffers and copies its input to its output unchanged.
        ShadowMediaCodec.addEncoder(raw, new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        var codec = MediaCodec.createEncoderByType(raw);
        codec.configure(MediaFormat.createAudioFormat(raw, 16000, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        var s = new CodecSession(codec);
        CodecBuffer a = new CodecBuffer(new byte[] {1, 2}, 5), b = new CodecBuffer(new byte[] {3}, 6);
        // Running the task leaves buffer a waiting in the session queue.
        new TaskRunnable(s, 5, a).run();
        assertEquals(List.of(a), new ArrayList<>(s.queue));
        // With an input index on hand, the next task sends the queued a to the codec and uses up
        // the index (back to -1), while b now waits.
        s.pendingIndex = codec.dequeueInputBuffer(0);
        new TaskRunnable(s, 5, b).run();
        assertEquals(asList(b, -1), asList(s.queue.peek(), s.pendingIndex));
        var info = new MediaCodec.BufferInfo();
        // The first dequeue gives the output format change, so the second gives the encoded
        // buffer: a's two bytes at time 5.
        codec.dequeueOutputBuffer(info, 0); // format change first
        byte out = codec.getOutputBuffer(codec.dequeueOutputBuffer(info, 0)).get(1);
        assertEquals(asList(5L, 2, (byte) 2), asList(info.presentationTimeUs, info.size, out));
    }
}
