package transition;

import java.util.ArrayList;
import java.util.List;

/** A view operation that is done once each of its effects is complete. */
public final class EffectOperation {
    public final List<ViewEffect> effects = new ArrayList<>();

    public void complete(ViewEffect effect) {
        effects.remove(effect);
    }

    public boolean isComplete() {
        return effects.isEmpty();
    }
}
