package app.recording;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.util.Arrays;

/** Reads 16-bit PCM from the microphone in the recorder's format. */
public final class PcmCapture {
    public final AudioRecord audioRecord;
    private final byte[] buffer;

    public PcmCapture(RecordConfig settings, MediaFormat format) {
        int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int size = Math.max(AudioRecord.getMinBufferSize(sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT), 2048);
        this.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, size);
        this.buffer = new byte[size];
    }

    /** The PCM read now; empty when nothing was read. */
    public byte[] read() {
        int read = audioRecord.read(buffer, 0, buffer.length);
        return read <= 0 ? new byte[0] : Arrays.copyOf(buffer, read);
    }

    public void release() {
        audioRecord.stop();
        audioRecord.release();
    }
}
