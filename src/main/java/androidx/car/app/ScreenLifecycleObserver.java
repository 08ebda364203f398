package androidx.car.app;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.assistant.AssistantScreen;

/** Kind 1, the screen's lifecycle observer: a destroyed screen is finished and releases what it holds. */
public final class ScreenLifecycleObserver implements LifecycleEventObserver {
    public final AssistantScreen screen;
    public final int kind;

    public ScreenLifecycleObserver(AssistantScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            screen.finished = true;
            screen.tts.stop();
            screen.tts.shutdown();
            screen.executor.shutdown();
        }
    }
}
