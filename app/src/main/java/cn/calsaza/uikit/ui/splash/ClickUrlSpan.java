package cn.calsaza.uikit.ui.splash;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import listener.ResultListener;

/**
 * 隐私政策说明中可点击的协议名称：蓝色无下划线，点击时把协议地址交给监听（打开协议页面）
 */
public class ClickUrlSpan extends ClickableSpan {

    private final String url;
    private ResultListener<String> onUrlClickListener;

    public ClickUrlSpan(String url) {
        this.url = url;
    }

    public void setOnUrlClickListener(ResultListener<String> listener) {
        this.onUrlClickListener = listener;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (onUrlClickListener != null) {
            onUrlClickListener.onResult(url);
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(Color.parseColor("#3377FF"));
        ds.setUnderlineText(false);
    }
}
