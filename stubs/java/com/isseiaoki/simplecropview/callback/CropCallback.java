/*
 * Stand-in for SimpleCropView's crop callback (com.isseiaoki.simplecropview), which no served
 * artifact holds.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {
    void onSuccess(Bitmap cropped);
}
