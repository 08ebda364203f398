// Stand-in for the car app library's PaneTemplate.Builder: a is the title, b the pane.
package androidx.car.app.model;

public final class J_2 {
    public CarText a;
    public Pane b;
}
