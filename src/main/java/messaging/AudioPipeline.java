package messaging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/** Writes the audio it is given to its file. */
public final class AudioPipeline {
    public static final AudioPipeline INSTANCE = new AudioPipeline();

    public volatile File file;

    /** Appends the buffer's remaining bytes to the file. */
    public synchronized void writeAudioDataToFile(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
