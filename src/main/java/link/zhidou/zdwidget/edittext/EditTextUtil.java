/*
 * Static helpers for EditText fields: reading text, restricting input through InputFilters, and
 * showing or hiding the soft keyboard. New filters are appended after those the field already has,
 * except in maxInputLength, which replaces every earlier LengthFilter. The byte-count filter trims
 * inserts to fit a byte budget measured in the platform default charset.
 */
package link.zhidou.zdwidget.edittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditTextUtil {

  public static String getText(EditText editText) {
    Editable editable = editText.getText();
    // A null Editable yields an empty string, so callers never get null.
    return editable == null? "": editable.toString();
  }

  public static void addFilter(EditText editText, InputFilter filter) {
    InputFilter[] array = editText.getFilters();
    if (array == null || array.length == 0) {
      editText.setFilters(new InputFilter[]{filter});
    } else {
      int length = array.length;
      // Copying into an array one longer keeps the earlier filters in their order, ahead of the
      // new one.
      array = Arrays.copyOf(array, length + 1);
      array[length] = filter;
      editText.setFilters(array);
    }
  }

  public static void enableMultilineAction(EditText editText) {
    // A text input type without the multi-line flag keeps the keyboard's action key in place of
    // Enter. Unlimited max lines and no horizontal scrolling still let the text wrap over several
    // lines.
    editText.setSingleLine();
    editText.setInputType(InputType.TYPE_CLASS_TEXT);
    editText.setMaxLines(Integer.MAX_VALUE);
    editText.setHorizontallyScrolling(false);
  }

  public static void maxInputLength(int maxLength, EditText... editTexts) {
    if (editTexts != null) {
      // One LengthFilter instance is shared by all the given fields. Any existing LengthFilter is
      // dropped before it is added, so calling with 10 and then 20 leaves only the limit of 20.
      InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);

      for (TextView editText : editTexts) {
        InputFilter[] array = editText.getFilters();
        if (array == null || array.length == 0) {
          editText.setFilters(new InputFilter[]{lengthFilter});
        } else {
          List<InputFilter> list = new ArrayList<>();
          for (InputFilter filter : array) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
              list.add(filter);
            }
          }
          list.add(lengthFilter);
          array = new InputFilter[list.size()];
          list.toArray(array);
          editText.setFilters(array);
        }
      }
    }
  }

  public static void disableLineBreak(EditText... editTexts) {
    if (editTexts != null) {
      for (EditText editText : editTexts) {
        addFilter(editText, getDisableLineBreakFilter());
      }
    }
  }

  public static void disableSpace(EditText... editTexts) {
    if (editTexts != null) {
      for (EditText editText : editTexts) {
        addFilter(editText, getDisableSpaceFilter());
      }
    }
  }

  public static InputFilter getMaxInputLengthFilter(int maxLength) {
    return new InputFilter.LengthFilter(maxLength);
  }

  public static InputFilter getDisableLineBreakFilter() {
    return (source, start, end, dest, dstart, dend) -> {
      // Only an insert that is exactly one newline is dropped, by returning an empty string. Null
      // keeps the source as typed, so pasted text with a newline inside still passes.
      if (source.toString().equals("\n")) return "";
      return null;
    };
  }

  public static InputFilter getDisableSpaceFilter() {
    return (source, start, end, dest, dstart, dend) -> {
      // The same rule applies here: only a lone space is dropped, and longer text containing
      // spaces is kept.
      if (source.toString().equals(" ")) return "";
      return null;
    };
  }

  public static InputFilter getMaxByteCountFilter(int maxBytesCount) {
    return new InputFilter() {

      public final int maxCount = maxBytesCount;

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The budget is the limit minus the bytes in dest outside the replaced range, in the default
        // charset. Example in UTF-8: a limit of 10 with "abcd" leaves 6, so of "你好吗" (9 bytes)
        // only "你好" (6 bytes) is kept.
        int maxCount = this.maxCount - (dest.toString().getBytes().length
            - dest.subSequence(dstart, dend).toString().getBytes().length);

        // Once the budget is used up, every insert is rejected.
        if (maxCount <= 0) return "";

        // An empty source, as from a deletion, is accepted unchanged.
        if (end <= start) return null;

        if(maxCount >= source.toString().getBytes().length) return null;

        // longest prefix of the input that still fits into the remaining bytes
        int length = 1;
        // The prefix grows one char at a time until its bytes exceed the budget, and the decrement
        // then gives the last length that fit. With a budget of 6 and "你好吗", lengths 1 and 2 fit
        // (3 and 6 bytes), length 3 breaks at 9 bytes, and 2 remains.
        for (; length <= end - start; length++) {
          if (source.subSequence(start, start + length).toString().getBytes().length > maxCount) {
            break;
          }
        }
        length--;
        // If even the first char is over the budget, length is 0 and nothing is inserted.
        if (length > 0) {
          return source.subSequence(start, start + length);
        }

        return "";
      }
    };
  }

  public static void showIME(EditText editText, boolean show) {
    InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (show) {
      imm.showSoftInput(editText, 0);
    } else {
      // Hiding goes through the field's window token, while showing targets the view itself.
      imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }
}
