/*
 * Runs the search screen: a title bar with a live hint, a grid of up to ten hot-search keywords
 * fetched from the server, and a flow layout of past searches kept in the localStorage of a
 * BridgeWebView created in code. onCreate looks up views in onRelease, fills labels from the
 * stored site config, and then starts the hot-search request in onPrepare. Each load of the blank
 * page makes the web client read the history back. saveHistory writes it through the same web view
 * with a remove-then-set pair of scripts. Searching saves the keyword and opens the site search
 * page, and a layout listener watches the visible window height to notice the keyboard closing.
 */
package cn.calsaza.uikit.ui.home;

import net.ApiError;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.function.util.Logger;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.model.SearchKeywords;
import cn.calsaza.uikit.ui.home.adapter.CommonHotSearchAdapter;
import cn.calsaza.uikit.ui.widget.ConsecutiveScrollView;
import cn.calsaza.uikit.ui.widget.LoadingView;
import cn.calsaza.uikit.ui.widget.bar.SearchTitleBar;
import cn.calsaza.uikit.ui.widget.divider.VerticalDividerItemDecoration;
import cn.calsaza.uikit.ui.widget.flow.SearchFlowLayout;
import cn.calsaza.uiplatform.webview.BridgeWebView;
import cn.calsaza.uiplatform.webview.BridgeWebViewClient;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.CityDataApi;

import config.HostConfig;

import app.res.dimens.ColorRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;

import app.common.DensityUtil;
import app.common.LanguagePrefs;
import app.common.PaintFactory;

import callback.ResultCallback;

public class SearchActivity extends BaseActivity {

    /**
     * Intent extra key, prefixed with the class simple name so it does not clash with other
     * extras; read once in onCreate.
     */
    private final static String EXTRA_DEFAULT_KEYWORD = SearchActivity.class.getSimpleName() + ".defaultKeyword";

    private Context context;

    private CityDataApi hotSearchApi;

    /**
     * Format string from StringRes2.searchHint with one slot for the keyword. It builds the hint,
     * and when formatted with an empty string it measures the fixed part of the hint's width.
     */
    private String keywordTipFormat;

    /**
     * Past keywords ordered oldest first and newest last; parseHistory refills it from
     * localStorage and saveHistory rewrites localStorage from it.
     */
    private final List<String> historyKeywords = new ArrayList<>();

    //搜索条
    private SearchTitleBar searchTitleBar;

    //搜索关键词提示
    private ViewGroup suggestionContainer;

    //热搜关键词提示文案
    private TextView tipText;

    //热搜容器
    private ViewGroup hotSearchContainer;

    //热搜词
    private TextView hotSearchLabel;

    //热搜列表
    private RecyclerView hotSearchList;

    //热搜列表适配器
    private CommonHotSearchAdapter hotSearchAdapter;

    //热搜加载
    private LoadingView loadingView;

    //历史搜索容器
    private ViewGroup historyContainer;

    //历史搜索文本
    private TextView historySearchLabel;

    //清空历史
    private ImageView clearHistoryButton;

    //历史流式布局
    private SearchFlowLayout historyFlowLayout;

    /**
     * Loading this URL into webView ends in onPageFinished, which triggers requestHistory, so it
     * is reloaded on every resume to refresh the history list.
     */
    private final String blankPageUrl = HostConfig.getInstance().getBaseUrl() + "/static/images/blank.gif";

    /**
     * Used here to run localStorage scripts through evaluateJavascript; it is built in code rather
     * than found in the layout.
     */
    private BridgeWebView webView;

    private ViewGroup searchButtonContainer;

    /**
     * Initial search bar text from the launch intent; empty when there is no intent, null when
     * launched without the extra.
     */
    private String defaultKeyword;

    private ViewGroup rootLayout;

    private TextPaint textPaint;

    private TextPaint boldPaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.hotSearchApi = new CityDataApi(this.context);
        this.keywordTipFormat = this.getString(StringRes2.searchHint);
        Intent intent = this.getIntent();
        defaultKeyword = intent == null ? "" : intent.getStringExtra(EXTRA_DEFAULT_KEYWORD);
        this.setContentView(LayoutRes2.activity_search);
        // onRelease must run before loadSiteConfig, which writes into historySearchLabel and
        // hotSearchLabel that onRelease looks up; onPrepare then starts the request once the
        // hot-search views exist.
        this.onRelease();
        this.loadSiteConfig();
        this.onPrepare();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != rootLayout) {
            // Removes the listener registered in onRelease so the view tree observer stops calling
            // into a destroyed activity.
            rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != searchTitleBar) {
            searchTitleBar.hideKeyboard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != webView) {
            // Reloading the blank page rereads history via onPageFinished, picking up keywords
            // saved before the results page was opened.
            webView.loadUrl(blankPageUrl);
        }
        if (null != searchTitleBar) {
            searchTitleBar.postDelayed(this::refreshSearchBar, 200L);
            // pendingKeyword is set only by a history tag tap, so returning from that tag's
            // results puts it back into the bar; clearing it afterwards stops a later resume from
            // reapplying it.
            if (!TextUtils.isEmpty(pendingKeyword)) {
                searchTitleBar.setSearchContent(pendingKeyword);
            }
        }
        pendingKeyword = "";
    }


    @Override
    protected void onPrepare() {
        this.requestHotSearch();
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    @Override
    protected void onRelease() {
        // The listener is kept in a field because onDestroy must pass the same instance to remove
        // it.
        this.layoutListener = this::onLayoutChanged;
        this.rootLayout = this.findViewTyped(IdRes.rootLayout);
        // Top padding equal to the status bar height keeps the content below the status bar.
        this.rootLayout.setPadding(0, this.getStatusBarHeight(), 0, 0);
        this.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);

        //搜索关键词提示
        this.suggestionContainer = this.findViewTyped(IdRes.suggestionContainer);
        this.suggestionContainer.setOnClickListener(SearchActivity::onSuggestionClick);
        this.tipText = this.findViewTyped(IdRes.tipText);
        this.textPaint = this.tipText.getPaint();
        this.boldPaint = this.tipText.getPaint();
        this.boldPaint.setTypeface(Typeface.DEFAULT_BOLD);

        this.searchButtonContainer = this.findViewTyped(IdRes.searchButtonContainer);
        this.searchButtonContainer.setOnClickListener(this::onSearchButtonClick);
        ConsecutiveScrollView contentView = this.findViewTyped(IdRes.contentScrollView);
        contentView.setOnTouchListener(this::onContentTouch);

        this.searchTitleBar = this.findViewTyped(IdRes.searchTitleBar);
        this.searchTitleBar.setSearchContent(this.defaultKeyword);
        this.searchTitleBar.setOnClickSearchTitleBarListener(new SearchTitleBar.OnClickSearchTitleBarListener() {
            @Override
            public void onClearContent() {
                suggestionContainer.setVisibility(View.GONE);
            }

            @Override
            public void onSearchContentChanged(String content) {
                // Empty text hides the hint row; any other text shows it and refits the hint to
                // the screen width.
                if (TextUtils.isEmpty(content)) {
                    suggestionContainer.setVisibility(View.GONE);
                } else {
                    suggestionContainer.setVisibility(View.VISIBLE);
                    updateSuggestion(content);
                }
            }

            @Override
            public void onClickBack() {
                SearchActivity.super.onBackPressed();
            }

            @Override
            public void onSearch(String keyword) {
                // An empty keyword from the keyboard action is ignored, so nothing is saved or
                // opened.
                if (!TextUtils.isEmpty(keyword)) {
                    SearchActivity.this.search(keyword);
                }
            }
        });

        //历史搜索
        this.historySearchLabel = this.findViewTyped(IdRes.historySearchLabel);

        this.clearHistoryButton = this.findViewTyped(IdRes.clearHistoryButton);
        this.clearHistoryButton.setOnClickListener(this::onClearClick);

        this.historyFlowLayout = this.findViewTyped(IdRes.historyFlowLayout);
        // The flow layout limits the history tags to five lines.
        this.historyFlowLayout.setMaxLineCount(5);
        this.historyFlowLayout.setOnClickSearchTagListener(this::onTagClick);
        this.historyContainer = this.findViewTyped(IdRes.historyContainer);

        //热搜
        this.hotSearchLabel = this.findViewTyped(IdRes.hotSearchLabel);

        this.hotSearchList = this.findViewTyped(IdRes.hotSearchList);
        // Two columns, so the ten hot items at most fill five rows.
        this.hotSearchList.setLayoutManager(new GridLayoutManager(this.context, 2));
        // Dividers use paints made from the primary color, and showLastDivider adds one after the
        // last item as well.
        VerticalDividerItemDecoration spacing = new VerticalDividerItemDecoration.Builder(this.context)
                .paint(PaintFactory.createColorResPaint(this.context, ColorRes2.primary, 15.0F))
                .marginPaint(PaintFactory.createColorResPaint(this.context, ColorRes2.primary, 7.0F))
                .showLastDivider(true)
                .build();
        this.hotSearchList.addItemDecoration(spacing);
        this.hotSearchAdapter = new CommonHotSearchAdapter(this.context);
        this.hotSearchList.setAdapter(this.hotSearchAdapter);
        this.hotSearchAdapter.setOnClickItemListener(this::onHotItemClick);
        this.hotSearchContainer = this.findViewTyped(IdRes.hotSearchContainer);

        this.loadingView = this.findViewTyped(IdRes.loadingView);

        this.webView = new BridgeWebView(this.context);
        this.webView.loadUrl(this.blankPageUrl);
        // Every page load ends in requestHistory, so the first load here and each reload in
        // onResume refresh the history tags.
        this.webView.setWebViewClient(new BridgeWebViewClient(this.webView) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SearchActivity.this.requestHistory();
            }
        });
    }


    /**
     * Having a listener makes the hint row clickable, so taps on it are consumed there even though
     * nothing happens.
     */
    private static void onSuggestionClick(View view) {
        //keep empty
    }

    /**
     * Hot items without a URL do nothing; position and view type are not used.
     */
    private void onHotItemClick(int position, int itemViewType, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        this.openLoadPage(url);
    }

    /**
     * Runs from the delayed post in onResume; the null check makes it a no-op if the bar was never
     * found.
     */
    private void refreshSearchBar() {
        SearchTitleBar searchTitleBar = this.searchTitleBar;
        if (null != searchTitleBar) {
            searchTitleBar.showKeyboard();
        }
    }

    /**
     * evaluateJavascript hands back the stored value JSON-encoded, so the saved array arrives as a
     * quoted string with escaped quotes. Example: stored ["a","b"] comes back as "[\"a\",\"b\"]";
     * dropping backslashes and the outer quotes leaves ["a","b"], which Gson parses into two
     * keywords. A missing item comes back as null and hides the history block.
     */
    private void parseHistory(String result) {
        String data = result.replace("\\", "");
        if (TextUtils.isEmpty(data) || "null".equals(data)) {
            this.historyContainer.setVisibility(View.GONE);
            return;
        }
        String json = data.substring(1, data.length() - 1);
        JsonElement element = JsonParser.parseString(json);
        // A value that is not an array leaves both the block and the current list as they were.
        if (null == element || element.isJsonNull() || !element.isJsonArray()) {
            return;
        }
        JsonArray array = element.getAsJsonArray();
        if (0 == array.size()) {
            this.historyContainer.setVisibility(View.GONE);
            return;
        }
        // The list is replaced rather than merged, so it matches what was stored; null entries are
        // skipped.
        this.historyKeywords.clear();
        for (JsonElement item :
                array) {
            if (null == item || item.isJsonNull()) {
                continue;
            }
            String keyword = item.getAsString();
            this.historyKeywords.add(keyword);
        }
        this.historyContainer.setVisibility(View.VISIBLE);
        this.refreshHistoryView();
    }


    /**
     * Does nothing for a null or destroyed caller; starts the screen without a default keyword.
     */
    public static void launch(Activity activity) {
        if (null == activity || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Same guard as launch, with the keyword passed as the initial search bar text.
     */
    public static void launchWithKeyword(Activity activity, String keyword) {
        if (null == activity || activity.isDestroyed()) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_DEFAULT_KEYWORD, keyword);
        activity.startActivity(intent);
    }

    /**
     * The key index_history_search is shared with saveHistory and clearHistory; the script's
     * result is passed to parseHistory.
     */
    private void requestHistory() {
        this.webView.evaluateJavascript("window.localStorage.getItem('index_history_search')", this::parseHistory);
    }

    private void requestHotSearch() {
        this.hotSearchApi.fetchHotSearch(new ResultCallback<List<HotSearchResp>, ApiError>() {
            @Override
            public void onSuccess(List<HotSearchResp> result) {
                // Keeps at most the first ten results; for example 25 results become items 0 to 9,
                // and 4 results stay 4.
                int size = Math.min(10, result.size());
                SearchActivity.this.showHotSearch(result.subList(0, size));
            }

            @Override
            public void onFail(ApiError error) {
                // A failure is shown the same way as an empty list: the hot-search block is
                // hidden.
                SearchActivity.this.showHotSearch(null);
            }
        });
    }

    public void showHotSearch(List<HotSearchResp> data) {
        // Loading is hidden on both paths; with no data the whole hot-search block becomes GONE.
        if (null == data || data.isEmpty()) {
            this.hideLoading();
            this.hotSearchContainer.setVisibility(View.GONE);
            return;
        }
        this.hotSearchContainer.setVisibility(View.VISIBLE);
        this.hotSearchAdapter.setData(data);
        this.hideLoading();
    }

    /**
     * 高亮显示提示中的关键字
     */
    private void highlightTip(String keyword) {
        String tip = String.format(this.keywordTipFormat, keyword);
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFF73619"));
        // indexOf finds the first occurrence in the formatted hint. For a format like Search "%s"
        // with tea, the spans cover characters 8 to 11.
        int start = tip.indexOf(keyword);
        int end = start + keyword.length();
        builder.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        this.tipText.setText(builder);
    }

    /**
     * Returns without touching the labels when no site config is stored, leaving the layout's own
     * text.
     */
    private void loadSiteConfig() {
        TextSiteConfigResp siteConfig = LanguagePrefs.getSiteConfig(this.context);
        if (null == siteConfig) {
            return;
        }
        //历史搜索
        this.historySearchLabel.setText(siteConfig.getTextHistorySearch());
        //热搜
        this.hotSearchLabel.setText(siteConfig.getTextResou());
    }

    /**
     * Walks historyKeywords backwards so the newest search becomes the first tag; for example [a,
     * b, c] is shown as c, b, a.
     */
    private void refreshHistoryView() {
        List<SearchKeywords> historyList = new ArrayList<>();
        for (int index = this.historyKeywords.size() - 1; index >= 0; index--) {
            String keyword = this.historyKeywords.get(index);
            historyList.add(new SearchKeywords(keyword, ""));
        }
        this.historyFlowLayout.setTags(historyList, false);
    }


    /**
     * Fits the keyword into the one-line hint. The room is screenWidth minus 57 dp reserved beside
     * the hint, minus the hint text measured with an empty keyword. If the keyword is too wide,
     * the loop finds the first prefix length i that overflows, then steps back from i−1 until the
     * characters from deleteIndex to i measure wider than "...", and keeps the part before
     * deleteIndex plus "...". Example: with 100 px of room, 10 px per character and "..." at 12
     * px, i is 11 and characters 9–10 measure 20 px, so nine characters plus "..." are shown.
     */
    private void updateSuggestion(@NonNull String keyword) {
        float space = DensityUtil.dpToPx(context, 52.0F) + DensityUtil.dpToPx(this.context, 5.0F);
        float contentWidth = screenWidth - space;
        float tipWidth = this.textPaint.measureText(String.format(keywordTipFormat, ""));
        float spaceWidth = this.boldPaint.measureText("...");
        float maxWith = contentWidth - tipWidth;
        float textWidth = this.boldPaint.measureText(keyword);
        if (textWidth <= maxWith) {
            this.highlightTip(keyword);
            return;
        }
        for (int i = 1; i <= keyword.length(); i++) {
            float temp = this.boldPaint.measureText(keyword, 0, i);
            if (temp <= maxWith) {
                continue;
            }
            // If no tail down to index 1 measures wider than the ellipsis, the keyword is passed
            // on unchanged.
            for (int deleteIndex = i - 1; deleteIndex > 0; deleteIndex--) {
                temp = this.boldPaint.measureText(keyword.substring(deleteIndex, i));
                if (temp <= spaceWidth) {
                    continue;
                }
                keyword = keyword.substring(0, deleteIndex) + "...";
                break;
            }
            break;
        }
        highlightTip(keyword);
    }

    /**
     * Saves first, then opens the site search page with the keyword appended as the keywords query
     * parameter.
     */
    private void search(String keyword) {
        this.saveHistory(keyword);
        String url = HostConfig.getInstance().getBaseUrl() + "/siteSearch.html?appFullScreen&currentPageOpen=1&keywords=" + keyword;
        this.openLoadPage(url);
    }

    /**
     * Removes an earlier copy of the keyword and appends it as newest; for example [a, b, c] plus
     * a becomes [b, c, a]. The list is then written as a JSON array of quoted strings such as
     * ["b","c","a"].
     */
    private void saveHistory(@NonNull String keyword) {
        for (int index = 0; index < this.historyKeywords.size(); index++) {
            if (!keyword.equals(this.historyKeywords.get(index))) {
                continue;
            }
            this.historyKeywords.remove(index);
        }
        this.historyKeywords.add(keyword);
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int i = 0; i < this.historyKeywords.size(); i++) {
            String value = this.historyKeywords.get(i);
            builder.append("\"")
                    .append(value)
                    .append("\"");
            if (i < this.historyKeywords.size() - 1) {
                builder.append(",");
            }
        }
        builder.append("]");
        // setItem is sent from the removeItem callback, so the write runs after the old value is
        // gone. The flow layout is not redrawn here; it picks up the change when history is reread
        // on resume.
        this.webView.evaluateJavascript("window.localStorage.removeItem('index_history_search')", ignored -> persistHistory(builder, ignored));
    }

    /**
     * result is the unused outcome of removeItem. The array text is stored as one string value,
     * which is why parseHistory has to unwrap it.
     */
    private void persistHistory(StringBuilder builder, String result) {
        // 以转义后的字符串字面量写入，避免关键字中的引号破坏脚本
        this.webView.evaluateJavascript("window.localStorage.setItem('index_history_search'," + JSONObject.quote(builder.toString()) + ");", SearchActivity::onHistorySaved);
    }

    private static void onHistorySaved(String result) {
        //keep empty
    }

    /**
     * Clears the screen, the in-memory list and storage together. pendingKeyword is reset so a
     * later resume does not bring back a tag from the cleared list.
     */
    private void clearHistory() {
        this.pendingKeyword = "";
        this.historyContainer.setVisibility(View.GONE);
        this.historyKeywords.clear();
        this.historyFlowLayout.clearTags();
        this.webView.evaluateJavascript("window.localStorage.removeItem('index_history_search')", SearchActivity::onHistoryCleared);
    }

    private static void onHistoryCleared(String result) {
        //keep empty
    }

    /**
     * Returns early once loading is already gone, so the list is made visible only on the first
     * call.
     */
    private void hideLoading() {
        if (null == loadingView) {
            return;
        }
        if (View.GONE == loadingView.getVisibility()) {
            return;
        }
        this.loadingView.setVisibility(View.GONE);
        if (null != this.hotSearchList) {
            this.hotSearchList.setVisibility(View.VISIBLE);
        }
    }

    Rect visibleRect = new Rect();
    /**
     * Visible height at the last change; it starts at 0, so the first layout pass counts as a
     * change.
     */
    int lastWindowHeight;

    /**
     * Treats a visible window height within a quarter of the root height as the keyboard being
     * closed. Example: with a 2000 px root and 1900 px visible, the difference of 100 is at most
     * 500, so hideKeyboard runs; with 1200 px visible the difference is 800 and the keyboard is
     * taken as open. Only a changed height causes work, including a fresh layout request.
     */
    private void onLayoutChanged() {
        this.rootLayout.getWindowVisibleDisplayFrame(this.visibleRect);
        int windowHeight = this.visibleRect.bottom - this.visibleRect.top;
        int screenHeight = this.rootLayout.getHeight();
        if (windowHeight != this.lastWindowHeight) {
            int diff = screenHeight - windowHeight;
            if (diff <= (screenHeight / 4)) {
                // 小于 1/4 屏幕，说明键盘刚收起
                Logger.i(" 键盘隐藏，恢复原高度");
                if (null != this.searchTitleBar) {
                    this.searchTitleBar.hideKeyboard();
                }
            }
            this.rootLayout.requestLayout();
            this.lastWindowHeight = windowHeight;
        }
    }

    private void onSearchButtonClick(View view) {
        // Ignores repeated taps that CommonUtil counts as a fast double click.
        if (CommonUtil.isFastDoubleClick(searchButtonContainer)) {
            return;
        }
        String keyword = searchTitleBar.getSearchKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            this.search(keyword);
        }
    }

    /**
     * Returning false leaves the touch to the scroll view, so scrolling still works while the
     * keyboard is dismissed.
     */
    private boolean onContentTouch(View view, MotionEvent motionEvent) {
        this.searchTitleBar.hideKeyboard();
        return false;
    }

    private void onClearClick(View view) {
        if (CommonUtil.isFastDoubleClick(this.clearHistoryButton)) {
            return;
        }
        this.clearHistory();
    }

    /**
     * Keyword of the last tapped history tag, waiting for onResume to put it back into the search
     * bar.
     */
    private String pendingKeyword = "";

    private void onTagClick(SearchKeywords searchKeywords) {
        // A null tag is treated as an empty keyword and ignored.
        String keyword = searchKeywords == null ? "" : searchKeywords.getKeyword();
        if (!TextUtils.isEmpty(keyword)) {
            this.pendingKeyword = keyword;
            this.search(keyword);
        }
    }

}
