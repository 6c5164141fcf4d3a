/*
 * Builds a single advert view. createView inflates the layout, loads the advert image into an
 * AdvTagLayout with rounded corners, and sends taps to the listener given to setListener. The
 * listener field is read when a tap happens, so it can be set before or after createView. A null
 * advert gives an empty image URL and a null link.
 */
package app.customhome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.CustomHomeLinkInfoResp;
import cn.calsaza.nativeui.server.resp.MineAdvCardResp;
import cn.calsaza.uikit.ui.widget.ads.AdvTagLayout;

import app.common.DensityUtil;
import lifecycle.BaseCard;
import res.IdRes;
import res.LayoutRes2;

public class AdvCard extends BaseCard {

    private final MineAdvCardResp.AdvResp advResp;
    private final Context context;
    /**
     * Holds the radius already converted from dp to pixels by the constructor, so createView
     * passes it to loadImage without converting it again.
     */
    private float cornerRadius;

    public AdvCard(Context context, MineAdvCardResp.AdvResp advResp, float cornerRadius) {
        this.context = context;
        this.advResp = advResp;
        this.cornerRadius = DensityUtil.dpToPxFloat(context, cornerRadius);
    }

    /**
     * Taps that isFastClick reports for the advert view are dropped. Otherwise the advert's link
     * info, or null when there is no advert data, goes to the listener if one is set.
     */
    private void onAdvCardClick(AdvTagLayout v, View v1) {
        if (CommonUtil.isFastClick(v)) {
            return;
        }
        if (listener != null) {
            listener.onAdvClick(advResp == null ? null : advResp.getLinkInfo());
        }
    }

    @SuppressLint("WrongConstant")
    public View createView() {
        View view = View.inflate(context, LayoutRes2.view_custom_home_adv, null);
        AdvTagLayout ivAdv = view.findViewById(IdRes.adv_tag_layout);
        ivAdv.loadImage(advResp == null ? "" : advResp.getImage(), cornerRadius, false, 3);
        ivAdv.setOnClickListener(v -> onAdvCardClick(ivAdv, v));
        return view;
    }

    public interface OnAdvClickListener {
        void onAdvClick(CustomHomeLinkInfoResp data);
    }

    private OnAdvClickListener listener;

    public void setListener(OnAdvClickListener listener) {
        this.listener = listener;
    }

}
