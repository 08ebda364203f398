package app.encoder;

import android.media.MediaCodec;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

/** Feeds queued PCM to a codec: pendingIndex is the input slot the codec gave and nothing filled yet, or -1. */
public final class CodecSession {
    public final MediaCodec codec;
    public final ConcurrentLinkedQueue<CodecBuffer> queue = new ConcurrentLinkedQueue<>();
    public int pendingIndex = -1;

    public CodecSession(MediaCodec codec) {
        this.codec = codec;
    }

    /** The codec's callback: a free input slot; a waiting buffer fills it at once. */
    public void onInputBufferAvailable(int index) {
        pendingIndex = index;
        if (!queue.isEmpty()) {
            process();
        }
    }

    /** Fills the pending input slot with the next queued buffer and hands it to the codec. */
    public void process() {
        CodecBuffer buffer = queue.poll();
        ByteBuffer input = codec.getInputBuffer(pendingIndex);
        input.put(buffer.data);
        codec.queueInputBuffer(pendingIndex, 0, buffer.data.length, buffer.presentationTimeUs, 0);
        pendingIndex = -1;
    }
}
