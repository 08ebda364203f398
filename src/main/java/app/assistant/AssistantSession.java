package app.assistant;

import android.content.Intent;

import androidx.car.app.Session;

/**
 * Subclass of Session whose first screen is the assistant.
 */
public final class AssistantSession extends Session {
    @Override
    public AssistantScreen onCreateScreen(Intent intent) {
        return new AssistantScreen(getCarContext());
    }
}
