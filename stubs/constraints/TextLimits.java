// Stand-in for the car app library's text constraints: which spans a text may carry.
package constraints;

import android.text.Spanned;

import androidx.car.app.model.CarText;
import androidx.car.app.model.DurationSpan;

import java.util.Arrays;
import java.util.List;

public final class TextLimits {
    public static final TextLimits ROW_TEXT = new TextLimits(DurationSpan.class, android.text.style.ForegroundColorSpan.class);
    public static final TextLimits TITLE = new TextLimits(DurationSpan.class);

    public final List<Class<?>> allowedSpans;

    public TextLimits(Class<?>... allowedSpans) {
        this.allowedSpans = Arrays.asList(allowedSpans);
    }

    public void validate(CarText text) {
        if (!(text.text instanceof Spanned)) {
            return;
        }
        Spanned spanned = (Spanned) text.text;
        for (Object span : spanned.getSpans(0, spanned.length(), Object.class)) {
            if (!allowedSpans.contains(span.getClass())) {
                throw new IllegalArgumentException("CarSpan type is not allowed: " + span.getClass().getSimpleName());
            }
        }
    }
}
