/*
 * Shows a list of image URL strings as pages, each loaded with rounded corners into the item's
 * ImageView, and reports a leftward finger drag on any page to a listener. The adapter keeps its
 * own list of strings, which setItems replaces wholesale. The swipe listener is handed to each
 * view holder when the holder is created. The holder's touch handler compares every move position
 * with the position of the last down event to decide whether to call the listener.
 */
package cn.calsaza.uikit.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import res.IdRes;
import res.LayoutRes2;

import app.common.ImageLoader;

/**
 * 引导页适配器
 * <p>用于在欢迎引导页显示图片，并在手指向左滑动时回调。</p>
 */
public class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {

    /**
     * 数据
     */
    private final List<String> items = new ArrayList<>();

    /**
     * 上下文对象
     */
    private final Context context;

    /**
     * 滑动监听器
     * <p>获取左滑动作，并处理相应逻辑</p>
     */
    private OnSwipePastEndListener swipeListener;

    public GuideAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes2.itemGuide, parent, false);
        // The listener is captured per holder at creation, so setSwipeListener must be called
        // before the RecyclerView creates holders; holders built earlier keep whatever listener,
        // possibly null, was set at that time.
        return new GuideViewHolder(view, swipeListener);
    }

    @Override
    public void onBindViewHolder(@NonNull GuideViewHolder holder, int position) {
        String item = items.get(position);
        // The position's string is passed as the image source and the holder keeps no reference to
        // it, so a recycled holder simply has the new position's image loaded over the old one.
        ImageLoader.loadRoundedImage(context, item, 0.0F,
                RoundedCornersTransformation.CornerType.ALL, 22, -1, holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> data) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        // addAll copies the elements, so later changes to the caller's list are not seen until
        // setItems is called again.
        this.items.addAll(data);
        // The whole list is refreshed, since old and new contents are never compared.
        notifyDataSetChanged();
    }

    public void setSwipeListener(OnSwipePastEndListener swipeListener) {
        this.swipeListener = swipeListener;
    }


    /**
     * 左滑事件监听器
     */
    public interface OnSwipePastEndListener {
        /**
         * 左滑事件回调
         */
        void onSwipePastEnd();
    }

    /**
     * ViewHolder实例
     */
    static class GuideViewHolder extends RecyclerView.ViewHolder {
        /**
         * 图片展示控件
         */
        private final ImageView imageView;

        /**
         * 上一次手指按下时的x坐标
         */
        private float lastTouchX;

        @SuppressLint("ClickableViewAccessibility")
        GuideViewHolder(@NonNull View itemView, OnSwipePastEndListener swipeListener) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.guideImage);
            // 设置触摸事件监听器
            imageView.setOnTouchListener((v, event) -> handleTouch(swipeListener, v, event));
        }

        /**
         * Only DOWN records lastTouchX, so every MOVE is measured from the down point, and each
         * MOVE more than 5 px to its left calls the listener again. For a down at x=100, a move to
         * 94 gives -6 and fires, while a move to 97 gives -3 and does not. Returning true for
         * every action keeps DOWN consumed, which is what lets this view receive the MOVE and UP
         * events that follow.
         */
        private boolean handleTouch(OnSwipePastEndListener swipeListener, View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float currentX = event.getX();
                    // “向左滑动”会产生“负方向”的offset
                    float offset = currentX - lastTouchX;
                    if (offset < -5) {
                        if (swipeListener != null) {
                            swipeListener.onSwipePastEnd();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchX = 0;
                    break;
            }
            return true;
        }

    }
}
