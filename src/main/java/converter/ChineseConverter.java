/*
 * Creates one shared converter on first use and loads each direction's ICU transliterator only
 * when that direction is first asked for, keeping it for later calls. Both conversion methods are
 * synchronized on the instance, so loading and using the cached transliterators never overlap.
 * Null or empty text is returned as given without loading anything.
 */
package converter;

import android.icu.text.Transliterator;

import java.io.IOException;

/**
 * Converts Chinese text between simplified and traditional characters with the platform's ICU
 * transliterators (Hant-Hans and Hans-Hant).
 */
public final class ChineseConverter {

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to
     * threads that skip the lock.
     */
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

    /** The conversion table; an IOException when the platform has none. */
    private static Transliterator load(String id) throws IOException {
        try {
            return Transliterator.getInstance(id);
        } catch (IllegalArgumentException e) {
            // Turning the unchecked failure into IOException makes callers handle a missing table;
            // the field stays null, so the next call tries loading again.
            throw new IOException("no " + id + " table", e);
        }
    }

    public synchronized String toSimplified(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (toSimplified == null) {
            toSimplified = load("Hant-Hans");
        }
        return toSimplified.transliterate(text);
    }

    public synchronized String toTraditional(String text) throws IOException {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (toTraditional == null) {
            toTraditional = load("Hans-Hant");
        }
        return toTraditional.transliterate(text);
    }
}
