// Stand-in for the car app library's Pane.Builder: a holds the rows.
package androidx.car.app.model;

import java.util.ArrayList;

public final class I_2 {
    public final ArrayList<q_2> a = new ArrayList<>();
}
