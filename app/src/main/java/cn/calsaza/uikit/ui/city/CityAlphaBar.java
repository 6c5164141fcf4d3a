package cn.calsaza.uikit.ui.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import res.IdRes;
import res.LayoutRes2;

import cn.calsaza.uikit.ui.city.adapter.AlphabetAdapter;

import java.util.List;

/**
 * 城市字母索引栏
 */

public class CityAlphaBar extends RelativeLayout {

    private RecyclerView letterList;
    private AlphabetAdapter alphabetAdapter;

    private Context context;

    private List<String> letters;

    private OnLetterChangeListener touchListener;

    /**
     * These are set from setLetters and a layout pass. Until then they are all 0, and every touch
     * maps to index 0 or to -1.
     */
    private int LetterCount = 0;

    private double letterHeight = 0;

    private double letterOffset = 0;

    private int lastIndex = 0;

    /**
     * Set when a move in the current gesture has reported a letter; the release is then not
     * passed on as a click on the row first touched.
     */
    private boolean dragged;

    interface OnLetterChangeListener{
        void onLetterChanged(int position, String letter);
    }

    public CityAlphaBar(Context context) {
        this(context, null);
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityAlphaBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View.inflate(context, LayoutRes2.h5, this);
        letterList = findViewById(IdRes.D8);
        LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        letterList.setLayoutManager(llm);
        alphabetAdapter = new AlphabetAdapter(context);
        alphabetAdapter.setOnLetterClickListener(this::notifyLetterChanged);
        letterList.setAdapter(alphabetAdapter);

    }

    private void notifyLetterChanged(int p, String s){
        if (touchListener != null) touchListener.onLetterChanged(p, s);
    }

    /**
     * Consumes every touch and keeps move events from the child list so it never scrolls. A move
     * reports a letter change when the index differs from the last one; a tap reaches the letter
     * row as a click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        double y = event.getY();
        int currentIndex;
        // Touches above the first letter clamp to index 0.
        if (y < letterOffset){
            currentIndex = 0;
        }else if (y > letterOffset + (LetterCount - 2) * letterHeight){
            currentIndex = LetterCount - 1;
        }else{
            // Otherwise the index is one more than the distance past the offset divided by the slot height.
            currentIndex = (int) ((y - letterOffset) / letterHeight) + 1;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            dragged = false;
        }
        if (action   == MotionEvent.ACTION_MOVE) {
            if (lastIndex == currentIndex) {
                return true;
            } else {
                if (touchListener == null) return true;
                // This guards against touches that arrive before any letters are set, when
                // LetterCount is 0 and the index is -1.
                if (currentIndex >= 0 && currentIndex < LetterCount){
                    String letter = letters.get(currentIndex);
                    lastIndex = currentIndex;
                    dragged = true;
                    touchListener.onLetterChanged(currentIndex, letter);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP && dragged) {
            // The child saw no moves, so it would take this release as a click on the row first
            // touched; it is cancelled instead, and the letter the drag reported stands.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        } else if (action != MotionEvent.ACTION_MOVE) {
            super.dispatchTouchEvent(event);
        }
        return true;
    }

    public void setLetters(List<String> strings){
        this.letters = strings;
        alphabetAdapter.setLetters(strings);
        this.LetterCount = strings.size();
        // The height is only known after layout, so the slot size is computed once on the first
        // layout pass and then the listener removes itself.
        letterList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The 40dp of vertical padding is removed before dividing among the letters. For
                // example, 600px tall, 40px of padding and 20 letters gives 28px per letter.
                letterHeight = ((double) letterList.getMeasuredHeight() - DensityUtil.dp2px(context, 40.0F)) / LetterCount;
                // The offset is one letter height plus 20dp of top padding, so touches in the
                // first slot still resolve to index 0.
                letterOffset = letterHeight + DensityUtil.dp2px(context, 20.0F);
                letterList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void setCityAlphaBarTouchListener(OnLetterChangeListener mTouchListener) {
        this.touchListener = mTouchListener;
    }
}
