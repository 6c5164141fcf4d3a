/*
 * Builds the search field in the title bar, which shows a keyword in a given text color at 13sp on
 * one line, cut with an ellipsis at the end. When no keyword is given, the text view is made
 * invisible, so it still takes up its space.
 */
package app.customhome;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.server.resp.CustomHomeTitleBarSearchKeywordResp;

import res.IdRes;
import res.LayoutRes2;

import lifecycle.BaseCard;

public class TitleBarSearchPresenter extends BaseCard {

    private final Context context;

    private CustomHomeTitleBarSearchKeywordResp keyword;
    private String color;

    public TitleBarSearchPresenter(@NonNull Context context, CustomHomeTitleBarSearchKeywordResp keyword, String color) {
        this.context = context;
        this.keyword = keyword;
        // A null or empty color falls back to the default. Whatever string is kept must parse in
        // Color.parseColor when createView runs, or it throws IllegalArgumentException.
        this.color = TextUtils.isEmpty(color) ? "#FFADAFBA" : color;
    }

    public View createView() {
        View view = View.inflate(context, LayoutRes2.view_chome_title_bar_search, null);

        TextView keywordTxt = view.findViewById(IdRes.search_keyword_text);

        keywordTxt.setTextColor(Color.parseColor(color));
        keywordTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        keywordTxt.setMaxLines(1);
        keywordTxt.setEllipsize(TextUtils.TruncateAt.END);
        if (keyword != null) {
            keywordTxt.setVisibility(View.VISIBLE);
            keywordTxt.setText(keyword.getKeyword());
        } else {
            // INVISIBLE rather than GONE keeps the empty text view's space, so the search bar
            // layout does not shift.
            keywordTxt.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
