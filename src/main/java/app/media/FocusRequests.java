package app.media;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class FocusRequests {
    private FocusRequests() {}

    public static int request(AudioManager manager, AudioFocusRequest request) {
        return manager.requestAudioFocus(request);
    }
}
