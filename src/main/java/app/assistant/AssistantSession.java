package app.assistant;

import android.content.Intent;

import androidx.car.app.z_2;

/**
 * Subclass of z_2 whose first screen is the assistant.
 */
public final class AssistantSession extends z_2 {
    @Override
    public AssistantScreen onCreateScreen(Intent intent) {
        return new AssistantScreen(getCarContext());
    }
}
