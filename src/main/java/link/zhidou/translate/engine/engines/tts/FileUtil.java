/*
 * Loads a silent audio clip bundled as an app asset into a byte array, as MP3 or raw PCM, picking
 * the buffer size from a fixed table keyed by the requested duration.
 */
package link.zhidou.translate.engine.engines.tts;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The asset name is built from the duration, so 1500 opens "silent_24k_1500.mp3". If opening
     * or reading throws, the error is logged and null is returned.
     */
    public static final byte[] readSilentAudio(Context context, int duration) {
        InputStream inputStream = null;
        try {
            String filename = "silent_24k_" + duration + ".mp3";
            inputStream = context.getAssets().open(filename);

            byte[] data;
            // Only 2000, 1500 and 1000 have their own sizes. Any other duration gets the smallest
            // buffer, as long as an asset with that name opens.
            if (2000 == duration) {
                data = new byte[16748];
            } else if (1500 == duration) {
                data = new byte[12716];
            } else if (1000 == duration) {
                data = new byte[8684];
            } else {
                data = new byte[4652];
            }

            inputStream.read(data);
            return data;
        } catch (Throwable e) {
            Log.w("AudioControl", e);
        } finally {
            // Closing happens on both the success and the failure path, and a failed close is
            // ignored.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException t) {
                }
            }
        }
        return null;
    }

    /**
     * Works the same way as readSilentAudio but reads ".pcm" assets, with a separate size table.
     */
    public static final byte[] readSilentPcm(Context context, int duration) {
        InputStream inputStream = null;
        try {
            String filename = "silent_24k_" + duration + ".pcm";
            inputStream = context.getAssets().open(filename);

            byte[] data;
            if (2000 == duration) {
                data = new byte[200448];
            } else if (1500 == duration) {
                data = new byte[152064];
            } else if (1000 == duration) {
                data = new byte[103680];
            } else {
                data = new byte[55296];
            }

            inputStream.read(data);
            return data;
        } catch (Throwable e) {
            Log.w("AudioControl", e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException t) {
                }
            }
        }
        return null;
    }
}
