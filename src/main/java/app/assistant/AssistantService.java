package app.assistant;

import androidx.car.app.CarAppService;
import androidx.car.app.Session;

/** The car app's start: the car host binds it and gets the assistant's session. */
public final class AssistantService extends CarAppService {
    @Override
    public Session onCreateSession() {
        return new AssistantSession();
    }
}
