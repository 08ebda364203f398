package androidx.car.app;

import androidx.lifecycle.Lifecycle;

import app.assistant.AssistantScreen;

/** Kind 1 hands a lifecycle event from the car host to the screen's LifecycleRegistry. */
public final class ScreenLifecycleTask implements Runnable {
    public final AssistantScreen screen;
    public final int kind;
    public final Lifecycle.Event event;

    public ScreenLifecycleTask(AssistantScreen screen, int kind, Lifecycle.Event event) {
        this.screen = screen;
        this.kind = kind;
        this.event = event;
    }

    @Override
    public void run() {
        screen.lifecycleRegistry.handleLifecycleEvent(event);
    }
}
