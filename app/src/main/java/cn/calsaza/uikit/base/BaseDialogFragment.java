/*
 * Base dialog fragment that tracks the soft keyboard and hides it on touch. Once bindRootView
 * records a root view, a global-layout listener is attached in onResume and removed in onPause. On
 * each layout pass the listener compares the window's visible height with the root's height,
 * resizes the root to the visible area and reports whether the keyboard is shown. Separately,
 * setupTouchListener makes any press on the dialog's decor view hide the keyboard.
 */
package cn.calsaza.uikit.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;

import cn.calsaza.uikit.ui.login.SignInActivity;
import tab.util.KeyboardUtil;

public class BaseDialogFragment extends DialogFragment {

    /**
     * Cached observer; because it can die, onResume and onPause fetch a fresh one from rootView
     * when needed.
     */
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private ViewGroup.LayoutParams rootLayoutParams;

    private Rect visibleFrame = new Rect();
    /**
     * Visible height from the previous layout pass; a new pass does nothing unless this value
     * changes. It starts at 0, so the first pass always runs.
     */
    private int lastVisibleHeight;

    private KeyboardListener keyboardListener;
    private View rootView;

    public boolean keyboardVisible = false;

    /**
     * Returns false, so the touch is never consumed and still reaches the decor view's normal
     * handling.
     */
    private boolean onDialogTouch(Dialog dialog, View touchView, View view, MotionEvent motionEvent) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        final int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Each press also sets the window's soft-input mode to always hidden.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
            // The given view is used to hide the keyboard when present. Otherwise the window token
            // of the dialog's focused view is used, provided both exist.
            if (touchView != null) {
                KeyboardUtil.hideKeyboard(touchView);
            } else if (getDialog().getCurrentFocus() != null && getDialog().getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getDialog().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return false;
    }

    private void onLayoutChanged(View view) {
        checkKeyboardVisibility(view);
    }

    private void checkKeyboardVisibility(View view) {
        view.getWindowVisibleDisplayFrame(visibleFrame);
        int currentVisibleHeight = visibleFrame.bottom - visibleFrame.top;
        int rootHeight = view.getHeight();
        if (currentVisibleHeight != lastVisibleHeight) {
            // The keyboard counts as shown when more than a quarter of the root is covered.
            // Example: a root of 2000 px with 1200 px visible hides 800 > 500, so it is shown;
            // with 1900 px visible it hides 100, so it is hidden.
            if (rootHeight - currentVisibleHeight > rootHeight / 4) {
                // This equals currentVisibleHeight, so both branches size the root to the visible
                // area; only the flag and the callback differ.
                rootLayoutParams.height = rootHeight - (rootHeight - currentVisibleHeight);
                keyboardVisible = true;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(true);
                }

            } else {
                rootLayoutParams.height = currentVisibleHeight;
                keyboardVisible = false;
                if (keyboardListener != null) {
                    keyboardListener.onKeyboardChanged(false);
                }

            }
            // requestLayout applies the changed height.
            view.requestLayout();

            lastVisibleHeight = currentVisibleHeight;
        }
    }

    /**
     * A null parent throws NullPointerException with a message; the result is cast to whatever
     * view type the caller expects.
     */
    protected final <E extends View> E findView(View parent, int id) {
        if (parent == null) {
            throw new NullPointerException("view 不可为空");
        }
        return parent.findViewById(id);
    }

    public void setupTouchListener(Dialog dialog, View editText) {
        if (dialog == null) {
            return;
        }
        // The dialog must have a window; a null dialog is ignored.
        dialog.getWindow().getDecorView().setOnTouchListener(
                (view, motionEvent) -> onDialogTouch(dialog, editText, view, motionEvent));
    }

    protected void bindRootView(View root) {
        this.rootView = root;
        rootLayoutParams = root.getLayoutParams();

        viewTreeObserver = root.getViewTreeObserver();
        // The listener is only created here; onResume attaches it.
        layoutListener = () -> onLayoutChanged(root);
    }

    public void openSignIn() {
        SignInActivity.start(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // bindRootView must have run before onPause or onResume, because a missing or dead
        // observer is replaced from rootView.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            viewTreeObserver = rootView.getViewTreeObserver();
        }
        // Removal is skipped on an observer that is no longer alive.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            viewTreeObserver = rootView.getViewTreeObserver();
        }
        viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean visible);
    }

}
