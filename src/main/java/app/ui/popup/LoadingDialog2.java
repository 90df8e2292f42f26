/*
 * Shows a loading indicator as a plain dialog, inflated from the popup_loading layout under the
 * zdwidget_dialog theme.
 */
package app.ui.popup;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import link.zhidou.free.talk.R;

public class LoadingDialog2 extends Dialog {


    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.zdwidget_dialog);

        setContentView(createContentView(LayoutInflater.from(context)));
    }

    public final View createContentView(LayoutInflater inflater) {
        // Inflated without a parent; setContentView attaches it.
        View root = inflater.inflate(R.layout.popup_loading, null, false);

        return root;
    }
}
