/*
 * Turns a list of YellowBook entries into rows of the HomeSectionLayout section, each with image,
 * title, type and address, and routes their taps to one listener. A row's own tap sends the
 * entry's url. A row gets a call action only when its phone is non-empty. The section's more link
 * arrives through onMoreClick with its FuncResp.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.uikit.model.YellowBook;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * Yellow pages section of the home template A: shops with their type and address, a call button
 * where a phone is given; the listener opens an item, calls it or opens the module.
 */
public class YellowBookLayout extends HomeSectionLayout {

    /**
     * Every row's lambdas read this at click time, so replacing it also changes where existing
     * rows report.
     */
    private OnClickYellowBookListener onClickYellowBookListener;

    public YellowBookLayout(Context context) {
        super(context);
        init();
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YellowBookLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The context used here is the field inherited from HomeSectionLayout; the header starts
        // with default strings and an empty second text.
        setHeader(context.getString(R.string.home_yellow_book), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    public String getModuleType() {
        return "huangye";
    }

    public void setOnClickYellowBookListener(OnClickYellowBookListener onClickYellowBookListener) {
        this.onClickYellowBookListener = onClickYellowBookListener;
    }

    public void setTexts(String title, String noData, String viewMore) {
        // setHeader takes the more text before the no-data text, so the last two arguments are
        // swapped compared with this method's parameters.
        setHeader(title, null, viewMore, noData);
    }

    public void setYellowBooks(List<YellowBook> yellowBooks) {
        // A null list is passed on as null rows, leaving it to setRows to decide what the section
        // shows.
        if (yellowBooks == null) {
            setRows(null);
            return;
        }
        // Read once per call and shared by every row's call action.
        String call = context.getString(R.string.home_call);
        List<Row> rows = new ArrayList<>();
        for (YellowBook book : yellowBooks) {
            Row row = new Row(book.getImageUrl(), book.getTitle(), book.getType(), book.getAddress(), () -> {
                if (onClickYellowBookListener != null) onClickYellowBookListener.onUrlClick(book.getUrl());
            });
            // Entries without a phone get no call action.
            if (!TextUtils.isEmpty(book.getPhone())) {
                row.action(call, () -> {
                    if (onClickYellowBookListener != null) onClickYellowBookListener.onPhoneClick(book.getPhone());
                });
            }
            rows.add(row);
        }
        setRows(rows);
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        if (onClickYellowBookListener != null) onClickYellowBookListener.onMoreClick(func);
    }

    public interface OnClickYellowBookListener {
        void onMoreClick(@NonNull FuncResp func);

        void onUrlClick(String url);

        void onPhoneClick(String phone);
    }
}
