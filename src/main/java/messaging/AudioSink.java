package messaging;

import java.nio.ByteBuffer;

import audio.EndStream;

/** Receives the audio buffers of a stream. */
public interface AudioSink {
    void onAudioBuffer(ByteBuffer bytes, EndStream endStream);
}
