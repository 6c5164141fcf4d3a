/*
 * Static helpers that show or hide the soft keyboard through the InputMethodManager of a view's
 * context; every entry point returns quietly on null input. Hiding needs a window token, so the
 * dialog and activity variants use the window's focused view, or its decor view when nothing has
 * focus. show, hide and hideKeyboardForView only forward to showKeyboard and hideKeyboard.
 */
package tab.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏。
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    /**
     * Returns null for a null context, so callers skip the call instead of failing.
     */
    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 显示软键盘（输入框获得焦点）
     */
    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // The field is made focusable first because requestFocus does nothing on a view that
        // cannot take focus, and showSoftInput acts on the focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager manager = imm(editText.getContext());
        if (manager != null) {
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void show(EditText editText) {
        showKeyboard(editText);
    }

    /**
     * 隐藏该视图所在窗口的软键盘
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = imm(view.getContext());
        if (manager != null) {
            // Flags 0 hides the keyboard whether it was opened implicitly or explicitly.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hide(EditText editText) {
        hideKeyboard(editText);
    }

    public static void hideKeyboardForView(EditText editText) {
        hideKeyboard(editText);
    }

    /**
     * 隐藏对话框窗口的软键盘
     */
    public static void hideKeyboardForDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        View focus = window.getCurrentFocus();
        hideKeyboard(focus != null ? focus : window.getDecorView());
    }

    /**
     * 点击输入框时不弹出软键盘
     */
    public static void disableSoftInput(EditText editText) {
        if (editText != null) {
            // This only stops the keyboard from opening on focus; the field still takes focus and
            // accepts input.
            editText.setShowSoftInputOnFocus(false);
        }
    }

    /**
     * 关闭页面时收起软键盘
     */
    public static void releaseKeyboard(Context context) {
        // Any other Context, such as the application context, is ignored.
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            View focus = window.getCurrentFocus();
            hideKeyboard(focus != null ? focus : window.getDecorView());
        }
    }
}
