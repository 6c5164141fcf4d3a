/*
 * Builds a card view for one hot-search keyword. The card inflates its layout each time createView
 * is called and fills the label from the response given to the constructor.
 */
package cn.calsaza.uikit.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.calsaza.nativeui.server.resp.HotSearchResp;

import res.IdRes;
import res.LayoutRes2;

import lifecycle.BaseCard;

public class HotSearchItemHolder extends BaseCard {

    private final Context context;

    private HotSearchResp hotSearch;

    public HotSearchItemHolder(@NonNull Context context, HotSearchResp hotSearch) {
        this.context = context;
        this.hotSearch = hotSearch;
    }

    @Override
    public View createView() {
        View contentView = View.inflate(this.context, LayoutRes2.hot_search_item, null);
        TextView contentText = contentView.findViewById(IdRes.hotSearchLabel);
        // A null response leaves the label INVISIBLE rather than GONE, so the card keeps its
        // laid-out size.
        if (null != this.hotSearch) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(this.hotSearch.getKeyword());
        } else {
            contentText.setVisibility(View.INVISIBLE);
        }
        return contentView;
    }

}
