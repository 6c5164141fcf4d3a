/*
 * Fills a HomeSectionLayout with round avatar rows for the dating module and sends taps to the
 * listener. Every avatar and the base class's "more" link lead to the same onClickDating call with
 * the section's FuncResp, so no tap targets a single member.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.DatingUserAvatar;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * Dating section of the home template B (dating module): the promoted members' avatars; a tap on
 * an avatar or on the "nearby" link opens the dating module through the listener.
 */
public class DatingLayout extends HomeSectionLayout {

    private OnClickDatingListener onClickDatingListener;

    public DatingLayout(Context context) {
        super(context);
        init();
    }

    public DatingLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DatingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Called from every constructor, after the base class is set up, so the header text is
        // ready before any data arrives.
        setHeader(context.getString(R.string.home_dating), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    protected int getColumnCount() {
        return 3;
    }

    @Override
    public String getModuleType() {
        return "dating";
    }

    public void setOnClickDatingListener(OnClickDatingListener onClickDatingListener) {
        this.onClickDatingListener = onClickDatingListener;
    }

    /**
     * The site's texts: the title, the "nearby" link and the promotion line.
     */
    public void setTexts(String dating, String nearbyDynamic, String datingAds) {
        // Site texts fill the header slots that init filled with the default title, an empty line
        // and the "more" text.
        setHeader(dating, datingAds, nearbyDynamic, null);
    }

    public void setDatingUsers(List<DatingUserAvatar> users) {
        // A null list is passed on as null rows, leaving empty-state handling to
        // HomeSectionLayout.
        if (users == null) {
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (DatingUserAvatar user : users) {
            // Each avatar becomes a circular Row with an empty title. All of them share
            // openDating, so the member tapped is not passed on.
            rows.add(new Row(user.getAvatarUrl(), "", null, null, this::openDating).circle());
        }
        setRows(rows);
    }

    private void openDating() {
        FuncResp func = getFunc();
        // Nothing happens until the base class has a FuncResp and a listener is set.
        if (func != null && onClickDatingListener != null) onClickDatingListener.onClickDating(func);
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        if (onClickDatingListener != null) onClickDatingListener.onClickDating(func);
    }

    public interface OnClickDatingListener {
        void onClickDating(FuncResp func);
    }
}
