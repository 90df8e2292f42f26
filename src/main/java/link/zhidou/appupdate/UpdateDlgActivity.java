/*
 * Shows an update prompt as its own activity, with a message, an optional check box, an optional
 * progress bar and two buttons, all described by a Builder. Builder.show stores the builder in a
 * static field and then starts the activity, so the settings reach the screen through that shared
 * field and not through intent extras. onCreate binds the views and calls refresh. onNewIntent
 * calls refresh again, so an intent delivered to a running instance redraws it from the newest
 * builder.
 */
package link.zhidou.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateDlgActivity extends Activity {

    private TextView mTvMsg;
    private TextView mTvCheckBox;
    private View mVCheckBox;
    private ProgressBar mPbProgress;
    private TextView mTvConfirm;
    private TextView mTvCancel;

    /**
     * Collects dialog settings through chained setters. Nothing is displayed until show() is
     * called, and unset fields fall back to the defaults applied in refresh.
     */
    public static class Builder {

        String msg;

        String checkBoxMsg;
        int progress = 0;
        CompoundButton.OnCheckedChangeListener onCheckBoxListener;

        boolean isChecked = false;
        boolean showProgress = false;
        boolean showCheckBox = false;
        View.OnClickListener onPositiveClickListener = null;
        String positiveStr;
        View.OnClickListener onNegativeClickListener = null;
        String negativeStr;

        public Builder setMessage(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * refresh hides the check box unless the flag is set, the listener is non-null and the
         * label is non-empty.
         */
        public Builder showCheckBox(boolean isChecked, String msg, CompoundButton.OnCheckedChangeListener listener) {
            showCheckBox = true;
            this.isChecked = isChecked;
            this.checkBoxMsg = msg;
            this.onCheckBoxListener = listener;
            return this;
        }

        /**
         * Values above 100 are drawn as 100 and negative values hide the bar, so showProgress(130)
         * fills the bar and showProgress(-1) shows none.
         */
        public Builder showProgress(int progress) {
            showProgress = true;
            this.progress = progress;
            this.onPositiveClickListener = null;
            return this;
        }

        public Builder setPositiveButton(String positiveStr, View.OnClickListener onPositiveClickListener) {
            this.positiveStr = positiveStr;
            this.onPositiveClickListener = onPositiveClickListener;
            return this;
        }

        public Builder setNegativeButton(String negativeStr, View.OnClickListener onNegativeClickListener) {
            this.negativeStr = negativeStr;
            this.onNegativeClickListener = onNegativeClickListener;
            return this;
        }

        /**
         * Publishes this builder as the one refresh reads. NEW_TASK lets a non-activity context,
         * such as an application context, start the activity.
         */
        public void show(Context context) {
            builder = this;
            Intent intent = new Intent(context, UpdateDlgActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Shared by every instance and replaced on each show() call. If the activity is started some
     * other way, this initial empty Builder gives a blank message and only a confirm button.
     */
    private static Builder builder = new Builder();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appupdate_activity_update_dlg);
        mTvMsg = findViewById(R.id.tvMsg);
        mTvCheckBox = findViewById(R.id.tvCheckBox);
        mVCheckBox = findViewById(R.id.vCheckBox);
        mPbProgress = findViewById(R.id.pbProgress);
        mTvConfirm = findViewById(R.id.tvConfirm);
        mTvCancel = findViewById(R.id.tvCancel);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        refresh();
    }

    private void refresh() {
        mTvMsg.setText(builder.msg != null ? builder.msg : "");
        if ((!builder.showCheckBox) || (builder.onCheckBoxListener == null) || TextUtils.isEmpty(builder.checkBoxMsg)) {
            mVCheckBox.setVisibility(View.GONE);
            mTvCheckBox.setVisibility(View.GONE);
        } else {
            mVCheckBox.setVisibility(View.VISIBLE);
            mTvCheckBox.setVisibility(View.VISIBLE);
            mVCheckBox.setSelected(builder.isChecked);
            mVCheckBox.setOnClickListener(v -> toggleCheckBox());
            mTvCheckBox.setOnClickListener(v -> toggleCheckBox());
        }
        if (builder.showProgress && builder.progress >= 0) {
            mPbProgress.setVisibility(View.VISIBLE);
            mPbProgress.setProgress(Math.min(builder.progress, 100));
        } else {
            mPbProgress.setVisibility(View.GONE);
        }
        // Cancel is shown only when a negative listener exists; its label falls back to
        // appupdate_cancel when the given text is null or empty.
        if (builder.onNegativeClickListener == null) {
            mTvCancel.setVisibility(View.GONE);
        } else {
            mTvCancel.setVisibility(View.VISIBLE);
            mTvCancel.setText(TextUtils.isEmpty(builder.negativeStr) ? getString(R.string.appupdate_cancel) : builder.negativeStr);
            mTvCancel.setOnClickListener(v -> {
                builder.onNegativeClickListener.onClick(mTvCancel);
                finish();
            });
        }
        // Confirm is always visible and always closes the dialog, whether or not a positive
        // listener is set.
        mTvConfirm.setText(TextUtils.isEmpty(builder.positiveStr) ? getString(R.string.appupdate_confirm) : builder.positiveStr);
        mTvConfirm.setOnClickListener(v -> {
            // showProgress() clears the positive listener
            if (builder.onPositiveClickListener != null) {
                builder.onPositiveClickListener.onClick(mTvConfirm);
            }
            finish();
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refresh();
    }

    private void toggleCheckBox() {
        mVCheckBox.setSelected(!mVCheckBox.isSelected());
        if (builder.onCheckBoxListener != null) {
            // No CompoundButton exists here, so the listener receives null as the button and only
            // the boolean carries the new state.
            builder.onCheckBoxListener.onCheckedChanged(null, mVCheckBox.isSelected());
        }
    }
}
