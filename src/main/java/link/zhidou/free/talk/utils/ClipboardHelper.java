/*
 * Schedules clipboard writes on the main thread after an optional delay, so callers on any thread
 * can copy text without handling ClipboardManager themselves.
 */
package link.zhidou.free.talk.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import link.zhidou.app.base.BaseApp;

/** Copies text to the system clipboard under the app's clip label. */
public class ClipboardHelper {

    /** The label every copy of the app carries (DeviceManager.CLIP_NAME is the same). */
    public static final String CLIP_LABEL = "FreeTalkTranslation";

    /**
     * Puts text on the clipboard delayMillis from now (0: on the next turn of the main loop), from
     * any thread. Null text copies nothing.
     */
    public static void addToClipboard(String text, int delayMillis) {
        // Checked before posting, so null text schedules nothing at all.
        if (text == null) return;
        // Each call posts its own runnable carrying its own text, and a negative delay is clamped
        // to 0.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The clipboard service is looked up when the runnable runs; if it is missing, the
            // copy is skipped without an error.
            ClipboardManager manager = (ClipboardManager) BaseApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                manager.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, text));
            }
        }, Math.max(0, delayMillis));
    }
}
