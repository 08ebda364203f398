package app.assistant;

import androidx.car.app.z_2;

/**
 * Subclass of z_2 that declares nothing of its own.
 */
public final class AssistantSession extends z_2 {}
