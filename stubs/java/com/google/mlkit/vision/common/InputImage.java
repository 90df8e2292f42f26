// Stand-in for ML Kit text recognition (outside code: the recognizer is native and the served AARs
// were not brought in): only the members GoogleOfflineOcrEngine calls. The recognizer cannot run
// on a JVM, so process() answers a failed task.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

/** An image to recognize, with the rotation it is shown at. */
public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
