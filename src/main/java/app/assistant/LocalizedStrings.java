package app.assistant;

import android.content.res.Configuration;

import androidx.car.app.CarContext;

import com.pro4win.zenvizo.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Gives the car screen's Portuguese texts in the context's language, from the app's own strings. */
public final class LocalizedStrings {
    public final CarContext context;
    /** The texts as the screen writes them, read once from the Portuguese resources. */
    private final List<String> source;

    public LocalizedStrings(CarContext context) {
        this.context = context;
        Configuration portuguese = new Configuration(context.getResources().getConfiguration());
        portuguese.setLocale(new Locale("pt"));
        this.source = Arrays.asList(context.createConfigurationContext(portuguese).getResources().getStringArray(R.array.assistant_texts));
    }

    /** The context's language as a tag, such as "pt-PT". */
    public String getLanguage() {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /** The text in the current language; unchanged when the app has no translation of it. */
    public String translate(String text) {
        int index = source.indexOf(text);
        return index < 0 ? text : context.getResources().getStringArray(R.array.assistant_texts)[index];
    }
}
