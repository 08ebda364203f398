package app.assistant;

import android.media.AudioManager;

/** The voice round holds the focus briefly and gives it back itself, so focus changes need nothing. */
public final class FocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {}
}
