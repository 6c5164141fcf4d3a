/*
 * Puts a face's name text into the input at the cursor, replacing any selected range, and leaves
 * the cursor just after what was inserted.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.model.holder.TypedValueHolder;

/**
 * 聊天输入框：可在光标处插入表情（表情名即表情字符）。
 */
public class FaceEditText extends AppCompatEditText {

    public FaceEditText(Context context) {
        super(context);
    }

    public FaceEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 在光标处插入表情，有选中内容时替换它
     */
    public void insertFace(TypedValueHolder face) {
        if (face == null || TextUtils.isEmpty(face.getName())) {
            return;
        }
        Editable text = getText();
        // With no editable text yet, the name becomes the whole content and the cursor is left
        // where setText puts it.
        if (text == null) {
            setText(face.getName());
            return;
        }
        // The selection ends may come in either order and are -1 with no cursor, so min/max plus
        // the clamp to 0 give an ordered range; with nothing selected, start equals end and the
        // name is only inserted.
        int start = Math.max(0, Math.min(getSelectionStart(), getSelectionEnd()));
        int end = Math.max(0, Math.max(getSelectionStart(), getSelectionEnd()));
        text.replace(start, end, face.getName());
        setSelection(start + face.getName().length());
    }
}
