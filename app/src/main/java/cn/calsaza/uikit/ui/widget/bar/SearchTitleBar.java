/*
 * A search title bar with a back button, a keyword field with a clear button, and a search button.
 * Every action ends in one OnClickSearchTitleBarListener. The listener is read at event time and
 * may be null, and local effects such as hiding the keyboard or clearing text happen either way.
 * The search button and the keyboard's search key both go through performSearch, so both report
 * the same trimmed keyword.
 */
package cn.calsaza.uikit.ui.widget.bar;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.uikit.databinding.ViewSearchTitleBarBinding;
import tab.util.KeyboardUtil;

/**
 * 搜索页标题栏：返回、关键词输入框（带清除按钮）、搜索按钮。输入变化、清除、返回和搜索（按钮或键盘的搜索键）
 * 都交给监听器。
 */
public class SearchTitleBar extends LinearLayout {

    private final ViewSearchTitleBarBinding binding;
    private OnClickSearchTitleBarListener listener;

    public interface OnClickSearchTitleBarListener {
        void onClearContent();

        void onSearchContentChanged(String content);

        void onClickBack();

        void onSearch(String keyword);
    }

    public SearchTitleBar(@NonNull Context context) {
        this(context, null);
    }

    public SearchTitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTitleBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true adds the inflated views as children of this bar, so no addView call is
        // needed.
        binding = ViewSearchTitleBarBinding.inflate(LayoutInflater.from(context), this, true);
        binding.ivSearchBack.setOnClickListener(v -> {
            hideKeyboard();
            if (listener != null) {
                listener.onClickBack();
            }
        });
        binding.ivSearchClear.setOnClickListener(v -> {
            // setText fires afterTextChanged first, so the listener receives
            // onSearchContentChanged("") and the clear button hides before onClearContent is
            // called.
            binding.etSearch.setText("");
            if (listener != null) {
                listener.onClearContent();
            }
        });
        binding.tvSearch.setOnClickListener(v -> performSearch());
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> onEditorAction(actionId, event));
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s == null ? "" : s.toString();
                // The clear button shows only while the field has text; before the first edit it
                // keeps the visibility set in the layout.
                binding.ivSearchClear.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
                if (listener != null) {
                    listener.onSearchContentChanged(content);
                }
            }
        });
    }

    private boolean onEditorAction(int actionId, KeyEvent event) {
        // Only ACTION_DOWN of Enter counts, so one key press does not search twice; true consumes
        // the action, and false leaves it to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            performSearch();
            return true;
        }
        return false;
    }

    private void performSearch() {
        hideKeyboard();
        if (listener != null) {
            // The keyword may be empty; this bar does not block an empty search.
            listener.onSearch(getSearchKeyword());
        }
    }

    public void setOnClickSearchTitleBarListener(OnClickSearchTitleBarListener listener) {
        this.listener = listener;
    }

    /**
     * 输入框中的关键词（去掉首尾空白）
     */
    public String getSearchKeyword() {
        // Input "  tea " yields "tea"; a null Editable yields an empty string.
        return binding.etSearch.getText() == null ? "" : binding.etSearch.getText().toString().trim();
    }

    /**
     * 填入关键词，光标移到末尾
     */
    public void setSearchContent(String content) {
        // setText fires the text watcher, so content set from code also reaches
        // onSearchContentChanged; null becomes empty text.
        binding.etSearch.setText(content == null ? "" : content);
        binding.etSearch.setSelection(binding.etSearch.getText().length());
    }

    public void showKeyboard() {
        // Focus comes first so the keyboard opens for this field.
        binding.etSearch.requestFocus();
        KeyboardUtil.showKeyboard(binding.etSearch);
    }

    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(binding.etSearch);
    }
}
