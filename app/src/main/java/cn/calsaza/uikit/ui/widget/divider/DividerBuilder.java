/*
 * Holds the settings shared by the horizontal and vertical divider builders, with setters that
 * return the concrete builder type so calls can chain.
 */
package cn.calsaza.uikit.ui.widget.divider;

import android.content.Context;
import android.graphics.Paint;

/**
 * 横向与竖向分割线构建器的公共部分，方法返回构建器自身以便链式调用：分割线画笔（paint）、
 * 第二支画笔（marginPaint：横向为间隔画笔，竖向为边缘画笔）与是否显示最后一条 / 边缘
 * （showLastDivider）。
 */
@SuppressWarnings("unchecked")
public abstract class DividerBuilder<B extends DividerBuilder<B>> {
    protected final Context context;
    Paint dividerPaint;
    Paint marginPaint;
    boolean showLastDivider;

    protected DividerBuilder(Context context) {
        this.context = context;
    }

    protected B self() {
        // The unchecked cast holds because each subclass names itself as B, as both Builder
        // classes here do.
        return (B) this;
    }

    public B paint(Paint paint) {
        this.dividerPaint = paint;
        return self();
    }

    public B marginPaint(Paint paint) {
        this.marginPaint = paint;
        return self();
    }

    public B showLastDivider(boolean show) {
        this.showLastDivider = show;
        return self();
    }
}
