/*
 * Collects static helpers for QR codes, dates and colon-stripped strings. createQRCode renders
 * text into a 200×200 black-and-white Bitmap. saveImageToGallery can write such a bitmap as a JPEG
 * in a qrcode folder on external storage and tell the media scanner about it. date2Str formats
 * through the shared sdf field, so changing its pattern changes every caller's output.
 */
package link.zhidou.video.call.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class Util {
    /**
     * The pattern is yyyy-MM-dd, with the locale taken from the device default when the class
     * loads.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    /**
     * 生成二维码
     */
    public static Bitmap createQRCode(String content) {
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // H is the highest QR error-correction level, so the code still decodes with part of
            // it damaged, at the cost of denser modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, "H");
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 200, 200, hints);
            int width = 200;
            int height = 200;
            int[] pixels = new int[width * height];
            // Pixels are stored row by row: pixel (x, y) goes to index y * 200 + x, so (3, 2)
            // lands at 403. The literal 200 must match width if the size changes.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * 200 + x] = Color.BLACK;
                    } else {
                        pixels[y * 200 + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 200, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // This is reached only when encoding throws, so callers must handle a null Bitmap.
        return null;
    }

    public static final String date2Str(Date d) {
        return sdf.format(d);
    }

    /**
     * Every colon is removed, so AA:BB:CC becomes AABBCC. Null or empty input gives an empty
     * string.
     */
    public static final String mac2Sn(String s) {
        if (TextUtils.isEmpty(s)) return "";
        return s.replaceAll(":", "");
    }

    /**
     * Unlike mac2Sn, null or empty input returns null here. Otherwise colons are removed with a
     * literal, non-regex replace.
     */
    public static final String replaceContent(String content) {
        if (TextUtils.isEmpty(content)) return null;
        if (!content.contains(":")) {
            return content;
        }
        return content.replace(":", "");
    }

    /**
     * 保存图片到相册
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap, String fileName) {
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "qrcode";
        File dir = new File(storePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File file = new File(dir, fileName);
        boolean result = false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 80 is on JPEG's 0–100 scale. result records whether compression succeeded
            // and becomes the return value.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);//把位图的压缩信息写入到一个指定的输出流中
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(file);
            // The scan broadcast asks the media scanner to index the new file so gallery apps list
            // it. It is sent even when compress returned false.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);//发送广播，通知图库更新
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O failure while opening, writing or closing the file returns false, and then
            // no broadcast is sent.
            return false;
        }

        if (result) {
            return true;
        } else {
            return false;
        }
    }
}
