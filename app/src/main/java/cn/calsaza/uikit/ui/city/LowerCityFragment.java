/*
 * Shows the child cities of one upper city in a list and reports the picked one to a listener.
 * newInstance stores the upper city id and a preselected city as arguments, onCreate reads them
 * and builds the slide animators, and onCreateView inflates the layout, wires the adapter and
 * fetches the sub-cities through CityPresenter. On a successful fetch the list is filled and the
 * preselected city, matched by id, is marked selected. The list stays white until a city is
 * picked; then it turns grey, with corners chosen by where the selection sits.
 */
package cn.calsaza.uikit.ui.city;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.ApiError;

import callback.ResultCallback;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.base.BaseTabFragment;
import cn.calsaza.uikit.ui.city.adapter.LowerCityAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import api.CityPresenter;

import app.res.dimens.ColorRes2;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import util.PageUtil;

public class LowerCityFragment extends BaseTabFragment {

    private Context context;
    private View rootView;
    private CityPresenter presenter;

    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;
    private LowerCityAdapter cityAdapter;

    private String upperCityId;
    private SiteCityResp selectedCity;

    /**
     * Read once in initViews, so it must be set before the view is created to decide the first
     * background and the adapter's flag.
     */
    private boolean whiteBackground = true;

    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * The keys must match those read in onCreate; a null upper city id is read back as empty, so
     * nothing is loaded.
     */
    public static LowerCityFragment newInstance(String upperCityId, SiteCityResp selectedCity) {
        LowerCityFragment fragment = new LowerCityFragment();
        Bundle args = new Bundle();
        args.putString("LowerCityTabFragment.upperCityId", upperCityId);
        args.putParcelable("LowerCityTabFragment.selectedCity", selectedCity);
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View rootView) {
        refreshLayout = (SmartRefreshLayout) findView(rootView, IdRes.refreshLayout);

        recyclerView = rootView.findViewById(IdRes.recyclerView);
        if (whiteBackground) {
            applyWhiteBackground();
        } else {
            applyGreyBackground();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        cityAdapter = new LowerCityAdapter(context);
        cityAdapter.setWhiteBackground(whiteBackground);
        recyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener((position, type, item) -> handleCitySelected(position, type, item));
    }

    /**
     * The selection is stored even without a listener, but the grey background and the callback
     * both need one; type is not used.
     */
    private void handleCitySelected(int position, int type, SiteCityResp citySelect) {
        selectedCity = citySelect;
        if (selectionListener != null) {
            applyGreyBackground();
            selectionListener.onCitySelected(position, citySelect);
        }
    }

    @Override
    protected void loadData() {
        loadSubCities();
    }

    @Override
    protected void initPage() {
        PageUtil.init(context);
    }

    @Override
    public void setupView(View rootView) {
        initViews(rootView);
        initPage();
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setLazyLoad(false);
        context = getActivity();
        presenter = new CityPresenter(context);

        showAnimator = new AnimatorSet();
        // The animators get no target here; entering slides in from 140 dp to the right while
        // fading in.
        ObjectAnimator slideIn = ObjectAnimator.ofFloat(null, "translationX", DensityUtil.dp2px(context, 140), 0);
        slideIn.setDuration(300);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
        fadeIn.setDuration(200);
        showAnimator.playTogether(slideIn, fadeIn);
        // AnimatorSet.setDuration applies to each child animation, so both parts of the show run
        // for 300 ms.
        showAnimator.setDuration(300);

        hideAnimator = new AnimatorSet();
        // Leaving slides 70 dp to the right while fading out.
        ObjectAnimator slideOut = ObjectAnimator.ofFloat(null, "translationX", 0, DensityUtil.dp2px(context, 70));
        slideIn.setDuration(150);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
        fadeIn.setDuration(100);
        hideAnimator.playTogether(slideOut, fadeOut);
        // Both parts of the hide run for the set's 150 ms.
        hideAnimator.setDuration(150);

        Bundle arguments = getArguments();
        // Missing arguments give an empty id, which makes loadSubCities return without a request.
        upperCityId = arguments != null ? arguments.getString("LowerCityTabFragment.upperCityId", "") : "";
        selectedCity = arguments != null ? arguments.getParcelable("LowerCityTabFragment.selectedCity") : null;
    }

    @Nullable
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Open and close are mapped alike: the entering fragment gets the show set and the leaving
        // one the hide set; any other transit returns null and falls back to the default.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            return enter ? showAnimator : hideAnimator;
        }

        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
            return enter ? showAnimator : hideAnimator;
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes2.fragment_lower_cities, container, false);
        setupView(rootView);
        return rootView;
    }

    private void loadSubCities() {
        if (TextUtils.isEmpty(upperCityId)) {
            return;
        }

        // The adapter is handed this fresh list, which is filled only on a non-empty success.
        List<SiteCityResp> list = new ArrayList<>();

        presenter.getSubCities(upperCityId, new ResultCallback<List<SiteCityResp>, ApiError>() {

            @Override
            public void onSuccess(List<SiteCityResp> cityList) {
                // A null or empty result leaves whatever the adapter already shows.
                if (cityList == null || cityList.isEmpty()) {
                    return;
                }

                list.addAll(cityList);
                cityAdapter.setCities(list);

                if (selectedCity != null) {
                    for (SiteCityResp city : cityList) {
                        // Null entries are skipped so the id comparison below does not hit them.
                        if (city == null) {
                            continue;
                        }

                        if (city.getCityId().equals(selectedCity.getCityId())) {

                            // list holds the same items in the same order as cityList, so this
                            // index is also the adapter position.
                            int index = cityList.indexOf(city);
                            // The selection is set 50 ms later on the list's message queue, after
                            // setCities has returned; the loop stops at the first match.
                            recyclerView.postDelayed(() -> scrollToPosition(index), 50);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFail(ApiError error) {

            }

            private void scrollToPosition(int position) {
                cityAdapter.setSelectedPosition(position);
            }

        });
    }

    /**
     * Returns false until the view, and with it the adapter, has been built.
     */
    public boolean hasCities() {
        return cityAdapter != null && cityAdapter.hasCities();
    }

    /**
     * Clears the adapter's state and returns to the white look used before any selection.
     */
    public void resetCities() {
        if (cityAdapter != null) {
            cityAdapter.reset();
        }
        applyWhiteBackground();
    }

    public void resumeAdapter() {
        if (cityAdapter != null) {
            cityAdapter.resume();
        }
    }

    public void pauseAdapter() {
        if (cityAdapter != null) {
            cityAdapter.pause();
        }
    }

    /**
     * onCreate always assigns a new presenter, so one set before onCreate is replaced; one set
     * after onCreate but before onCreateView is used for the load.
     */
    public void setPresenter(CityPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSelectionListener(OnCitySelectedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    private OnCitySelectedListener selectionListener;

    public void setWhiteBackground(boolean whiteBackground) {
        this.whiteBackground = whiteBackground;
    }

    public void applyGreyBackground() {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(DrawableUtils.getColor(context, ColorRes2.default_page_bg));
        }
        // Without an adapter there is no selected position, so only the list colour changes.
        if (cityAdapter == null) {
            return;
        }

        if (refreshLayout != null) {
            // With 5 items, position 0 gets the top-corner drawable, 4 the bottom-corner one and 2
            // a plain grey colour; with a single item the top-corner branch wins.
            int style = cityAdapter.getSelectedPosition();
            if (style == 0) {
                refreshLayout.setBackgroundResource(DrawableRes2.list_top_corner_bg_m3);
            } else if (style == cityAdapter.getItemCount() - 1) {
                refreshLayout.setBackgroundResource(DrawableRes2.list_bottom_corner_bg_m8);
            } else {
                refreshLayout.setBackgroundColor(DrawableUtils.getColor(context, ColorRes2.default_page_bg));
            }
        }
    }

    public void applyWhiteBackground() {
        if (recyclerView != null) {
            recyclerView.setBackgroundColor(Color.WHITE);
        }

        if (refreshLayout != null) {
            refreshLayout.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * position is the adapter position of the tapped city.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(int position, SiteCityResp selectedCity);
    }

}
