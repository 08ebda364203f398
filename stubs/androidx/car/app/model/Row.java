// Stand-in for the car app library's Row.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.List;

public final class Row implements q_2 {
    private final CarText title;
    private final List<CarText> texts;

    Row(N builder) {
        this.title = builder.title;
        this.texts = new ArrayList<>(builder.b);
    }

    public CarText getTitle() {
        return title;
    }

    public List<CarText> getTexts() {
        return texts;
    }

    /** Rows built here carry no click listener, toggle or image. */
    public Object getOnClickDelegate() {
        return null;
    }

    public Object getToggle() {
        return null;
    }

    public CarIcon getImage() {
        return null;
    }

    @Override
    public String toString() {
        return title + (texts.isEmpty() ? "" : " | " + texts);
    }
}
