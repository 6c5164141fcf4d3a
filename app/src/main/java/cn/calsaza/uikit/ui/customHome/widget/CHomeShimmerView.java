/*
 * Shows the shimmer placeholder for the custom home page. initView inflates the placeholder layout
 * into this view and keeps references to the shimmer layout and its inner container.
 * setPossessActivity then sets the container's top padding to the activity's status bar height, so
 * the placeholders sit below the status bar; it relies on initView having already set container.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import res.IdRes;
import res.LayoutRes2;

import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseView;

import com.facebook.shimmer.ShimmerFrameLayout;

public class CHomeShimmerView extends BaseView {

    private ViewGroup container;
    private ShimmerFrameLayout shimmerLayout;

    public CHomeShimmerView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflating with this as root attaches the layout to this view, and the views are then
        // looked up in it.
        View inflate = View.inflate(mContext, LayoutRes2.viewCustomHomeShimmer, this);

        shimmerLayout = (ShimmerFrameLayout) findView(inflate, IdRes.shimmerLayout);
        container = (ViewGroup) findView(inflate, IdRes.shimmerContainer);
    }

    private BaseActivity possessActivity;

    public void setPossessActivity(BaseActivity possessActivity) {
        // A null activity is ignored, so the earlier activity and padding stay in place.
        if (possessActivity == null) return;

        this.possessActivity = possessActivity;

        // Only the top padding comes from the activity; start, end and bottom are copied from this
        // view's own padding, not from the container's.
        container.setPaddingRelative(getPaddingStart(), possessActivity.getStatusBarHeight(), getPaddingEnd(), getPaddingBottom());
    }


    public CHomeShimmerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeShimmerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void release() {

    }
}
