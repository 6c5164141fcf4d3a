/*
 * Loads the top-level cities once and keeps only those with pinyin. From that list it derives the
 * index letters, hot cities and letter groups shown in the section list and alpha bar, and search
 * filters the same list. Every city tap, whether from hot cities, a group or search results, goes
 * through onUpperCityClick. That method asks for sub-cities and either ends in selectCity or opens
 * the lower-city fragment, whose picks also end in selectCity. Row 0 reads locatedCity and
 * locateHint, which the locate callbacks change before redrawing that row.
 */
package cn.calsaza.uikit.ui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.CityPresenter;
import app.common.AppPreferences;
import app.common.CityCacheHelper;
import app.common.CityPrefs;
import app.core.LocationManager;
import callback.ResultCallback;
import cn.calsaza.business.model.AppConfigModel;
import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.common.event.EventOnSelectCity;
import cn.calsaza.uikit.databinding.ActivityCitySelectBinding;
import cn.calsaza.uikit.databinding.ItemCitySelectGroupBinding;
import cn.calsaza.uikit.databinding.ItemCitySelectHeaderBinding;
import cn.calsaza.uikit.model.AlphaCity;
import cn.calsaza.uikit.model.CitySelectParams;
import cn.calsaza.uikit.model.SiteCity;
import cn.calsaza.uikit.ui.city.adapter.AlphaCityAdapter;
import cn.calsaza.uikit.ui.city.adapter.CitySearchResultAdapter;

import com.google.gson.Gson;

import net.ApiError;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import res.R;

/**
 * 城市选择：当前定位城市、热门城市、按首字母分组的分站城市（右侧字母索引），关键字搜索。点一个城市时若它有下级城市，
 * 右侧打开 LowerCityFragment 再选下级；选定后保存为当前城市（频道单独选城时不保存），发出 EventOnSelectCity
 * 并关闭。定位需要定位权限（请求码 8，经 CitySelectPermissions）。
 */
public class CitySelectActivity extends BaseActivity {

    /**
     * Key for the Serializable CitySelectParams. When it is missing, params is null and a pick is
     * handled as a site-wide selection.
     */
    private static final String EXTRA_PARAMS = "CitySelectActivity.params";
    /**
     * Result key: selectCity puts the chosen city here together with RESULT_OK.
     */
    public static final String EXTRA_CITY = "CitySelectActivity.city";
    /**
     * Request code shared by every for-result launch below.
     */
    private static final int REQUEST_SELECT_CITY = 1001;
    /**
     * 分站城市的上级 id：顶层
     */
    private static final String TOP_CITY_ID = "0";

    private ActivityCitySelectBinding binding;
    private CitySelectParams params;
    private CityPresenter presenter;
    /**
     * Cities that have pinyin and a Chinese name. This is the only source for letters, hotCities,
     * groups and search results. showCities rebuilds all four together so they always describe the
     * same data.
     */
    private final List<SiteCityResp> allCities = new ArrayList<>();
    private final List<SiteCityResp> hotCities = new ArrayList<>();
    /**
     * Group i appears at list row i + 1, because row 0 is the header.
     */
    private final List<AlphaCity> groups = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private CitySectionAdapter sectionAdapter;
    private CitySearchResultAdapter searchAdapter;
    /**
     * Non-null exactly while the lower-city panel is open. The back key and the resume and pause
     * hooks check it.
     */
    private LowerCityFragment lowerCityFragment;
    /**
     * Set only by a successful locate. While it is null, tapping the located-city text does
     * nothing.
     */
    private SiteCityResp locatedCity;
    /**
     * Text of the header's located-city entry: the locating message, the located city's name, or a
     * failure or never-ask message.
     */
    private String locateHint;
    private String hotText;

    // ──────────── 各调用处使用的启动方法 ────────────

    public static void start(Fragment fragment, boolean separateCitySelect) {
        // These start and launch variants differ only in name. With a boolean they wrap it in a
        // new CitySelectParams, and all of them start without a result.
        open(fragment, new CitySelectParams(separateCitySelect, ""), false);
    }

    public static void start(Activity activity, CitySelectParams params) {
        open(activity, params, false);
    }

    public static void startWithParams(Fragment fragment, CitySelectParams params) {
        open(fragment, params, false);
    }

    public static void launch(Fragment fragment, boolean separateCitySelect) {
        open(fragment, new CitySelectParams(separateCitySelect, ""), false);
    }

    public static void launchForResult(Fragment fragment, boolean separateCitySelect) {
        // The ForResult variants use startActivityForResult with REQUEST_SELECT_CITY, so the
        // caller also gets the city under EXTRA_CITY.
        open(fragment, new CitySelectParams(separateCitySelect, ""), true);
    }

    public static void startForResult(Fragment fragment, boolean separateCitySelect) {
        open(fragment, new CitySelectParams(separateCitySelect, ""), true);
    }

    public static void startForResult(Activity activity, boolean separateCitySelect) {
        open(activity, new CitySelectParams(separateCitySelect, ""), true);
    }

    private static void open(Fragment fragment, CitySelectParams params, boolean forResult) {
        // A detached fragment has no activity to build the Intent from, so nothing opens.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), CitySelectActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        if (forResult) {
            // Starting through the fragment delivers the result to that fragment's
            // onActivityResult instead of its activity's.
            fragment.startActivityForResult(intent, REQUEST_SELECT_CITY);
        } else {
            fragment.startActivity(intent);
        }
    }

    private static void open(Activity activity, CitySelectParams params, boolean forResult) {
        // A finishing activity opens nothing, so the page never appears over a screen that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, CitySelectActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        if (forResult) {
            activity.startActivityForResult(intent, REQUEST_SELECT_CITY);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing Intent or extra leaves params null; selectCity then saves the pick as the
        // current city.
        params = intent == null ? null : (CitySelectParams) intent.getSerializableExtra(EXTRA_PARAMS);
        presenter = new CityPresenter(this);
        // Both strings are read before the first bind: hotText is used to build the index, and
        // locateHint is the header's first text.
        hotText = getString(R.string.city_hot);
        locateHint = getString(R.string.city_locating);
        binding = ActivityCitySelectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyPageStyle();
        // onRelease must run before onPrepare because the load and locate callbacks notify
        // sectionAdapter, which onRelease creates.
        onRelease();
        onPrepare();
    }

    @Override
    protected void onRelease() {
        // Top padding equal to the status bar height keeps the content out from under the status
        // bar.
        binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        binding.ivBack.setOnClickListener(v -> finish());

        sectionAdapter = new CitySectionAdapter();
        binding.rvCity.setLayoutManager(new LinearLayoutManager(this));
        binding.rvCity.setAdapter(sectionAdapter);

        searchAdapter = new CitySearchResultAdapter(this);
        binding.rvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        binding.rvSearchResult.setAdapter(searchAdapter);
        // Search results take the same path as list taps, so a searched city can still open its
        // sub-cities.
        searchAdapter.setOnCityClickListener((position, type, city) -> onUpperCityClick(city));

        binding.cityAlphaBar.setCityAlphaBarTouchListener(this::onLetterChanged);

        binding.ivSearchClear.setOnClickListener(v -> binding.etCitySearch.setText(""));
        binding.etCitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is trimmed, so text of only spaces counts as empty and closes the
                // results.
                onKeywordChanged(s == null ? "" : s.toString().trim());
            }
        });
    }

    @Override
    protected void onPrepare() {
        // If the load fails, showCities(null) leaves only the header row, and the alpha bar is
        // hidden.
        presenter.getSubCities(TOP_CITY_ID, new ResultCallback<List<SiteCityResp>, ApiError>() {
            @Override
            public void onSuccess(List<SiteCityResp> cities) {
                showCities(cities);
            }

            @Override
            public void onFail(ApiError error) {
                showCities(null);
            }
        });
        // 定位要在同意隐私协议之后
        if (AppPreferences.isPrivacyShown(this)) {
            // Hands off to CitySelectPermissions, which calls back locate, onLocationDenied or
            // onLocationNeverAskAgain on this activity.
            CitySelectPermissions.requestLocationPermission(this);
        } else {
            // Without consent no permission is requested, and the header shows the failure text
            // straight away.
            onLocateFailed();
        }
    }

    private void showCities(List<SiteCityResp> cities) {
        // The four lists are cleared together, so a reload never mixes old and new groups.
        allCities.clear();
        hotCities.clear();
        groups.clear();
        letters.clear();
        if (cities != null) {
            for (SiteCityResp city : cities) {
                // 分组与搜索都用拼音，没有拼音的城市不显示
                if (city != null && !TextUtils.isEmpty(city.getPinyin()) && city.getChineseName() != null) {
                    // allCities keeps the server's order; sorting and grouping are left to
                    // CityListHelper.
                    allCities.add(city);
                }
            }
        }
        // With no usable cities, letters stays empty, so the alpha bar is hidden and only the
        // header row remains.
        if (!allCities.isEmpty()) {
            letters.addAll(CityListHelper.getIndexLetters(allCities, hotText));
            hotCities.addAll(CityListHelper.getHotCities(allCities));
            groups.addAll(CityListHelper.buildAlphaCityList(allCities, hotText));
        }
        binding.cityAlphaBar.setLetters(letters);
        binding.cityAlphaBar.setVisibility(letters.isEmpty() ? View.GONE : View.VISIBLE);
        // A full refresh is needed because the number of groups, and so the number of rows, can
        // change.
        sectionAdapter.notifyDataSetChanged();
    }

    private void onKeywordChanged(String keyword) {
        binding.ivSearchClear.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(keyword)) {
            binding.rvSearchResult.setVisibility(View.GONE);
            return;
        }
        // Filtering uses allCities, so cities dropped for lacking pinyin never appear in search
        // results either.
        searchAdapter.setCities(CityListHelper.filterCities(allCities, keyword));
        binding.rvSearchResult.setVisibility(View.VISIBLE);
    }

    private void onLetterChanged(int position, String letter) {
        binding.tvLetterHint.setText(letter);
        binding.tvLetterHint.setVisibility(View.VISIBLE);
        // Removing the pending hide and posting a new one keeps the hint visible while the finger
        // moves; it disappears 500 ms after the last letter change.
        binding.tvLetterHint.removeCallbacks(hideLetterHint);
        binding.tvLetterHint.postDelayed(hideLetterHint, 500);
        // 列表第 0 行是定位与热门城市
        int target = 0;
        // For example, with groups A, B, C, the letter "B" matches at i = 1 and the list scrolls
        // to row 2. A letter with no group, such as the hot label, leaves target at 0, the header.
        for (int i = 0; i < groups.size(); i++) {
            if (TextUtils.equals(groups.get(i).getAlpha(), letter)) {
                target = i + 1;
                break;
            }
        }
        ((LinearLayoutManager) binding.rvCity.getLayoutManager()).scrollToPositionWithOffset(target, 0);
    }

    /**
     * A single instance, so removeCallbacks can cancel the hide that was posted earlier.
     */
    private final Runnable hideLetterHint = () -> binding.tvLetterHint.setVisibility(View.GONE);

    /**
     * 点上级城市：有下级城市时在右侧列出，没有则直接选定
     */
    private void onUpperCityClick(SiteCityResp city) {
        if (city == null) {
            return;
        }
        // Each tap costs one sub-city request, and the reply decides between selecting the city
        // and opening the panel.
        presenter.getSubCities(city.getCityId(), new ResultCallback<List<SiteCityResp>, ApiError>() {
            @Override
            public void onSuccess(List<SiteCityResp> subCities) {
                // A null or empty reply means the city has no lower level, so it is selected
                // directly.
                if (subCities == null || subCities.isEmpty()) {
                    selectCity(city);
                } else {
                    showLowerCities(city);
                }
            }

            @Override
            public void onFail(ApiError error) {
                // A failed request still selects the tapped city, so a network error never blocks
                // a choice.
                selectCity(city);
            }
        });
    }

    private void showLowerCities(SiteCityResp upperCity) {
        // The fragment receives the upper city's id and the saved site city.
        lowerCityFragment = LowerCityFragment.newInstance(upperCity.getCityId(), CityPrefs.getSiteCity(this));
        lowerCityFragment.setPresenter(presenter);
        lowerCityFragment.setSelectionListener((position, city) -> selectCity(city));
        binding.flLowerCity.setVisibility(View.VISIBLE);
        // The alpha bar is hidden while the panel is open; hideLowerCities shows it again based on
        // letters.
        binding.cityAlphaBar.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the transaction run even if the reply arrives after the
        // activity's state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(binding.flLowerCity.getId(), lowerCityFragment)
                .commitAllowingStateLoss();
    }

    private void hideLowerCities() {
        if (lowerCityFragment == null) {
            return;
        }
        lowerCityFragment.resetCities();
        getSupportFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .remove(lowerCityFragment)
                .commitAllowingStateLoss();
        // Clearing the field marks the panel as closed, so the next back press leaves the page.
        lowerCityFragment = null;
        binding.flLowerCity.setVisibility(View.GONE);
        binding.cityAlphaBar.setVisibility(letters.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * 选定城市：全站选城时保存为当前城市；都发出 EventOnSelectCity，返回结果并关闭
     */
    private void selectCity(SiteCityResp city) {
        if (city == null) {
            return;
        }
        // Null params counts as site-wide, so the pick is saved.
        boolean separate = params != null && params.isSeparateCitySelect();
        if (!separate) {
            CityPrefs.saveSiteCity(this, city);
            // The same JSON string is written to every store below.
            String json = new Gson().toJson(city);
            CityPrefs.saveCity(this, json);
            CityCacheHelper.saveCity(this, json);
            CityCacheHelper.saveCityByKey(this, CityPrefs.getCityKey(), json);
            CityCacheHelper.addRecentCity(this, json);
        }
        // The event is posted in both modes, and it carries params so receivers can tell a
        // separate selection from a site-wide one.
        EventBus.getDefault().post(new EventOnSelectCity(city, params));
        Intent data = new Intent();
        data.putExtra(EXTRA_CITY, city);
        // When the page was opened with startActivity, this result is not delivered anywhere; the
        // event is the only notice.
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 定位权限已授予（CitySelectPermissions 调用）
     */
    void locate() {
        // The header is reset to the locating text before the asynchronous lookup, so a relocate
        // tap shows that it is working.
        locateHint = getString(R.string.city_locating);
        sectionAdapter.notifyItemChanged(0);
        AppConfigModel config = AppPreferences.getAppConfig(this);
        // Falls back to "baidu" when there is no config or it names no map type.
        String mapType = config == null || TextUtils.isEmpty(config.getCurrentMapType()) ? "baidu" : config.getCurrentMapType();
        new LocationManager(this).locateCity(mapType, new ResultCallback<SiteCity, ApiError>() {
            @Override
            public void onSuccess(SiteCity siteCity) {
                // A result without a city id counts as a failure.
                if (siteCity == null || TextUtils.isEmpty(siteCity.getCityId())) {
                    onLocateFailed();
                    return;
                }
                // The Gson round trip copies fields with matching names from SiteCity into
                // SiteCityResp; fields with no counterpart are dropped.
                locatedCity = new Gson().fromJson(new Gson().toJson(siteCity), SiteCityResp.class);
                locateHint = siteCity.getChineseName();
                sectionAdapter.notifyItemChanged(0);
            }

            @Override
            public void onFail(ApiError error) {
                onLocateFailed();
            }
        });
    }

    private void onLocateFailed() {
        // Clearing locatedCity turns the header tap into a no-op until a later locate succeeds.
        locatedCity = null;
        locateHint = getString(R.string.city_locate_failed);
        sectionAdapter.notifyItemChanged(0);
    }

    void onLocationDenied() {
        onLocateFailed();
    }

    void onLocationNeverAskAgain() {
        locatedCity = null;
        // Shows a separate message for a permanent refusal; the relocate tap still goes through
        // requestLocationPermission.
        locateHint = getString(R.string.city_location_never_ask);
        sectionAdapter.notifyItemChanged(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so CitySelectPermissions can match the request code and call back into this
        // activity.
        CitySelectPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only an open panel gets the resume and pause calls; with the panel closed the field is
        // null and both hooks do nothing.
        if (lowerCityFragment != null) {
            lowerCityFragment.resumeAdapter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lowerCityFragment != null) {
            lowerCityFragment.pauseAdapter();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: first the search results, then the lower-city panel, and
        // only then the page.
        if (binding.rvSearchResult.getVisibility() == View.VISIBLE) {
            binding.etCitySearch.setText("");
            return;
        }
        if (lowerCityFragment != null) {
            hideLowerCities();
            return;
        }
        super.onBackPressed();
    }

    /**
     * 城市列表：第 0 行为定位与热门城市，其后每个首字母一组
     */
    private class CitySectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TYPE_HEADER = 0;
        private static final int TYPE_GROUP = 1;

        @Override
        public int getItemViewType(int position) {
            // Only row 0 is the header; every other row is a letter group.
            return position == 0 ? TYPE_HEADER : TYPE_GROUP;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(CitySelectActivity.this);
            if (viewType == TYPE_HEADER) {
                ItemCitySelectHeaderBinding header = ItemCitySelectHeaderBinding.inflate(inflater, parent, false);
                // The hot cities are laid out in three columns inside the header.
                header.rvHotCity.setLayoutManager(new GridLayoutManager(CitySelectActivity.this, 3));
                AlphaCityAdapter hotAdapter = new AlphaCityAdapter(CitySelectActivity.this);
                hotAdapter.setOnItemClickListener((position, type, city) -> onUpperCityClick(city));
                header.rvHotCity.setAdapter(hotAdapter);
                return new HeaderHolder(header, hotAdapter);
            }
            ItemCitySelectGroupBinding group = ItemCitySelectGroupBinding.inflate(inflater, parent, false);
            group.rvGroupCity.setLayoutManager(new LinearLayoutManager(CitySelectActivity.this));
            // Nested scrolling is off so a group's inner list moves with the outer list instead of
            // scrolling by itself.
            group.rvGroupCity.setNestedScrollingEnabled(false);
            AlphaCityAdapter cityAdapter = new AlphaCityAdapter(CitySelectActivity.this);
            cityAdapter.setOnItemClickListener((position, type, city) -> onUpperCityClick(city));
            group.rvGroupCity.setAdapter(cityAdapter);
            return new GroupHolder(group, cityAdapter);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderHolder) {
                HeaderHolder header = (HeaderHolder) holder;
                // Every notifyItemChanged(0) rebinds this text. The click handler reads
                // locatedCity when tapped, so a city located after binding is still used.
                header.binding.tvLocatedCity.setText(locateHint);
                header.binding.tvLocatedCity.setOnClickListener(v -> {
                    if (locatedCity != null) {
                        selectCity(locatedCity);
                    }
                });
                header.binding.tvRelocate.setOnClickListener(v -> CitySelectPermissions.requestLocationPermission(CitySelectActivity.this));
                boolean hasHot = !hotCities.isEmpty();
                header.binding.tvHotLabel.setText(R.string.city_hot_cities);
                header.binding.tvHotLabel.setVisibility(hasHot ? View.VISIBLE : View.GONE);
                header.binding.rvHotCity.setVisibility(hasHot ? View.VISIBLE : View.GONE);
                // A copy is passed so the inner adapter does not share hotCities, which showCities
                // clears on reload.
                header.hotAdapter.setCities(new ArrayList<>(hotCities));
                return;
            }
            GroupHolder group = (GroupHolder) holder;
            // Subtracting one skips the header, matching the i + 1 used in onLetterChanged.
            AlphaCity alphaCity = groups.get(position - 1);
            group.binding.tvGroupLetter.setText(alphaCity.getAlpha());
            group.cityAdapter.setCities(new ArrayList<>(alphaCity.getAlphaCityList()));
        }

        @Override
        public int getItemCount() {
            // There is always at least one row, the header, even when no cities were loaded.
            return 1 + groups.size();
        }
    }

    private static class HeaderHolder extends RecyclerView.ViewHolder {
        final ItemCitySelectHeaderBinding binding;
        final AlphaCityAdapter hotAdapter;

        HeaderHolder(ItemCitySelectHeaderBinding binding, AlphaCityAdapter hotAdapter) {
            super(binding.getRoot());
            this.binding = binding;
            this.hotAdapter = hotAdapter;
        }
    }

    private static class GroupHolder extends RecyclerView.ViewHolder {
        final ItemCitySelectGroupBinding binding;
        final AlphaCityAdapter cityAdapter;

        GroupHolder(ItemCitySelectGroupBinding binding, AlphaCityAdapter cityAdapter) {
            super(binding.getRoot());
            this.binding = binding;
            this.cityAdapter = cityAdapter;
        }
    }
}
