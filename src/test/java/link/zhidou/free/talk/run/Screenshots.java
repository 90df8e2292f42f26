/*
 * write drains the main looper so pending layout has run, then refuses a decor view with zero
 * width or height, which createBitmap would reject. It draws the decor into an ARGB_8888 bitmap of
 * the decor's size, writes it as a PNG, creating missing parent folders, and returns the same
 * file.
 */
package link.zhidou.free.talk.run;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws an activity's decor view into a Bitmap and writes it as a PNG. */
final class Screenshots {
    private Screenshots() {
    }

    static File write(Activity activity, File out) throws IOException {
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            throw new IllegalStateException("decor view not laid out");
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // out must have a parent path: a bare file name gives a null parent here; a failed mkdirs
        // surfaces as the stream's exception below.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 does not affect the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                throw new IOException("Bitmap.compress returned false");
            }
        }
        return out;
    }
}
