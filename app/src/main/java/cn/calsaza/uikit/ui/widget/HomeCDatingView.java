/*
 * Fills a home-screen dating section: a horizontal row of up to four avatars, the first matcher's
 * photo and text, section titles and three tap targets. createViews finds the child views and
 * wires the avatar adapter, after which setAvatars, setMatcher, setClickListeners and
 * setTextConfig each fill their own part independently. Every tap is routed to the activity set by
 * setPossessActivity, either as navigate with a code and URL or as openLoadPage with a URL.
 */
package cn.calsaza.uikit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.DatingMatcherResp;
import cn.calsaza.nativeui.server.resp.DatingResp;
import cn.calsaza.nativeui.server.resp.FuncResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseView;
import cn.calsaza.uikit.model.DatingUserAvatar;
import cn.calsaza.uikit.ui.home.adapter.HomeCDatingAvatarAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import app.common.ImageLoader;

import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;

public class HomeCDatingView extends BaseView {

    private BaseActivity activity;

    private TextView interactiveTitle;
    private TextView moreView;
    private TextView recVipTitle;
    private TextView moreLabel;
    private TextView matcherTitle;

    private RelativeLayout datingLayout;
    private RelativeLayout hongniangLayout;

    private RecyclerView avatarRecycler;
    private HomeCDatingAvatarAdapter avatarAdapter;

    private ImageView matcherImage;
    private TextView matcherContent;

    public HomeCDatingView(@NonNull Context context) {
        super(context);
    }

    /**
     * Only vipUrl is used; the id and position reported by the adapter are ignored, and a null
     * activity makes the tap a no-op.
     */
    private void openAvatarUrl(int id, int position, String vipUrl) {
        if (activity != null) {
            activity.openLoadPage(vipUrl);
        }
    }

    private void onDatingClick(FuncResp businessInfo, View view) {
        if (activity != null) {
            activity.navigate(businessInfo == null ? "" : businessInfo.getCode(), businessInfo == null ? "" : businessInfo.getUrl());
        }
    }

    /**
     * Returns early when CommonUtil.isFastClick reports a repeated tap on moreView; otherwise it
     * navigates exactly as onDatingClick does with the same entry.
     */
    private void onMoreClick(FuncResp datingInfo, View view) {
        if (CommonUtil.isFastClick(moreView)) {
            return;
        }

        if (activity != null) {
            activity.navigate(datingInfo == null ? "" : datingInfo.getCode(), datingInfo == null ? "" : datingInfo.getUrl());
        }
    }

    /**
     * Builds the page URL by appending "/hongniang.html" to the dating entry's URL. With a null
     * entry, the domain is empty and the result is just "/hongniang.html".
     */
    private void onHongniangClick(String domain, View view) {
        if (CommonUtil.isFastClick(hongniangLayout)) {
            return;
        }

        if (activity != null) {
            activity.openLoadPage(domain + "/hongniang.html");
        }
    }

    /**
     * Nothing to prepare here, because all data arrives through the setters.
     */
    @Override
    public void prepare() {

    }

    @Override
    public void createViews() {
        View root = inflate(context, LayoutRes2.home_c_dating_view, this);

        interactiveTitle = root.findViewById(IdRes.interactive_title);
        moreView = root.findViewById(IdRes.dating_more);

        recVipTitle = root.findViewById(IdRes.rec_vip_title);
        moreLabel = root.findViewById(IdRes.more_label);

        matcherTitle = root.findViewById(IdRes.matcher_title);

        datingLayout = root.findViewById(IdRes.dating_layout);
        hongniangLayout = root.findViewById(IdRes.hongniang_layout);

        ImageView matchVipImage = root.findViewById(IdRes.match_vip_image);
        // This image is loaded once, from a fixed drawable, with only its left corners rounded.
        ImageLoader.loadRoundedCorner(context, DrawableRes2.bg_match_vip, 16.5f, RoundedCornersTransformation.CornerType.LEFT, 22, -1, matchVipImage);

        avatarRecycler = root.findViewById(IdRes.avatar_recycler);
        // Non-reversed horizontal list; avatar taps come back through openAvatarUrl.
        avatarRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        avatarAdapter = new HomeCDatingAvatarAdapter(context);
        avatarRecycler.setAdapter(avatarAdapter);
        avatarAdapter.setOnAvatarClickListener((id, position, vipUrl) -> openAvatarUrl(id, position, vipUrl));

        matcherImage = root.findViewById(IdRes.matcher_image);
        matcherContent = root.findViewById(IdRes.matcher_content);
    }

    public void setAvatars(List<DatingResp> datingResps) {
        // Null or empty input leaves the adapter's current avatars in place.
        if (datingResps != null && !datingResps.isEmpty()) {
            List<DatingUserAvatar> users = new ArrayList<>();
            for (DatingResp resp : datingResps) {
                users.add(new DatingUserAvatar(resp.getUserAvatarUrl(), resp.getLink()));
            }
            // Caps the row at four. For example, six responses produce six avatars, and only the
            // subList view of elements 0 to 3 reaches the adapter.
            if (users.size() >= 4) {
                avatarAdapter.setData(users.subList(0, 4));
            } else {
                avatarAdapter.setData(users);
            }
        }
    }

    public void setMatcher(List<DatingMatcherResp> matcherResps) {
        if (matcherResps != null && !matcherResps.isEmpty()) {
            // Only the first matcher is shown; a null list, an empty list or a null first element
            // leaves the previous photo and text.
            DatingMatcherResp resp = matcherResps.get(0);
            if (resp != null) {
                ImageLoader.loadResized(context, resp.getPhoto(), 28, 28, 22, DrawableRes2.placeholder_matcher, matcherImage);
                matcherContent.setText(resp.getContent());
            }
        }
    }

    public void setClickListeners(FuncResp datingInfo) {
        // The dating layout and the more link navigate with the same entry, but only the more link
        // and the matcher entry are guarded against fast repeat taps.
        datingLayout.setOnClickListener(datingVew -> onDatingClick(datingInfo, datingVew));
        // The more link becomes visible here, when its listener is installed.
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(moreVew -> onMoreClick(datingInfo, moreVew));
        // The URL is read once here, so the matcher tap uses the value current at this call.
        String domain = datingInfo == null ? "" : datingInfo.getUrl();
        hongniangLayout.setOnClickListener(hongniangVew -> onHongniangClick(domain, hongniangVew));
    }

    public void setTextConfig(TextSiteConfigResp textConfig) {
        if (textConfig == null) {
            return;
        }

        String interactiveTitle = textConfig.getTextInteractiveDating();
        this.interactiveTitle.setText(interactiveTitle);
        String rvTitle = textConfig.getTextRecVIP();
        this.recVipTitle.setText(rvTitle);
        String matchTitle = textConfig.getTextProfessionalMatcher();
        this.matcherTitle.setText(matchTitle);
        // One text feeds both the more link and the more label.
        String more = textConfig.getTextMore();
        this.moreView.setText(more);
        this.moreLabel.setText(more);
    }

    public void setPossessActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public HomeCDatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeCDatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
