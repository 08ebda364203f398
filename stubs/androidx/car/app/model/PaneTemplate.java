// Stand-in for the car app library's PaneTemplate; its Builder holds the title and the pane.
package androidx.car.app.model;

public final class PaneTemplate {
    private final CarText title;
    private final Pane pane;

    public PaneTemplate(Builder builder) {
        this.title = builder.title;
        this.pane = builder.pane;
    }

    public CarText getTitle() {
        return title;
    }

    public Pane getPane() {
        return pane;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[").append(title).append("]");
        for (Item row : pane.getRows()) {
            text.append("\n  ").append(row);
        }
        return text.toString();
    }

    public static final class Builder {
        public CarText title;
        public Pane pane;
    }
}
