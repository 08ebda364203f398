// Stand-in for the car app library's Row.Builder: b(..) sets the title, the list b holds the text lines.
package androidx.car.app.model;

import java.util.ArrayList;

public final class N {
    CarText title;
    public final ArrayList<CarText> b = new ArrayList<>();

    public N b(CharSequence title) {
        this.title = CarText.create(title);
        return this;
    }

    public Row a() {
        if (title == null) {
            throw new IllegalStateException("A title must be set on the row");
        }
        return new Row(this);
    }
}
