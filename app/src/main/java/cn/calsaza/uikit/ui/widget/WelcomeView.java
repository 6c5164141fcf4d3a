/*
 * Shows a horizontal pager of guide images with a skip button on top, and reports the end of the
 * guide once. A PagerSnapHelper makes the RecyclerView stop on whole pages. The GuideAdapter
 * reports left swipes to onSwipeLeft, which ends the guide only when the last page alone is on
 * screen. Both that path and the skip button go through finish, whose flag keeps the listener from
 * firing twice.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.common.DensityUtil;
import cn.calsaza.uikit.databinding.ViewWelcomeBinding;
import cn.calsaza.uikit.ui.splash.GuideAdapter;

/**
 * 首次启动（或升级后）的引导页：左右翻页的引导图（{@link GuideAdapter}），右上角“跳过”。
 * 点击跳过，或在最后一页继续向左滑动时结束引导（{@link OnWelcomeFinishListener}）。
 */
public class WelcomeView extends FrameLayout {

    private final ViewWelcomeBinding binding;
    private final GuideAdapter adapter;
    private final LinearLayoutManager layoutManager;
    private OnWelcomeFinishListener finishListener;
    /**
     * Set by the first finish and cleared by setImages; while it is set, further finish calls do
     * nothing.
     */
    private boolean finished = false;

    public WelcomeView(@NonNull Context context) {
        this(context, null);
    }

    public WelcomeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WelcomeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ViewWelcomeBinding.inflate(LayoutInflater.from(context), this, true);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        binding.rvGuide.setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(binding.rvGuide);
        adapter = new GuideAdapter(context);
        adapter.setSwipeListener(this::onSwipeLeft);
        binding.rvGuide.setAdapter(adapter);
        binding.tvSkip.setOnClickListener(v -> finish());
    }

    public void setImages(List<String> images) {
        // Clearing the flag lets the guide for these images report its end once more.
        finished = false;
        adapter.setItems(images);
    }

    public void setSkipVisibility(int visibility) {
        binding.tvSkip.setVisibility(visibility);
    }

    /**
     * 状态栏高度：“跳过”放在状态栏下方
     */
    public void setStatusBarHeight(int height) {
        // The cast needs the skip button's layout params to be FrameLayout params. The top margin
        // becomes the status bar height plus 12 dp, so a 72 px bar gives 72 px plus 12 dp.
        LayoutParams params = (LayoutParams) binding.tvSkip.getLayoutParams();
        params.topMargin = height + DensityUtil.dp2px(getContext(), 12);
        binding.tvSkip.setLayoutParams(params);
    }

    public void setOnWelcomeFinishListener(OnWelcomeFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * 引导图上的左滑：已在最后一页时结束引导
     */
    private void onSwipeLeft() {
        int count = adapter.getItemCount();
        // Without pages there is no last page to reach.
        if (count == 0) {
            return;
        }
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        // No page is completely visible while a swipe is between pages, so the last partly visible
        // one is used instead.
        if (last == RecyclerView.NO_POSITION) {
            last = layoutManager.findLastVisibleItemPosition();
        }
        // Both checks must point at the last page. With 3 pages, first 2 and last 2 ends the
        // guide, while first 1 and last 2 means the view is still between the second and third
        // pages.
        if (last == count - 1 && layoutManager.findFirstVisibleItemPosition() == count - 1) {
            finish();
        }
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        // The view is hidden before the listener runs, so the listener sees the guide already
        // gone.
        setVisibility(View.GONE);
        if (finishListener != null) {
            finishListener.onWelcomeFinish();
        }
    }

    public interface OnWelcomeFinishListener {
        void onWelcomeFinish();
    }
}
