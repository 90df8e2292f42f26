package converter;

import android.icu.text.Transliterator;

/**
 * Converts Chinese text between simplified and traditional characters with the platform's ICU
 * transliterators (Hant-Hans and Hans-Hant).
 */
public final class ChineseConverter {

    private static volatile ChineseConverter sInstance;

    private Transliterator toSimplified;
    private Transliterator toTraditional;

    public static ChineseConverter getInstance() {
        if (sInstance == null) {
            synchronized (ChineseConverter.class) {
                if (sInstance == null) {
                    sInstance = new ChineseConverter();
                }
            }
        }
        return sInstance;
    }

    public synchronized String toSimplified(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (toSimplified == null) {
            toSimplified = Transliterator.getInstance("Hant-Hans");
        }
        return toSimplified.transliterate(text);
    }

    public synchronized String toTraditional(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (toTraditional == null) {
            toTraditional = Transliterator.getInstance("Hans-Hant");
        }
        return toTraditional.transliterate(text);
    }
}
