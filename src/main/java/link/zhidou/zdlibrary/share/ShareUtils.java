/*
 * Static helpers that open the system share chooser for plain text or for a file. On API 24 and
 * later a file is exposed through FileProvider under the package name plus .fileprovider; older
 * versions use a file URI. If starting the chooser throws, each share method retries once with
 * mailto: data on the same intent, and any exception from that retry reaches the caller.
 */
package link.zhidou.zdlibrary.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

public class ShareUtils {

    public static void share(Activity activity, String text, String title){
        // Null or empty text shares nothing; a null title becomes "share".
        if(TextUtils.isEmpty(text)){
            return;
        }
        if(title == null){
            title = "share";
        }
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        try {
            activity.startActivity(Intent.createChooser(intent, title));
        }catch (Exception e){
            intent.setData(Uri.parse("mailto:"));
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void shareInFile(Activity activity, String text) throws Exception {
        // Each call overwrites the single share.txt in the external cache and then shares it as
        // application/octet-stream.
        File file = new File(activity.getExternalCacheDir(), "share.txt");
         FileOutputStream fileOutputStream = new FileOutputStream(file);
        fileOutputStream.write(text.getBytes("unicode"));
        fileOutputStream.close();
        share(activity, file);
    }

    public static void share(Activity activity, File file) {
        share(activity, file, "application/octet-stream");
    }

    public static void share(Activity activity, File file, String type) {
        // A null path, a missing file or a directory is ignored without any feedback.
        if(file == null || !file.exists() || file.isDirectory()){
            return;
        }
        Uri uri;
        // getUriForFile throws if no FileProvider with this authority is declared for the app.
        final String authority = activity.getPackageName() + ".fileprovider";
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(activity, authority, file);
        } else{
            uri = Uri.fromFile(file);
        }

        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType(type);
        try {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The file name doubles as the chooser title.
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        } catch (Exception e){
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, file.getName()));
        }
    }
}
