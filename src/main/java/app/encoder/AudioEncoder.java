package app.encoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import app.recording.RecordConfig;

/** Writes the PCM it is given to the settings' file as a WAV file. */
public final class AudioEncoder {
    private final RecordConfig settings;
    private RandomAccessFile file;

    public AudioEncoder(RecordConfig settings) {
        this.settings = settings;
    }

    /** Opens the file, leaving room for the header. */
    public void start() throws IOException {
        file = new RandomAccessFile(settings.path, "rw");
        file.setLength(0);
        file.write(new byte[44]);
    }

    public void encode(byte[] pcm) throws IOException {
        file.write(pcm);
    }

    /** Writes the header for the PCM written, then closes the file; nothing when start() failed. */
    public void stop() throws IOException {
        if (file == null) {
            return;
        }
        int length = (int) file.length() - 44;
        int blockAlign = settings.numChannels * 2;
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write("RIFF".getBytes());
        android.support.v4.media.session.ByteWriters.writeIntLE(header, length + 36);
        header.write("WAVEfmt ".getBytes());
        android.support.v4.media.session.ByteWriters.writeIntLE(header, 16);
        android.support.v4.media.session.ByteWriters.writeShortLE(header, 1);
        android.support.v4.media.session.ByteWriters.writeShortLE(header, settings.numChannels);
        android.support.v4.media.session.ByteWriters.writeIntLE(header, settings.sampleRate);
        android.support.v4.media.session.ByteWriters.writeIntLE(header, settings.sampleRate * blockAlign);
        android.support.v4.media.session.ByteWriters.writeShortLE(header, blockAlign);
        android.support.v4.media.session.ByteWriters.writeShortLE(header, 16);
        header.write("data".getBytes());
        android.support.v4.media.session.ByteWriters.writeIntLE(header, length);
        file.seek(0);
        file.write(header.toByteArray());
        file.close();
    }
}
