// Stand-in for the car app library's Pane; its Builder holds the rows.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Pane {
    private final List<Item> rows;

    public Pane(Builder builder) {
        this.rows = new ArrayList<>(builder.rows);
    }

    public List<Item> getRows() {
        return rows;
    }

    /** Panes built here carry no actions. */
    public List<Object> getActions() {
        return Collections.emptyList();
    }

    public static final class Builder {
        public final ArrayList<Item> rows = new ArrayList<>();
    }
}
