package speech;

import android.speech.tts.TextToSpeech;

import app.assistant.AssistantScreen;
import app.assistant.SpeechProgressListener;

/** Kind 2: once the car screen's TextToSpeech is ready, its progress goes to a SpeechProgressListener. */
public final class InitListener implements TextToSpeech.OnInitListener {
    public final Object target;
    public final int kind;

    public InitListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            AssistantScreen screen = (AssistantScreen) target;
            screen.tts.setOnUtteranceProgressListener(new SpeechProgressListener(screen));
        }
    }
}
