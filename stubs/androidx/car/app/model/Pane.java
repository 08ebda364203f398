// Stand-in for the car app library's Pane.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Pane {
    private final List<q_2> rows;

    public Pane(I_2 builder) {
        this.rows = new ArrayList<>(builder.a);
    }

    public List<q_2> getRows() {
        return rows;
    }

    /** Panes built here carry no actions. */
    public List<Object> getActions() {
        return Collections.emptyList();
    }
}
