package app.recording;

/** What to record: the WAV file to write and the PCM format. */
public final class RecordConfig {
    public final String path;
    public final int sampleRate;
    public final int numChannels;

    public RecordConfig(String path, int sampleRate, int numChannels) {
        this.path = path;
        this.sampleRate = sampleRate;
        this.numChannels = numChannels;
    }
}
