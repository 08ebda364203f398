// Stand-in for the car app library's Row; its Builder sets the title and holds the text lines.
package androidx.car.app.model;

import java.util.ArrayList;
import java.util.List;

public final class Row implements Item {
    private final CarText title;
    private final List<CarText> texts;

    Row(Builder builder) {
        this.title = builder.title;
        this.texts = new ArrayList<>(builder.texts);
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

    public static final class Builder {
        CarText title;
        public final ArrayList<CarText> texts = new ArrayList<>();

        public Builder setTitle(CharSequence title) {
            this.title = CarText.create(title);
            return this;
        }

        public Row build() {
            if (title == null) {
                throw new IllegalStateException("A title must be set on the row");
            }
            return new Row(this);
        }
    }
}
