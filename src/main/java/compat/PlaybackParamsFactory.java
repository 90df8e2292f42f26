/*
 * Supplies a fresh PlaybackParams through a static factory; the class itself cannot be
 * instantiated.
 */
package compat;

import android.media.PlaybackParams;

/**
 * New PlaybackParams (API 23+) with the defaults: normal speed and pitch.
 */
public final class PlaybackParamsFactory {

    private PlaybackParamsFactory() {
    }

    public static PlaybackParams create() {
        return new PlaybackParams();
    }
}
