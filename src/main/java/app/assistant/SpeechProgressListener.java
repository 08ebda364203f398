/*
 * Resumes listening on the owning screen whenever an utterance finishes or fails, so speech output
 * and listening alternate; the start event does nothing.
 */
package app.assistant;

import android.speech.tts.UtteranceProgressListener;

public final class SpeechProgressListener extends UtteranceProgressListener {
    public final AssistantScreen owner;

    public SpeechProgressListener(AssistantScreen assistantScreen) {
        this.owner = assistantScreen;
    }

    @Override
    public final void onDone(String utteranceId) {
        this.owner.startListening();
    }

    @Override
    public final void onError(String utteranceId) {
        this.owner.startListening();
    }

    @Override
    public final void onStart(String utteranceId) {
    }
}
