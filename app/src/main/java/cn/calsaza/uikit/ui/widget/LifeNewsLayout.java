/*
 * Builds the home news section by turning LifeNews wrappers into rows and type names into chips.
 * Taps on a row and on "more" go to the owning HomeAFragment through loadUrl and openFunc. A chip
 * tap goes to the type listener with that type's url. Both the fragment and the listener are set
 * after construction and read only at tap time, so taps before setPossessFragment or
 * setOnClickNewsTypeListener are ignored.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.LifeNewsResp;
import cn.calsaza.uikit.model.LifeNews;
import cn.calsaza.uikit.model.LifeNewsType;
import cn.calsaza.uikit.ui.home.HomeAFragment;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * Life news section of the home template A (news module): the news types as links, and the news
 * list. A news item and "more" open in the home page; a type goes to the type listener.
 */
public class LifeNewsLayout extends HomeSectionLayout {

    /**
     * Set through setPossessFragment; while it is null, row and "more" taps do nothing.
     */
    private HomeAFragment fragment;
    private OnClickNewsTypeListener onClickNewsTypeListener;

    public LifeNewsLayout(Context context) {
        super(context);
        init();
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LifeNewsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHeader(context.getString(R.string.home_life_news), "", context.getString(R.string.home_more),
                context.getString(R.string.home_no_data));
    }

    @Override
    public String getModuleType() {
        return "article";
    }

    public void setPossessFragment(HomeAFragment fragment) {
        this.fragment = fragment;
    }

    public void setOnClickNewsTypeListener(OnClickNewsTypeListener onClickNewsTypeListener) {
        this.onClickNewsTypeListener = onClickNewsTypeListener;
    }

    /**
     * The site's texts. The news items carry no comment count, so the comment text is not shown.
     */
    public void setTexts(String title, String noData, String viewMore, String commentNum) {
        // Only title, viewMore and noData reach the header, and commentNum is ignored. The second
        // header slot gets null here, whereas init passes an empty string.
        setHeader(title, null, viewMore, noData);
    }

    public void setLifeNews(List<LifeNews> lifeNews) {
        // A null list becomes null rows, while an empty list becomes an empty row list.
        if (lifeNews == null) {
            setRows(null);
            return;
        }
        List<Row> rows = new ArrayList<>();
        for (LifeNews item : lifeNews) {
            // Null items and items without news are skipped, so the row count can be smaller than
            // the input; for example, [a, null, b] gives two rows.
            LifeNewsResp news = item == null ? null : item.getNews();
            if (news == null) continue;
            // The third row slot carries the news type. The lambda captures this news item, so a
            // tap loads its own url in the fragment.
            rows.add(new Row(news.getImageUrl(), news.getTitle(), news.getType(), null, () -> {
                if (fragment != null) fragment.loadUrl(news.getUrl());
            }));
        }
        setRows(rows);
    }

    public void setNewsTypes(List<LifeNewsType> newsTypes) {
        // Names are added in the same order as newsTypes, so a chip's index maps back to the same
        // entry.
        List<String> names = new ArrayList<>();
        if (newsTypes != null) {
            for (LifeNewsType type : newsTypes) names.add(type.getType());
        }
        // The lambda keeps a reference to the caller's list, not a copy, so the index lookup at
        // tap time sees any later changes to that list.
        setChips(names, index -> {
            if (onClickNewsTypeListener != null) onClickNewsTypeListener.onClickNewsType(newsTypes.get(index).getUrl());
        });
    }

    @Override
    protected void onMoreClick(@NonNull FuncResp func) {
        // Passes the func to the fragment with an empty string as the second argument.
        if (fragment != null) fragment.openFunc(func, "");
    }

    public interface OnClickNewsTypeListener {
        void onClickNewsType(String url);
    }
}
