// Stand-in for the car app library's CarText.
package androidx.car.app.model;

public final class CarText {
    public final CharSequence text;

    private CarText(CharSequence text) {
        this.text = text;
    }

    public static CarText create(CharSequence text) {
        return new CarText(text);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
