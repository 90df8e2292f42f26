/*
 * Loads a gallery image as a bounded, upright bitmap by reading the uri three times: once for the
 * dimensions only, once to decode at a power-of-two subsample, and once for the EXIF rotation.
 * Each read opens a fresh stream because a consumed stream cannot be rewound.
 */
package link.zhidou.zdlibrary.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Decodes a picture picked from the gallery, scaled down by powers of two until neither side
     * exceeds maxSize, and turned upright by its EXIF orientation. Null when the uri cannot be
     * read or decoded.
     */
    public static Bitmap fromGalleryUri(Context context, int maxSize, Uri uri) {
        if (context == null || uri == null) return null;
        ContentResolver resolver = context.getContentResolver();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) return null;
                BitmapFactory.decodeStream(in, null, bounds);
            }
            // A non-positive size means the bounds-only pass could not parse the stream as an
            // image.
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            int sample = 1;
            // Example: for a 4000 by 3000 image and a maxSize of 1024, the loop tries 4000, then
            // 2000, then 1000, and stops at sample 4, giving about 1000 by 750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) return null;
                bitmap = BitmapFactory.decodeStream(in, null, opts);
            }
            if (bitmap == null) return null;
            int degrees = 0;
            // Rotation is read only after decoding; a failure here merely skips the rotation and
            // keeps the decoded bitmap.
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in != null) degrees = new ExifInterface(in).getRotationDegrees();
            } catch (IOException | RuntimeException noExif) {
                // not a JPEG or no EXIF: keep as decoded
            }
            if (degrees != 0) {
                Matrix m = new Matrix();
                m.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap can hand back the same instance, so the source is recycled only
                // when a new bitmap was made.
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException | SecurityException | OutOfMemoryError e) {
            return null;
        }
    }
}
