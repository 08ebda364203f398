// Stand-in for the car app library's action constraints.
package constraints;

import java.util.List;

public final class ActionLimits {
    public static final ActionLimits PANE_ACTIONS = new ActionLimits(2);

    public final int maxActions;

    public ActionLimits(int maxActions) {
        this.maxActions = maxActions;
    }

    /**
     * Checks the count only; the library also checks action types.
     */
    public void validate(List<?> actions) {
        if (actions.size() > maxActions) {
            throw new IllegalArgumentException("Action list exceeded max number of " + maxActions + " actions");
        }
    }
}
