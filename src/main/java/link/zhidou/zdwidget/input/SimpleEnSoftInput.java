/*
 * Implements an on-screen keyboard view with letter, number and symbol panels that types into an
 * attached EditText at its cursor. Character keys, space, enter and backspace each go first to an
 * optional OnInputListener, which can consume the key by returning true. Otherwise the key is
 * checked against the allowed InputType list and inserted into, or deleted from, the EditText's
 * text. The constructor inflates the layout, applies styled attributes and wires listeners.
 * Callers then attach the target with setEditTextView and can chain setInputType and
 * setOnInputListener, which fill the three fields every key handler reads.
 */
package link.zhidou.zdwidget.input;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import link.zhidou.zdwidget.R;
import link.zhidou.zdwidget.databinding.ZdwidgetInputSimpleEnSoftInputBinding;

/**
 * Keyboard container that handles every key itself: taps through onClick, long presses on letters
 * through onLongClick, and backspace through a touch listener, so that holding the key repeats the
 * delete.
 */
public class SimpleEnSoftInput extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Key categories used both to tell the listener what was pressed and to filter which
     * characters may reach the EditText.
     */
    public enum InputType {
        ACTION_TEXT,
        ACTION_NUMBER,
        ACTION_SYMBOL,
        ACTION_BACKSPACE,
        ACTION_SPACE,
        ACTION_ENTER,
        ;

        /**
         * Classifies by ASCII range only, so '7' gives ACTION_NUMBER, 'q' or 'Q' gives
         * ACTION_TEXT, and ',' or any non-ASCII letter falls through to ACTION_SYMBOL. '\0' maps
         * to ACTION_BACKSPACE, matching the value performBackspace sends to the listener.
         */
        public static InputType from(char c) {
            if (c >= '0' && c <= '9') {
                return ACTION_NUMBER;
            } else if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z') {
                return ACTION_TEXT;
            } else if (c == ' ') {
                return ACTION_SPACE;
            } else if (c == '\n') {
                return ACTION_ENTER;
            } else if (c == '\0') {
                return ACTION_BACKSPACE;
            } else {
                return ACTION_SYMBOL;
            }
        }
    }

    /**
     * Returning true consumes the key and the keyboard skips its own edit of the EditText; false
     * lets the default insertion or deletion run.
     */
    public interface OnInputListener {
        boolean onInput(InputType type, Character key);
    }

    /**
     * Allowed key types; null means unrestricted. Set by setInputType and read before every
     * insertion.
     */
    private List<InputType> mInputTypes;
    /**
     * Target field; every insert path checks it for null, so keys do nothing to the text until
     * setEditTextView is called.
     */
    private EditText mEditTextView;
    private OnInputListener mOnInputListener;
    /**
     * Created in init before any listener is attached; every key view is reached through it.
     */
    private ZdwidgetInputSimpleEnSoftInputBinding mBinding;

    // Stops the system keyboard from appearing when the EditText gains focus
    private void hideSystemSoftInput(EditText editText) {
        // The lookup goes through reflection and any exception is only printed, so if the call
        // fails the system keyboard may still appear on focus.
        try {
            Method method = EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            method.setAccessible(true);
            method.invoke(editText, false);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the key by identity against binding views. Mode and control keys must be tested before
     * the final TextView branch, because several of them are TextViews and would otherwise insert
     * the first character of their label.
     */
    @Override
    public void onClick(View view) {
        ZdwidgetInputSimpleEnSoftInputBinding binding = mBinding;
        if (binding.flytEnCase == view) {
            // The case icon's selected state is the shift flag; setUpperCase rewrites all 26
            // letter labels, and because typed characters are read from the label, later taps
            // follow the new case.
            binding.ivEnCase.setSelected(!binding.ivEnCase.isSelected());
            setUpperCase(binding.ivEnCase.isSelected(),
                            binding.tvEnQ, binding.tvEnW, binding.tvEnE,
                            binding.tvEnR, binding.tvEnT, binding.tvEnY,
                            binding.tvEnU, binding.tvEnI, binding.tvEnO,
                            binding.tvEnP, binding.tvEnA, binding.tvEnS,
                            binding.tvEnD, binding.tvEnF, binding.tvEnG,
                            binding.tvEnH, binding.tvEnJ, binding.tvEnK,
                            binding.tvEnL, binding.tvEnZ, binding.tvEnX,
                            binding.tvEnC, binding.tvEnV, binding.tvEnB,
                            binding.tvEnN, binding.tvEnM);
        } else if (binding.flytEnEnter == view) {
            // The listener sees '\n' first; a true return skips the newline entirely.
            if (mOnInputListener != null &&
                    mOnInputListener.onInput(InputType.ACTION_ENTER, '\n')) {
                return;
            }

            // Fields limited to one line never get a newline. The insert is also made only when
            // types are unrestricted or include ACTION_SPACE. It goes at selectionStart, so
            // selected text is kept rather than replaced.
            if (mEditTextView != null &&
                    mEditTextView.getMaxLines() != 1 &&
                    (mInputTypes == null || mInputTypes.contains(InputType.ACTION_SPACE))) {
                mEditTextView.getText().insert(mEditTextView.getSelectionStart(), "\n");
            }
        } else if (binding.flytEnSpace == view ||
                binding.flytNumSpace == view ||
                binding.flytSymbolSpace == view) {
            // The space keys of all three panels share this branch; a space is inserted only when
            // no listener consumed it.
            if (mOnInputListener == null ||
                    !mOnInputListener.onInput(InputType.ACTION_SPACE, ' ')) {
                if (mEditTextView != null &&
                        (mInputTypes == null || mInputTypes.contains(InputType.ACTION_SPACE))) {
                    mEditTextView.getText().insert(mEditTextView.getSelectionStart(), " ");
                }
            }

        } else if (binding.tvNumAbc == view || binding.tvSymbolAbc == view) {
            // Panel switching keeps exactly one of the three containers visible. These keys never
            // reach the listener.
            binding.clytEnInput.setVisibility(VISIBLE);
            mBinding.clytNumberInput.setVisibility(GONE);
            mBinding.clytSymbolInput.setVisibility(GONE);
        } else if (binding.tvEnNum == view || binding.tvSymbolNum == view) {
            binding.clytEnInput.setVisibility(GONE);
            mBinding.clytNumberInput.setVisibility(VISIBLE);
            mBinding.clytSymbolInput.setVisibility(GONE);
        } else if (binding.tvEnSymbol == view || binding.tvNumSymbol == view) {
            binding.clytEnInput.setVisibility(GONE);
            mBinding.clytNumberInput.setVisibility(GONE);
            mBinding.clytSymbolInput.setVisibility(VISIBLE);
        } else if (view instanceof TextView) {
            // The label's first character is what gets typed, so every plain key needs non-empty
            // text; after shift, the 'q' key yields 'Q'.
            char c = ((TextView) view).getText().charAt(0);
            InputType type = InputType.from(c);

            // The listener receives the classified type and character before the allowed-type
            // filter is applied.
            if (mOnInputListener != null && mOnInputListener.onInput(type, c)) {
                return;
            }

            // With types restricted to ACTION_NUMBER, tapping '5' inserts it while tapping 'a' or
            // ',' does nothing.
            if (mEditTextView != null &&
                    (mInputTypes == null || mInputTypes.contains(type))) {
                mEditTextView.getText().insert(mEditTextView.getSelectionStart(), String.valueOf(c));
            }
        }
    }

    // Long press on a letter key inputs the character stored in the key's tag
    @Override
    public boolean onLongClick(View view) {
        // The tag must be a non-empty String. Only the 26 letter keys get this listener, and
        // returning true in every path stops the normal click from also firing.
        char c = ((String) view.getTag()).charAt(0);
        InputType type = InputType.from(c);
        if (mOnInputListener != null && mOnInputListener.onInput(type, c)) {
            return true;
        }
        if (mEditTextView != null &&
                (mInputTypes == null || mInputTypes.contains(type))) {
            mEditTextView.getText().insert(mEditTextView.getSelectionStart(), String.valueOf(c));
        }
        return true;
    }

    /**
     * Wall-clock milliseconds of the last ACTION_DOWN and of the last repeated delete, shared by
     * the touch listener across one gesture.
     */
    private long mBackSpaceDownTime = 0;
    private long mBackSpacePrevPerformTime = 0;

    // Backspace deletes once on release and repeats while held past the long press timeout
    private final View.OnTouchListener mOnBackspaceTouchListener = (view, event) -> {
        Log.d("devel", event.getAction() + "");
        // setPressed here acts on this keyboard view, not on the touched backspace key.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("devel", "ACTION_DOWN");
                mBackSpaceDownTime = System.currentTimeMillis();
                setPressed(true);
                break;
            case MotionEvent.ACTION_UP:
                Log.d("devel", "ACTION_UP");
                // A release before the long-press timeout also performs a click on the key. The
                // delete below runs on every release, so a held press deletes once more when
                // lifted.
                if (isClickable() && (System.currentTimeMillis() - mBackSpaceDownTime < ViewConfiguration.getLongPressTimeout())) {
                    view.performClick();
                }
                performBackspace();
                setPressed(false);
                break;
            // Repeats are driven by move events. With an assumed 500 ms timeout and 50 ms repeat
            // delay, a press at t=0 deletes on moves at 600 and 660 but skips one at 620, because
            // only 20 ms have passed since the last delete.
            case MotionEvent.ACTION_MOVE:
                Log.d("devel", "ACTION_MOVE");
                long now = System.currentTimeMillis();
                if (now - mBackSpaceDownTime > ViewConfiguration.getLongPressTimeout() &&
                        now - mBackSpacePrevPerformTime > ViewConfiguration.getKeyRepeatDelay()) {
                    mBackSpacePrevPerformTime = now;
                    performBackspace();
                }
                break;
        }
        // Returning true claims the whole gesture, so the up and move events keep arriving here.
        return true;
    };

    /**
     * Shared by all three backspace keys; the listener gets '\0' and can consume the delete. The
     * allowed-type list is not consulted, so backspace works under any restriction.
     */
    private void performBackspace() {
        if (mOnInputListener != null &&
                mOnInputListener.onInput(InputType.ACTION_BACKSPACE, '\0')) {
            return;
        }

        if (mEditTextView != null) {
            // The bounds are ordered and clamped to zero, since selection positions can be
            // reversed or negative.
            int start = Math.max(0, Math.min(mEditTextView.getSelectionStart(), mEditTextView.getSelectionEnd()));
            int end = Math.max(0, Math.max(mEditTextView.getSelectionStart(), mEditTextView.getSelectionEnd()));
            // A start of 0 leaves nothing before the cursor to remove.
            if (start == 0) {
                return;
            }
            // With text "abc" and the cursor at 3, delete(2,3) leaves "ab"; with 1..3 selected,
            // delete(1,3) leaves "a".
            if (start == end) {
                mEditTextView.getText().delete(start - 1, start);
            } else {
                mEditTextView.getText().delete(start, end);
            }
        }
    }

    public SimpleEnSoftInput(@NonNull Context context) {
        this(context, null);
    }

    public SimpleEnSoftInput(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so init runs once per instance.
     */
    public SimpleEnSoftInput(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Inflated without a parent and added as a child at the end of init, after styling and
        // listeners are applied.
        mBinding = ZdwidgetInputSimpleEnSoftInputBinding.inflate(LayoutInflater.from(context));
        // If this view already has a background from XML or a style, the inflated root's own
        // background is cleared so that background shows through.
        if (getBackground() != null) {
            mBinding.getRoot().setBackground(null);
        }

        // Styling only happens when attributes are supplied; a view built in code keeps the
        // layout's look, including its text sizes.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleEnSoftInput);
            // -1 is used as the no-resource sentinel for both background attributes.
            int keyBg = typedArray.getResourceId(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_bg, -1);
            int keySpecialBg = typedArray.getResourceId(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_special_bg, -1);
            // getDimensionPixelSize returns pixels, which is why setTextSize applies sizes in
            // COMPLEX_UNIT_PX.
            ColorStateList keyTint = typedArray.getColorStateList(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_special_img_tint);
            int keyTextSize = typedArray.getDimensionPixelSize(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_size, context.getResources().getDimensionPixelSize(R.dimen.text_normal));
            int keyTextSymbolSize = typedArray.getDimensionPixelSize(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_symbol_size, context.getResources().getDimensionPixelSize(R.dimen.text_small));
            ColorStateList keyTextColor = typedArray.getColorStateList(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_color);
            ColorStateList keyTextSymbolColor = typedArray.getColorStateList(R.styleable.SimpleEnSoftInput_zdwidget_simple_en_input_key_text_symbol_color);
            // Recycled right after all values are read; the locals below hold everything needed.
            typedArray.recycle();

            // The common background goes on every key of all panels, then the special background
            // below overrides it on mode, case, backspace and enter keys.
            if (keyBg != -1) {
                setViewBg(keyBg,
                        mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE,
                        mBinding.tvEnR, mBinding.tvEnT, mBinding.tvEnY,
                        mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO,
                        mBinding.tvEnP, mBinding.tvEnA, mBinding.tvEnS,
                        mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                        mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK,
                        mBinding.tvEnL, mBinding.tvEnZ, mBinding.tvEnX,
                        mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB,
                        mBinding.tvEnN, mBinding.tvEnM, mBinding.flytEnCase,
                        mBinding.flytEnBackspace, mBinding.tvEnSymbol,
                        mBinding.tvEnNum, mBinding.tvEnComma, mBinding.flytEnSpace,
                        mBinding.tvEnPeriod, mBinding.flytEnEnter, mBinding.tvNum0,
                        mBinding.tvNum1, mBinding.tvNum2, mBinding.tvNum3,
                        mBinding.tvNum4, mBinding.tvNum5, mBinding.tvNum6,
                        mBinding.tvNum7, mBinding.tvNum8, mBinding.tvNum9,
                        mBinding.tvNumSymbol, mBinding.tvNumAbc, mBinding.tvNumComma,
                        mBinding.flytNumSpace, mBinding.tvNumPeriod, mBinding.flytNumBackspace,
                        mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02,
                        mBinding.tvSymbol03, mBinding.tvSymbol04, mBinding.tvSymbol05,
                        mBinding.tvSymbol06, mBinding.tvSymbol07, mBinding.tvSymbol08,
                        mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11,
                        mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14,
                        mBinding.tvSymbol15, mBinding.tvSymbol16, mBinding.tvSymbol17,
                        mBinding.tvSymbol18, mBinding.tvSymbol19, mBinding.tvSymbol20,
                        mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                        mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26,
                        mBinding.tvSymbol27, mBinding.tvSymbol28, mBinding.tvSymbol29,
                        mBinding.tvSymbolNum, mBinding.tvSymbolAbc, mBinding.tvSymbolComma,
                        mBinding.flytSymbolSpace, mBinding.tvSymbolPeriod,
                        mBinding.tvSymbolQuestion, mBinding.flytSymbolBackspace
                );
            }

            if (keySpecialBg != -1) {
                setViewBg(keySpecialBg,
                        mBinding.flytEnCase, mBinding.flytEnBackspace, mBinding.tvEnSymbol,
                        mBinding.tvEnNum, mBinding.flytEnEnter,
                        mBinding.tvNumSymbol, mBinding.tvNumAbc, mBinding.flytNumBackspace,
                        mBinding.tvSymbolNum, mBinding.tvSymbolAbc, mBinding.flytSymbolBackspace
                );
            }

            // The special tint covers all 8 icons. Without it, the key text color is used for 6
            // icons only, so the number and symbol space icons keep their default tint.
            if (keyTint != null) {
                setViewTint(keyTint, mBinding.ivEnCase, mBinding.ivEnBackspace,
                        mBinding.ivEnSpace, mBinding.ivEnEnter,
                        mBinding.ivNumBackSpack, mBinding.ivNumSpace,
                        mBinding.ivSymbolBackSpack, mBinding.ivSymbolSpace
                        );
            } else if (keyTextColor != null) {
                setViewTint(keyTextColor, mBinding.ivEnCase, mBinding.ivEnBackspace,
                        mBinding.ivEnSpace, mBinding.ivEnEnter,
                        mBinding.ivNumBackSpack,
                        mBinding.ivSymbolBackSpack);
            }

            // Main labels of letters, digits, symbols and mode keys take the text color; the
            // S-suffixed letter views get the separate symbol color below.
            if (keyTextColor != null) {
                setTextColor(keyTextColor,
                        mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE,
                        mBinding.tvEnR, mBinding.tvEnT, mBinding.tvEnY,
                        mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO,
                        mBinding.tvEnP, mBinding.tvEnA, mBinding.tvEnS,
                        mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                        mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK,
                        mBinding.tvEnL, mBinding.tvEnZ, mBinding.tvEnX,
                        mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB,
                        mBinding.tvEnN, mBinding.tvEnM, mBinding.tvEnSymbol,
                        mBinding.tvEnNum, mBinding.tvEnComma, mBinding.tvEnPeriod,
                        mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2, mBinding.tvNum3,
                        mBinding.tvNum4, mBinding.tvNum5, mBinding.tvNum6, mBinding.tvNum7,
                        mBinding.tvNum8, mBinding.tvNum9, mBinding.tvNumSymbol,
                        mBinding.tvNumAbc, mBinding.tvNumComma, mBinding.tvNumPeriod,
                        mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02,
                        mBinding.tvSymbol03, mBinding.tvSymbol04, mBinding.tvSymbol05,
                        mBinding.tvSymbol06, mBinding.tvSymbol07, mBinding.tvSymbol08,
                        mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11,
                        mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14,
                        mBinding.tvSymbol15, mBinding.tvSymbol16, mBinding.tvSymbol17,
                        mBinding.tvSymbol18, mBinding.tvSymbol19, mBinding.tvSymbol20,
                        mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                        mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26,
                        mBinding.tvSymbol27, mBinding.tvSymbol28, mBinding.tvSymbol29,
                        mBinding.tvSymbolNum, mBinding.tvSymbolAbc, mBinding.tvSymbolComma,
                        mBinding.tvSymbolPeriod, mBinding.tvSymbolQuestion
                        );
            }

            // Runs whenever attributes exist, falling back to the text_normal dimension when the
            // attribute is absent.
            setTextSize(keyTextSize,
                    mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE,
                    mBinding.tvEnR, mBinding.tvEnT, mBinding.tvEnY,
                    mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO,
                    mBinding.tvEnP, mBinding.tvEnA, mBinding.tvEnS,
                    mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                    mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK,
                    mBinding.tvEnL, mBinding.tvEnZ, mBinding.tvEnX,
                    mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB,
                    mBinding.tvEnN, mBinding.tvEnM, mBinding.tvEnSymbol,
                    mBinding.tvEnNum, mBinding.tvEnComma, mBinding.tvEnPeriod,
                    mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2, mBinding.tvNum3,
                    mBinding.tvNum4, mBinding.tvNum5, mBinding.tvNum6, mBinding.tvNum7,
                    mBinding.tvNum8, mBinding.tvNum9, mBinding.tvNumSymbol,
                    mBinding.tvNumAbc, mBinding.tvNumComma, mBinding.tvNumPeriod,
                    mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02,
                    mBinding.tvSymbol03, mBinding.tvSymbol04, mBinding.tvSymbol05,
                    mBinding.tvSymbol06, mBinding.tvSymbol07, mBinding.tvSymbol08,
                    mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11,
                    mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14,
                    mBinding.tvSymbol15, mBinding.tvSymbol16, mBinding.tvSymbol17,
                    mBinding.tvSymbol18, mBinding.tvSymbol19, mBinding.tvSymbol20,
                    mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                    mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26,
                    mBinding.tvSymbol27, mBinding.tvSymbol28, mBinding.tvSymbol29,
                    mBinding.tvSymbolNum, mBinding.tvSymbolAbc, mBinding.tvSymbolComma,
                    mBinding.tvSymbolPeriod, mBinding.tvSymbolQuestion
            );

            // The S-suffixed views attached to the 26 letter keys are styled separately with the
            // symbol color and size.
            if (keyTextSymbolColor != null) {
                setTextColor(keyTextSymbolColor, mBinding.tvEnQS, mBinding.tvEnWS,
                        mBinding.tvEnES, mBinding.tvEnRS, mBinding.tvEnTS, mBinding.tvEnYS,
                        mBinding.tvEnUS, mBinding.tvEnIS, mBinding.tvEnOS, mBinding.tvEnPS,
                        mBinding.tvEnAS, mBinding.tvEnSS, mBinding.tvEnDS, mBinding.tvEnFS,
                        mBinding.tvEnGS, mBinding.tvEnHS, mBinding.tvEnJS, mBinding.tvEnKS,
                        mBinding.tvEnLS, mBinding.tvEnZS, mBinding.tvEnXS, mBinding.tvEnCS,
                        mBinding.tvEnVS, mBinding.tvEnBS, mBinding.tvEnNS, mBinding.tvEnMS);
            }

            setTextSize(keyTextSymbolSize, mBinding.tvEnQS, mBinding.tvEnWS,
                    mBinding.tvEnES, mBinding.tvEnRS, mBinding.tvEnTS, mBinding.tvEnYS,
                    mBinding.tvEnUS, mBinding.tvEnIS, mBinding.tvEnOS, mBinding.tvEnPS,
                    mBinding.tvEnAS, mBinding.tvEnSS, mBinding.tvEnDS, mBinding.tvEnFS,
                    mBinding.tvEnGS, mBinding.tvEnHS, mBinding.tvEnJS, mBinding.tvEnKS,
                    mBinding.tvEnLS, mBinding.tvEnZS, mBinding.tvEnXS, mBinding.tvEnCS,
                    mBinding.tvEnVS, mBinding.tvEnBS, mBinding.tvEnNS, mBinding.tvEnMS);
        }

        // All tappable keys route to onClick, except the backspace keys, which use the touch
        // listener instead.
        setOnClickListener(mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE,
                mBinding.tvEnR, mBinding.tvEnT, mBinding.tvEnY,
                mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO,
                mBinding.tvEnP, mBinding.tvEnA, mBinding.tvEnS,
                mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK,
                mBinding.tvEnL, mBinding.tvEnZ, mBinding.tvEnX,
                mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB,
                mBinding.tvEnN, mBinding.tvEnM, mBinding.flytEnCase,
                mBinding.tvEnSymbol, mBinding.tvEnNum, mBinding.tvEnComma,
                mBinding.flytEnSpace, mBinding.tvEnPeriod, mBinding.flytEnEnter,
                mBinding.tvNum0, mBinding.tvNum1, mBinding.tvNum2,
                mBinding.tvNum3, mBinding.tvNum4, mBinding.tvNum5,
                mBinding.tvNum6, mBinding.tvNum7, mBinding.tvNum8,
                mBinding.tvNum9, mBinding.tvNumSymbol, mBinding.tvNumAbc,
                mBinding.tvNumComma, mBinding.flytNumSpace, mBinding.tvNumPeriod,
                mBinding.tvSymbol00, mBinding.tvSymbol01, mBinding.tvSymbol02,
                mBinding.tvSymbol03, mBinding.tvSymbol04, mBinding.tvSymbol05,
                mBinding.tvSymbol06, mBinding.tvSymbol07, mBinding.tvSymbol08,
                mBinding.tvSymbol09, mBinding.tvSymbol10, mBinding.tvSymbol11,
                mBinding.tvSymbol12, mBinding.tvSymbol13, mBinding.tvSymbol14,
                mBinding.tvSymbol15, mBinding.tvSymbol16, mBinding.tvSymbol17,
                mBinding.tvSymbol18, mBinding.tvSymbol19, mBinding.tvSymbol20,
                mBinding.tvSymbol21, mBinding.tvSymbol22, mBinding.tvSymbol23,
                mBinding.tvSymbol24, mBinding.tvSymbol25, mBinding.tvSymbol26,
                mBinding.tvSymbol27, mBinding.tvSymbol28, mBinding.tvSymbol29,
                mBinding.tvSymbolNum, mBinding.tvSymbolAbc, mBinding.tvSymbolComma,
                mBinding.flytSymbolSpace, mBinding.tvSymbolPeriod, mBinding.tvSymbolQuestion
        );

        // Long press is wired only to the 26 letter keys, matching onLongClick's reliance on their
        // String tags.
        setOnLongClickListener(mBinding.tvEnQ, mBinding.tvEnW, mBinding.tvEnE,
                mBinding.tvEnR, mBinding.tvEnT, mBinding.tvEnY,
                mBinding.tvEnU, mBinding.tvEnI, mBinding.tvEnO,
                mBinding.tvEnP, mBinding.tvEnA, mBinding.tvEnS,
                mBinding.tvEnD, mBinding.tvEnF, mBinding.tvEnG,
                mBinding.tvEnH, mBinding.tvEnJ, mBinding.tvEnK,
                mBinding.tvEnL, mBinding.tvEnZ, mBinding.tvEnX,
                mBinding.tvEnC, mBinding.tvEnV, mBinding.tvEnB,
                mBinding.tvEnN, mBinding.tvEnM);

        // One listener instance serves all three panels, so the press timestamps are shared
        // between them.
        mBinding.flytEnBackspace.setOnTouchListener(mOnBackspaceTouchListener);
        mBinding.flytNumBackspace.setOnTouchListener(mOnBackspaceTouchListener);
        mBinding.flytSymbolBackspace.setOnTouchListener(mOnBackspaceTouchListener);

        addView(mBinding.getRoot());
    }

    private void setViewBg(int resId, View ... viewArr) {
        for (View view : viewArr) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * Arguments are vertical then horizontal; they are applied as left/right = hPadding and
     * top/bottom = vPadding.
     */
    private void setViewPadding(int vPadding, int hPadding, View ... viewArr) {
        for (View view : viewArr) {
            view.setPadding(hPadding, vPadding, hPadding, vPadding);
        }
    }

    private void setOnClickListener(View ... viewArr) {
        for (View view : viewArr) {
            view.setOnClickListener(this);
        }
    }

    private void setOnLongClickListener(View ... viewArr) {
        for (View view : viewArr) {
            view.setOnLongClickListener(this);
        }
    }

    private void setTextColor(ColorStateList colorStateList, TextView ... textViews) {
        for (TextView textView : textViews) {
            textView.setTextColor(colorStateList);
        }
    }

    private void setViewTint(ColorStateList colorStateList, ImageView ... imageViews) {
        for (ImageView imageView : imageViews) {
            imageView.setImageTintList(colorStateList);
        }
    }

    private void setTextSize(int size, TextView ... textViews) {
        for (TextView textView : textViews) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    /**
     * Converts the whole label using the default locale; the labels are replaced, not restyled.
     */
    private void setUpperCase(boolean isUpperCase, TextView ... views) {
        for (TextView textView : views) {
            if (isUpperCase) {
                textView.setText(textView.getText().toString().toUpperCase());
            } else {
                textView.setText(textView.getText().toString().toLowerCase());
            }
        }
    }

    /**
     * The argument must be non-null, since it is dereferenced at once. This replaces the field's
     * own click and focus listeners, and each click or focus change applies the system-keyboard
     * suppression again. Returns this for chaining.
     */
    public SimpleEnSoftInput setEditTextView(EditText mEditTextView) {
        this.mEditTextView = mEditTextView;

        mEditTextView.setOnClickListener(view -> hideSystemSoftInput(this.mEditTextView));
        this.mEditTextView.setOnFocusChangeListener((view, b) -> hideSystemSoftInput(this.mEditTextView));
        return this;
    }

    public SimpleEnSoftInput setInputType(InputType ... types) {
        // Null or no arguments means unrestricted. The list only filters insertions; every key
        // stays visible.
        mInputTypes = types != null && types.length > 0 ? Arrays.asList(types) : null;
        if (mInputTypes != null) {
            // Without ACTION_TEXT the panel switches by performing a click on a mode key, which
            // runs onClick. ACTION_NUMBER wins when both numbers and symbols are allowed, and
            // including ACTION_TEXT leaves the current panel as is.
            if (!mInputTypes.contains(InputType.ACTION_TEXT) &&
                    mInputTypes.contains(InputType.ACTION_NUMBER)) {
                mBinding.tvEnNum.performClick();
            } else if (!mInputTypes.contains(InputType.ACTION_TEXT) &&
                    mInputTypes.contains(InputType.ACTION_SYMBOL)) {
                mBinding.tvEnSymbol.performClick();
            }
        }
        return this;
    }

    /**
     * Passing null removes the listener, so every key falls back to the built-in editing.
     */
    public SimpleEnSoftInput setOnInputListener(OnInputListener mOnInputListener) {
        this.mOnInputListener = mOnInputListener;
        return this;
    }
}
