package app.encoder;

/** A chunk of PCM waiting for the codec, with its presentation time. */
public final class CodecBuffer {
    public final byte[] data;
    public final long presentationTimeUs;

    public CodecBuffer(byte[] data, long presentationTimeUs) {
        this.data = data;
        this.presentationTimeUs = presentationTimeUs;
    }
}
