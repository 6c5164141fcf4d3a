/*
 * Builds a notification card in one of two shapes chosen by the card's styleType. Style 2 shows
 * every notification in a vertical list with dividers. Styles 1, 3 and 4 hide that list and show
 * only the first notification in a single text view, optionally with a leading tag; style 4 allows
 * two lines with extra line spacing. The constructor copies the notification list, createView
 * inflates the layout, and bindViews finds the views, sets up the list and adapter, then fills in
 * whichever shape applies.
 */
package app.customhome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomeHomeNotificationCardResp;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeMultiNotificationAdapter;
import cn.calsaza.uikit.ui.widget.MixedContentTextView;
import cn.calsaza.uikit.ui.widget.divider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import lifecycle.BaseCard;

import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;

import app.common.DrawableUtils;
import app.common.PaintFactory;
import app.common.DensityUtil;

public class RollNotificationPresenter extends BaseCard {

    private final Context context;
    private final CustomeHomeNotificationCardResp card;

    private final int styleType;

    private int position;

    private final List<CustomeHomeNotificationCardResp.RollNotification> notifications;

    private ViewGroup container;
    private MixedContentTextView titleView;

    private RecyclerView recyclerView;
    private CHomeMultiNotificationAdapter adapter;

    /**
     * The card must not be null because its styleType is read here. The list is copied, so later
     * changes to the caller's list do not reach this card.
     */
    public RollNotificationPresenter(Context context, @NonNull CustomeHomeNotificationCardResp card, @NonNull List<CustomeHomeNotificationCardResp.RollNotification> infos) {
        this.context = context;
        this.card = card;
        this.styleType = card.getStyleType();
        notifications = new ArrayList<>(infos);
    }

    /**
     * bindViews sets up the list, its divider and its adapter before it looks at any notification,
     * so those exist for every styleType.
     */
    private void bindViews(View itemView) {
        container = itemView.findViewById(IdRes.single_notification_layout);
        titleView = itemView.findViewById(IdRes.notification_text);

        recyclerView = (RecyclerView) itemView.findViewById(IdRes.notification_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        HorizontalDividerItemDecoration.Builder divider = new HorizontalDividerItemDecoration.Builder(context)
                .paint(PaintFactory.createColorResPaint(context, ColorRes2.divider_color, 6f))
                .showLastDivider(false);

        recyclerView.addItemDecoration(divider.build());

        adapter = new CHomeMultiNotificationAdapter(context, card);
        recyclerView.setAdapter(adapter);

        // The notification list must hold at least one entry, because get(0) throws
        // IndexOutOfBoundsException on an empty list. Only this first entry feeds the single-text
        // styles.
        CustomeHomeNotificationCardResp.RollNotification notification = notifications.get(0);
        // If the first entry is null, both the container and the list keep the visibility set in
        // the layout file.
        if (notification == null) return;

        String content = notification.getTitle();

        // Message types 1 and 2 never show a tag. For any other type, the tag appears only when
        // the card's showTag flag is set and this notification has a non-empty tag.
        int msgType = card == null ? 1 : card.getMsgType();
        boolean showTag = msgType != 1 && msgType != 2 && card.isShowTag() && !TextUtils.isEmpty(notification.getTag());

        // A styleType outside 1 to 4 leaves both views as the layout file set them, and the
        // adapter gets no data.
        switch (styleType) {
            case 2:
                container.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Only style 2 gives the full copied list to the adapter.
                adapter.setNotifications(notifications);
                break;
            case 1:
            case 3:
            case 4:
                //双行文本 (样式 4)
                recyclerView.setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
                if (styleType == 4) {
                    // Style 4 adds 5dp of extra space between its two lines.
                    titleView.setLineSpacing(DensityUtil.dpToPx(context, 5), 1f);
                }
                if (showTag) {
                    // The tag text is white when the card gives no tag color. Color.parseColor
                    // throws IllegalArgumentException on a color string it cannot parse.
                    String tagColor = !TextUtils.isEmpty(card.getTagColor()) ? card.getTagColor() : "#ffffff";

                    // The tag is appended before the title, so it leads the text. Its fill and
                    // border colors combine the card's colors with their alpha values, and its
                    // size and padding are converted from dp.
                    titleView.appendTag(notification.getTag(),
                            11,
                            Typeface.DEFAULT,
                            Color.parseColor(tagColor),
                            DrawableUtils.getAlphaColor(card.getTagBgAlpha(), card.getTagBgColor()),
                            DrawableUtils.getAlphaColor(card.getTagBorderAlpha(), card.getTagBorderColor()),
                            DensityUtil.dpToPx(context, 7.5f),
                            DensityUtil.dpToPx(context, 1),
                            DensityUtil.dpToPx(context, 6.5f),
                            DensityUtil.dpToPx(context, 15));
                    //添加一个空格来占位
                    titleView.appendText(" ");
                }
                // The title is appended after any tag and space. It is limited to 2 lines for
                // style 4 and to 1 line for styles 1 and 3.
                setTitle(content, styleType == 4 ? 2 : 1);
                // The card's text color and size override the defaults only when they are set: the
                // color when it is non-empty, the size when it is above zero, in sp.
                if (!TextUtils.isEmpty(card.getTextColor())) {
                    titleView.setTextColor(Color.parseColor(card.getTextColor()));
                }
                if (card.getTextSize() > 0) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, card.getTextSize());
                }
                break;
        }
    }

    /**
     * The line limit is set before the text is appended, so the content is laid out within that
     * limit.
     */
    private void setTitle(String content, int maxLine) {
        titleView.setMaxLine(maxLine);
        titleView.appendText(content);
    }

    /**
     * The layout is inflated without a parent, and the caller attaches the returned view.
     */
    public View createView() {
        View view = View.inflate(context, LayoutRes2.view_chome_notification_roll_style, null);
        bindViews(view);
        return view;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
