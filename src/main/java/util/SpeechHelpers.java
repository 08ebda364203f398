/*
 * Static helpers for speech text: a one-item list, normalization for comparing phrases, and
 * parsing language tags.
 */
package util;

import java.text.Normalizer;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SpeechHelpers {
    private SpeechHelpers() {}

    public static List<String> listOf(String item) {
        return Collections.singletonList(item);
    }

    /** Lower case without accents or punctuation, single spaces, trimmed: "Parar, conversa!" gives "parar conversa". */
    public static String normalize(String text) {
        // NFD splits each accented letter into a base letter and combining marks, which the regex
        // then drops, so "é" becomes "e".
        String plain = Normalizer.normalize(text.toLowerCase(Locale.ROOT), Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return plain.replaceAll("[^\\p{L}\\p{N}]+", " ").trim();
    }

    public static Locale toLocale(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }
}
