package app.assistant;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.car.app.CarContext;

import com.pro4win.zenvizo.R;

import java.util.Arrays;
import java.util.Locale;

/** Gives the car screen's Portuguese texts in the context's language, from the app's own strings. */
public final class LocalizedStrings {
    public final CarContext context;

    public LocalizedStrings(CarContext context) {
        this.context = context;
    }

    /** The context's language as a tag, such as "pt-PT". */
    public String getLanguage() {
        return context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
    }

    /** The text in the current language; unchanged when the app has no translation of it. */
    public String translate(String text) {
        Configuration portuguese = new Configuration(context.getResources().getConfiguration());
        portuguese.setLocale(new Locale("pt"));
        Resources source = context.createConfigurationContext(portuguese).getResources();
        int index = Arrays.asList(source.getStringArray(R.array.assistant_texts)).indexOf(text);
        return index < 0 ? text : context.getResources().getStringArray(R.array.assistant_texts)[index];
    }
}
