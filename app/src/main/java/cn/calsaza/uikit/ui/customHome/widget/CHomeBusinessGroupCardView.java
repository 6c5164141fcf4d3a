/*
 * Shows one home-page group card and, depending on the group type, builds a style-1, style-2 or
 * mixed commodity/business child view inside the binding's container. bindGroupResp is the entry
 * point: it clears the container, creates one child, and then either fetches the default business
 * group's items and pushes them into the style child, or hands a list of raw JSON group objects to
 * bindGroups. The mixed path loads those objects one at a time, and each callback advances
 * groupIndex and starts the next load, so requests do not overlap. groupGeneration goes up on
 * every bindGroups call, so callbacks from a replaced batch return without touching any state.
 */
package cn.calsaza.uikit.ui.customHome.widget;

import net.ApiError;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import api.CustomHomeRepository;

import app.common.LocationPrefs;

import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessGroupResp;
import cn.calsaza.nativeui.server.resp.CustomHomeBusinessStyleResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityGroupItemResp;
import cn.calsaza.nativeui.server.resp.CustomHomeCommodityStyle2Resp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseBindingView;
import cn.calsaza.uikit.databinding.ViewCustomHomeBusinessGroupCardBinding;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import callback.ResultCallback;

/**
 * 自定义首页商圈/商品更多组件容器
 */
public class CHomeBusinessGroupCardView extends BaseBindingView<ViewCustomHomeBusinessGroupCardBinding> {

    /**
     * 样式1组件
     */
    private CHomeBusinessGroupStyle1View styleOneView;

    /**
     * 样式2组件
     */
    private CHomeBusinessGroupStyle2View styleTwoView;

    /**
     * 设定商品，商圈混合组件
     */
    private CHomeCommodityBusinessMixedGroupView mixedGroupView;

    /**
     * 数据加载器
     */
    private CustomHomeRepository cardLoader;

    /**
     * 宿主页面
     */
    private BaseActivity activity;

    /**
     * 当前的加载下标
     */
    private int groupIndex = 0;

    /**
     * 总下标数量
     */
    private int groupCount = 0;

    /**
     * 当前的组加载对象列表
     */
    private List<JsonObject> groupObjects = null;

    /**
     * 当前组加载批次，用于忽略旧批次的回调
     */
    private int groupGeneration = 0;

    /**
     * 加载当前的下标
     */
    private void loadCurrentGroup() {
        // Assumes groupObjects is set and groupIndex < groupCount, which bindGroups and the
        // callbacks check first. An object with neither a proObj nor a busisObj key starts no
        // request, so the chain stops there and later groups are never loaded.
        JsonObject jsonObject = groupObjects.get(groupIndex);
        // proObj is checked first, so an object that carries both keys is parsed as a commodity
        // group.
        if (jsonObject.has("proObj")) {
            CustomHomeCommodityStyle2Resp commodityStyle2Resp = new Gson().fromJson(jsonObject, CustomHomeCommodityStyle2Resp.class);
            loadCommodityStyleGroup(commodityStyle2Resp);
        } else if (jsonObject.has("busisObj")) {
            CustomHomeBusinessStyleResp businessStyleResp = new Gson().fromJson(jsonObject, CustomHomeBusinessStyleResp.class);
            loadBusinessStyleGroup(businessStyleResp);
        }
    }

    /**
     * 加载商圈
     *
     * @param resp 参数信息
     */
    private void loadBusinessStyleGroup(CustomHomeBusinessStyleResp resp) {
        // Captures the batch number when the request starts; the callbacks compare it with the
        // current groupGeneration and drop results that arrive after bindGroups has started a new
        // batch.
        final int generation = groupGeneration;
        // The saved latitude and longitude from LocationPrefs are sent with the request, and false
        // is passed where bindGroupResp's default loads pass true.
        cardLoader.loadBusinessGroupItems(LocationPrefs.getLatitude(context), LocationPrefs.getLongitude(context), resp, false, new ResultCallback<List<CustomHomeBusinessGroupItemResp>, ApiError>() {

            @Override
            public void onFail(ApiError error) {
                if (generation != groupGeneration) {
                    return;
                }
                // A failed load still binds the group, with null items, so the mixed view gets one
                // call for every index. The second argument is true only for the last index: with
                // groupCount 3, only index 2 is bound as the last one.
                if (mixedGroupView != null) {
                    mixedGroupView.bindBusinessGroup(groupIndex, groupIndex == groupCount - 1, resp, null);
                }
                // Advancing after the bind keeps groupIndex equal to the index just bound, and the
                // next group is requested only from here, which keeps the loads sequential.
                groupIndex += 1;
                if (groupIndex < groupCount) {
                    loadCurrentGroup();
                }
            }

            @Override
            public void onSuccess(List<CustomHomeBusinessGroupItemResp> data) {
                if (generation != groupGeneration) {
                    return;
                }
                // Same bind-then-advance sequence as onFail, but with the fetched items.
                if (mixedGroupView != null) {
                    mixedGroupView.bindBusinessGroup(groupIndex, groupIndex == groupCount - 1, resp, data);
                }
                groupIndex += 1;
                if (groupIndex < groupCount) {
                    loadCurrentGroup();
                }
            }
        });
    }

    /**
     * 加载商品信息
     */
    private void loadCommodityStyleGroup(CustomHomeCommodityStyle2Resp resp) {
        // Same generation guard as in loadBusinessStyleGroup.
        final int generation = groupGeneration;
        cardLoader.loadCommodityGroupItems(resp, false, new ResultCallback<List<CustomHomeCommodityGroupItemResp>, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                if (generation != groupGeneration) {
                    return;
                }
                // Mirrors the business path: on failure bind with null items, then move on to the
                // next index.
                if (mixedGroupView != null) {
                    mixedGroupView.bindCommodityGroup(groupIndex, groupIndex == groupCount - 1, resp, null);
                }
                groupIndex += 1;
                if (groupIndex < groupCount) {
                    loadCurrentGroup();
                }
            }

            @Override
            public void onSuccess(List<CustomHomeCommodityGroupItemResp> data) {
                if (generation != groupGeneration) {
                    return;
                }
                if (mixedGroupView != null) {
                    mixedGroupView.bindCommodityGroup(groupIndex, groupIndex == groupCount - 1, resp, data);
                }
                groupIndex += 1;
                if (groupIndex < groupCount) {
                    loadCurrentGroup();
                }
            }
        });
    }

    public CHomeBusinessGroupCardView(@NonNull Context context) {
        super(context);
    }

    public CHomeBusinessGroupCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CHomeBusinessGroupCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        // Default repository. bindGroupResp passes this same instance to bindGroups, which stores
        // it again before a mixed batch starts.
        cardLoader = new CustomHomeRepository(context);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    protected ViewCustomHomeBusinessGroupCardBinding createBinding() {
        return ViewCustomHomeBusinessGroupCardBinding.inflate(LayoutInflater.from(context), this, true);
    }

    /**
     * 加载首页的商圈信息
     *
     * @param defaultGroup 商圈组信息
     */
    public void loadDefaultBusinessGroup(CustomHomeBusinessStyleResp defaultGroup, boolean isFirstPage) {
        // Not guarded by groupGeneration. The result goes to whichever style child is current when
        // the callback runs, and a null child is skipped.
        cardLoader.loadBusinessGroupItems(LocationPrefs.getLatitude(context), LocationPrefs.getLongitude(context), defaultGroup, isFirstPage, new ResultCallback<List<CustomHomeBusinessGroupItemResp>, ApiError>() {

            @Override
            public void onFail(ApiError error) {
                if (getBinding() != null) {
                    getBinding().container.setVisibility(GONE);
                }
            }

            @Override
            public void onSuccess(List<CustomHomeBusinessGroupItemResp> data) {
                // A null or empty list hides the container in the same way as a failed request.
                if (data != null && !data.isEmpty()) {
                    if (getBinding() != null) {
                        getBinding().container.setVisibility(VISIBLE);
                    }
                    if (styleOneView != null) {
                        styleOneView.bindItems(data);
                    }
                    if (styleTwoView != null) {
                        styleTwoView.bindItems(data);
                    }
                } else {
                    if (getBinding() != null) {
                        getBinding().container.setVisibility(GONE);
                    }
                }
            }
        });
    }

    /**
     * 绑定组信息
     *
     * @param cardLoader 数据加载
     * @param objects    组信息
     */
    public void bindGroups(CustomHomeRepository cardLoader, List<JsonObject> objects) {
        // The batch counter goes up before the empty check, so even an empty list cancels
        // callbacks from an earlier batch. groupCount, groupIndex and groupObjects then keep their
        // old values.
        groupGeneration += 1;
        if (objects == null || objects.isEmpty()) {
            return;
        }
        this.cardLoader = cardLoader;
        groupCount = objects.size();
        groupIndex = 0;
        groupObjects = objects;
        // Starts only the first load; each callback starts the next one.
        loadCurrentGroup();
    }

    /**
     * 设定拥有当前组件的宿主
     *
     * @param host 宿主
     */
    public void setPossessActivity(BaseActivity host) {
        activity = host;
    }

    /**
     * 绑定商圈信息
     *
     * @param resp 设定信息
     */
    public void bindGroupResp(CustomHomeBusinessGroupResp resp) {
        // A null resp hides the whole root, while each child type handles its own empty content.
        if (getBinding() == null) {
            return;
        }
        if (resp == null) {
            getBinding().getRoot().setVisibility(GONE);
            return;
        }
        getBinding().getRoot().setVisibility(VISIBLE);
        // Removing the old child and clearing all three references means only the child created
        // below receives items, playback and flipping calls.
        getBinding().container.removeAllViews();
        getBinding().container.removeAllViewsInLayout();
        styleOneView = null;
        styleTwoView = null;
        mixedGroupView = null;
        // Types other than 2, 4 and 5 leave the container empty but the root visible.
        switch (resp.getType()) {
            case 2:
                styleOneView = new CHomeBusinessGroupStyle1View(context);
                styleOneView.setPossessActivity(activity);
                getBinding().container.addView(styleOneView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                styleOneView.bindGroup(resp);
                // The child is bound with the group settings first, and its items arrive later
                // through loadDefaultBusinessGroup.
                loadDefaultBusinessGroup(resp.getDefaultBusinessGroupInfo(), true);
                break;

            case 4:
                styleTwoView = new CHomeBusinessGroupStyle2View(context);
                styleTwoView.setPossessActivity(activity);
                getBinding().container.addView(styleTwoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                styleTwoView.bindGroup(resp);
                loadDefaultBusinessGroup(resp.getDefaultBusinessGroupInfo(), true);
                break;

            case 5:
                mixedGroupView = new CHomeCommodityBusinessMixedGroupView(context);
                mixedGroupView.setPossessActivity(activity);
                getBinding().container.addView(mixedGroupView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // Style values are set on the mixed view before bindGroups starts loading, so
                // every per-group bind comes after them.
                mixedGroupView.setStyle(resp.getBorderRadius(), resp.getHorizontalMargin(), resp.getMarginTop(), resp.getDividerWidth());
                bindGroups(cardLoader, resp.getCommodityStyle3MixedInfoList());
                break;
        }
    }

    /**
     * 开始播放
     */
    public void pauseAll() {
        // Starts style-1 playback and flipping, style-2 flipping and mixed-view playback, for
        // whichever child exists.
        if (styleOneView != null) {
            styleOneView.startPlay();
            styleOneView.startFlipping();
        }
        if (styleTwoView != null) {
            styleTwoView.startFlipping();
        }
        if (mixedGroupView != null) {
            mixedGroupView.startPlay();
        }
    }

    /**
     * 停止播放
     */
    public void resumeAll() {
        // Stops what pauseAll starts, on whichever child exists.
        if (styleOneView != null) {
            styleOneView.stopPlay();
            styleOneView.stopFlipping();
        }

        if (styleTwoView != null) {
            styleTwoView.stopFlipping();
        }

        if (mixedGroupView != null) {
            mixedGroupView.stopPlay();
        }
    }
}
