// Stand-in for the car microphone: reads 16 kHz 16-bit mono PCM from the WAV file that the system
// property "zenvizo.car.microphone" names. Without that setting create fails, as with no microphone.
package androidx.car.app.media;

import androidx.car.app.CarContext;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CarAudioRecord {
    private static final int WAV_HEADER_BYTES = 44;

    private final String path;
    private InputStream input;

    private CarAudioRecord(String path) {
        this.path = path;
    }

    public static CarAudioRecord create(CarContext carContext) {
        String path = System.getProperty("zenvizo.car.microphone");
        if (path == null) {
            throw new IllegalStateException("No car microphone");
        }
        return new CarAudioRecord(path);
    }

    public void startRecording() throws IOException {
        input = new FileInputStream(path);
        input.skipNBytes(WAV_HEADER_BYTES);
    }

    /** Reads up to size bytes of PCM; -1 once the recording has no more. */
    public int read(byte[] buffer, int offset, int size) throws IOException {
        int read = input.readNBytes(buffer, offset, size);
        return read == 0 ? -1 : read;
    }

    public void stopRecording() throws IOException {
        if (input != null) {
            input.close();
            input = null;
        }
    }
}
