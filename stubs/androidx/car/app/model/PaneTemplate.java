// Stand-in for the car app library's PaneTemplate.
package androidx.car.app.model;

public final class PaneTemplate {
    private final CarText title;
    private final Pane pane;

    public PaneTemplate(J_2 builder) {
        this.title = builder.a;
        this.pane = builder.b;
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
        for (q_2 row : pane.getRows()) {
            text.append("\n  ").append(row);
        }
        return text.toString();
    }
}
