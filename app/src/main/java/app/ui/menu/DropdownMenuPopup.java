/*
 * A fixed-size dropdown popup that lists menu items in a vertical RecyclerView inside a
 * ShadowLayout, with a small triangle pointer. setMenuData positions the triangle, styles the
 * shadow, tints the triangle white or black to match the menu background and hands the items to
 * the adapter. setFragment supplies the fragment used to open item links and the activity used for
 * preview hints, so it should be called before any item is clicked. showAt opens the popup below
 * an anchor view.
 */
package app.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.nativeui.server.resp.CustomHomeDropdownMenuResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.ui.customHome.CustomHomeFragment;
import cn.calsaza.uikit.ui.customHome.adapter.CHomeSearchDropdownMenuAdapter;
import cn.calsaza.uikit.ui.widget.ShadowLayout;

import app.core.CustomLinkHandler;
import app.common.AppPreferences;
import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;

public class DropdownMenuPopup extends PopupWindow {
    private Context context;
    private RecyclerView recyclerView;
    private CHomeSearchDropdownMenuAdapter adapter;
    private ShadowLayout shadowLayout;
    private ImageView imageView;

    private BaseActivity activity;
    private CustomHomeFragment fragment;

    public DropdownMenuPopup(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        View view = View.inflate(context, LayoutRes2.dropdown_menu_popup, null);
        setContentView(view);
        // Being focusable and outside-touchable lets a tap outside the window dismiss it. The size
        // is fixed at 125 by 190 dp whatever the item count.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);
        setWidth(DensityUtil.dp2px(context, 125.0F));
        setHeight(DensityUtil.dp2px(context, 190.0F));

        recyclerView = view.findViewById(IdRes.rv_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        adapter = new CHomeSearchDropdownMenuAdapter(context);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((position, subPosition, data) -> onItemClicked(context, position, subPosition, data));

        shadowLayout = view.findViewById(IdRes.shadow_layout);
        imageView = view.findViewById(IdRes.iv_triangle);
    }

    /**
     * Null items are ignored. In preview mode, with an activity from setFragment, the hint is
     * shown and the link is not opened. Without setFragment, the link handler receives a null
     * fragment.
     */
    private void onItemClicked(Context context, int pos, int subPos, CustomHomeDropdownMenuResp.MenuItem data) {
        if (data == null)
            return;

        if (activity != null && AppPreferences.isPreviewMode(context)) {
            activity.showPreviewHint();
            return;
        }

        CustomLinkHandler.handleLinkForFragment(fragment, data.getLinkInfo(), data.getLink());
    }

    public void setMenuData(CustomHomeDropdownMenuResp data) {
        if (data == null) return;

        int dp10 = DensityUtil.dp2px(context, 10.0F);
        int dp2 = DensityUtil.dp2px(context, 2.0F);
        int dp6 = DensityUtil.dp2px(context, 6.0F);

        // Worked example at density 3: dp10 is 30 px, dp2 is 6 px and dp6 is 18 px, so top is 24
        // px. That is not below 18, so the triangle gets a 6 px top margin and the shadow layout
        // is left alone. Only when top is below dp6 is the shadow layout pushed down by the
        // difference instead. The end margin is 20 dp in either case.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.setMarginEnd(DensityUtil.dp2px(context, 10.0F) + dp10);
        int top = dp10 - dp2;
        if (top < dp6) {
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams();
            params2.topMargin = dp6 - top;
            shadowLayout.setLayoutParams(params2);
        } else {
            params.topMargin = top - dp6;
        }
        imageView.setLayoutParams(params);

        adapter.setBgWhite(data.isBgWhite());

        // The third shadow argument is -1, the int value of Color.WHITE, for a white menu and
        // Color.BLACK otherwise, and the triangle is tinted to the same colour.
        if (data.isBgWhite()) {
            shadowLayout.setShadow(1, Color.parseColor("#0F00041A"), -1, 0f, dp2, dp10, DensityUtil.dp2px(context, 10.0F));
            imageView.setImageResource(DrawableRes2.ic_popup_triangle);
            DrawableUtils.setImageViewTintFromString(imageView, "#ffffff");
        } else {
            shadowLayout.setShadow(1, Color.parseColor("#0F00041A"), Color.BLACK, 0f, dp2, dp10, DensityUtil.dp2px(context, 10.0F));
            imageView.setImageResource(DrawableRes2.ic_popup_triangle);
            DrawableUtils.setImageViewTintFromString(imageView, "#000000");
        }

        adapter.setData(data.getMenuItemList());
    }

    public void setFragment(CustomHomeFragment fragment) {
        this.fragment = fragment;
        if (fragment != null) {
            // The cast requires the host activity to be a BaseActivity. Passing null clears the
            // fragment but leaves any earlier activity in place for the preview check.
            activity = (BaseActivity) fragment.getActivity();
        }
    }

    public void showAt(View anchorView, int xoff, int yoff) {
        // 菜单窗口显示在锚视图下方，与其末端对齐
        showAsDropDown(anchorView, xoff, yoff, Gravity.END);
    }
}
