/*
 * A Dialog subclass that only forwards its context and theme resource to Dialog and adds no
 * behaviour of its own.
 */
package link.zhidou.zdwidget.popup.base;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Common base of the zdwidget dialogs; each one passes its theme (usually R.style.zdwidget_dialog).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }
}
