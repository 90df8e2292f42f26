/*
 * A SwitchCompat that registers itself as its own checked-change listener and passes each change
 * on to a list of OnSwitchChangeListener callbacks. show() and hide() switch visibility together
 * with that self-listener, so while hidden, toggling the switch does not reach the callbacks.
 * Checked and visible state are saved into SavedState and restored, and on restore the
 * self-listener is attached again only when the saved state was visible.
 */
package link.zhidou.zdwidget.switchbar;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class SwitchBar extends SwitchCompat
        implements CompoundButton.OnCheckedChangeListener {

    public interface OnSwitchChangeListener {
        void onSwitchChanged(SwitchCompat switchView, boolean isChecked);
    }

    /**
     * Listeners are kept in the order they were added, and addOnSwitchChangeListener keeps out
     * duplicates.
     */
    private final ArrayList<OnSwitchChangeListener> mSwitchChangeListeners =
            new ArrayList<OnSwitchChangeListener>();


    /**
     * Duplicates are found with contains, so by equals; rejecting them means each listener is
     * called at most once per change.
     */
    public void addOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (mSwitchChangeListeners.contains(listener)) {
            throw new IllegalStateException("Cannot add twice the same OnSwitchChangeListener");
        }
        mSwitchChangeListeners.add(listener);
    }

    /**
     * Acts only when VISIBLE, so an INVISIBLE bar is neither set to GONE nor detached. Clearing
     * the listener stops later setChecked calls from reaching the callbacks until show() attaches
     * it again.
     */
    public void hide() {
        if (isShowing()) {
            setVisibility(View.GONE);
            setOnCheckedChangeListener(null);
        }
    }

    /**
     * INVISIBLE counts as not showing, the same as GONE.
     */
    public boolean isShowing() {
        return (getVisibility() == View.VISIBLE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        propagateChecked(isChecked);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the object built by onSaveInstanceState; any other Parcelable type
        // throws ClassCastException.
        SwitchBar.SavedState ss = (SwitchBar.SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        // This runs before the listener is replaced below, so if this view is still its own
        // listener, a change of checked state here is forwarded to the callbacks.
        setChecked(ss.checked);
        setVisibility(ss.visible ? View.VISIBLE : View.GONE);
        // Matches show() and hide(): a visible bar gets the self-listener back and a gone bar has
        // it cleared.
        setOnCheckedChangeListener(ss.visible ? this : null);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SwitchBar.SavedState ss = new SwitchBar.SavedState(superState);

        ss.checked = isChecked();
        ss.visible = isShowing();
        return ss;
    }

    /**
     * Calls each registered listener in the order added and passes this view. Callers can use it
     * to notify listeners without changing the checked state.
     */
    public void propagateChecked(boolean isChecked) {
        final int count = mSwitchChangeListeners.size();
        for (int n = 0; n < count; n++) {
            mSwitchChangeListeners.get(n).onSwitchChanged(this, isChecked);
        }
    }

    /**
     * Removing a listener that was never added, or was already removed, throws, so each remove
     * must pair with an earlier add.
     */
    public void removeOnSwitchChangeListener(OnSwitchChangeListener listener) {
        if (!mSwitchChangeListeners.contains(listener)) {
            throw new IllegalStateException("Cannot remove OnSwitchChangeListener");
        }
        mSwitchChangeListeners.remove(listener);
    }

    /**
     * Acts only when not VISIBLE, so calling it on a bar that is already showing changes nothing.
     */
    public void show() {
        if (!isShowing()) {
            setVisibility(View.VISIBLE);
            setOnCheckedChangeListener(this);
        }
    }

    /**
     * Each constructor attaches the self-listener, so a new bar forwards changes before show() is
     * ever called.
     */
    public SwitchBar(Context context) {
        super(context);
        setOnCheckedChangeListener(this);
    }

    public SwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener(this);
    }

    public SwitchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnCheckedChangeListener(this);
    }

    /**
     * Holds checked and visible next to the parent view state. writeToParcel and the Parcel
     * constructor must handle them in the same order.
     */
    public static class SavedState extends BaseSavedState {
        boolean checked;
        boolean visible;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @NonNull
        @Override
        public String toString() {
            return "SwitchBar.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + checked
                    + " visible=" + visible + "}";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // writeValue boxes each boolean, and the Parcel constructor reads it back with
            // readValue and a Boolean cast.
            dest.writeValue(checked);
            dest.writeValue(visible);
        }

        /**
         * The framework uses this creator to rebuild a SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        private SavedState(Parcel in) {
            super(in);
            // Read in the order they were written: checked first, then visible.
            checked = (Boolean)in.readValue(getClass().getClassLoader());
            visible = (Boolean)in.readValue(getClass().getClassLoader());
        }
    }
}
