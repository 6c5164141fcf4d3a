/*
 * Full-screen search dialog that reads a module key and a default keyword from its arguments, then
 * shows search history and hot-search tags for that module. onCreateDialog builds the window,
 * inflates the layout, binds the views and starts loading history from HistoryManager and hot
 * searches from HomeApi; their callbacks fill the two flow layouts. A search can come from the
 * keyboard's search action or from a tapped tag. Both paths end in performSearch, which notifies
 * keywordListener and dismisses the dialog a second later through uiHandler. searchSubmitted
 * records that a search ran, so onDismiss can skip releasing the keyboard.
 */
package cn.calsaza.uikit.ui.home.dialog;

import net.ApiError;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.function.util.CommonUtil;
import cn.calsaza.nativeui.server.resp.HotSearchResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.ui.widget.flow.HistorySearchTag;
import cn.calsaza.uikit.ui.widget.flow.HotSearchTag;
import cn.calsaza.uikit.ui.widget.flow.MultiLineFlowLayout;

import api.HomeApi;

import java.util.List;

import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import core.HistoryManager;
import app.core.StatusBarHelper;

import app.common.LanguagePrefs;

import tab.util.KeyboardUtil;

import handler.WeakHandler;

import callback.ResultCallback;

import callback.OnItemClickListener;

/**
 * 搜索弹窗
 */
public class SearchDialogFragment extends BaseDialogFragment {

    private EditText searchInput;
    private TextView titleText;
    private MultiLineFlowLayout historyLayout;
    private MultiLineFlowLayout hotSearchLayout;
    private ImageView backButton;
    private ImageView clearButton;
    private ImageView clearHistoryButton;
    /** 搜索历史标题 */
    private TextView historyLabel;
    /** 历史搜索标题文本 */
    private String historyTitle;
    /** 热搜标题文本 */
    private String hotTitle;
    /**
     * Main-looper handler used to post the delayed dismiss; onDestroy removes pending posts and
     * sets it to null.
     */
    private FragmentHandler uiHandler;
    /** 搜索模块标识 */
    private String module;
    /** 默认搜索关键词 */
    private String defaultKeyword;
    /**
     * Set in onCreate and used for tag creation, HomeApi and keyboard release.
     */
    private Context context;
    /** 搜索提交状态标记 (用于判断是否需要释放键盘) */
    private boolean searchSubmitted = false;
    /** 热搜API请求 */
    private HomeApi hotSearchRepository;
    /** 关键词选择监听器 */
    private OnKeywordSelectListener keywordListener;
    /**
     * Content area whose top margin is set to the status bar height in bindRootView.
     */
    private ViewGroup container;

    /**
     * 关键词选择监听器接口
     */
    public interface OnKeywordSelectListener {
        /**
         * Called with the chosen keyword before the dialog closes; an empty keyword never reaches
         * it.
         */
        void onKeywordSelected(String keyword);
    }

    @Override
    protected void bindRootView(View root) {
        super.bindRootView(root);

        backButton = root.findViewById(IdRes.j1);
        // The back button dismisses the dialog while allowing state loss.
        backButton.setOnClickListener(this::onLayoutChanged);
        clearButton = root.findViewById(IdRes.X1);
        clearButton.setOnClickListener(this::onClearInput);
        searchInput = root.findViewById(IdRes.h0);
        // The field starts with focus and focusability switched off; focusInput turns both back on
        // after a delay.
        hideKeyboard();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button shows only while the field contains text.
                boolean b = TextUtils.isEmpty(searchInput.getText().toString());
                clearButton.setVisibility( b ? View.GONE : View.VISIBLE);
            }
        });
        // Makes the keyboard's action key a search key and keeps the editor out of fullscreen
        // extract mode.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchInput.setOnEditorActionListener(this::onEditorAction);
        // A preset keyword is put in the field with the cursor at its end; this setText also fires
        // afterTextChanged, which shows the clear button.
        if(!TextUtils.isEmpty(defaultKeyword)){
            searchInput.setText(defaultKeyword);
            searchInput.setSelection(defaultKeyword.length());
        }
        // 延迟聚焦输入框
        searchInput.postDelayed(this::focusInput, 200);
        historyLabel = root.findViewById(IdRes.de);
        clearHistoryButton = (ImageView) findView(root, IdRes.L1);
        clearHistoryButton.setOnClickListener(this::onClearHistory);
        titleText = root.findViewById(IdRes.ie);
        titleText.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        historyLayout = root.findViewById(IdRes.F0);
        // History tags are limited to four lines in their flow layout.
        historyLayout.setMaxLineCount(4);
        hotSearchLayout = root.findViewById(IdRes.H0);
        container = root.findViewById(IdRes.R6);
        // The cast requires the host activity to be a BaseActivity; the margin keeps the content
        // below the status bar.
        if(getActivity() != null) {
            ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).topMargin = ((BaseActivity) getActivity()).getStatusBarHeight();
        }
    }

    /**
     * 主动聚焦输入框 (主动唤起软键盘)
     */
    private void focusInput() {
        if(searchInput != null) showKeyboard();
    }

    /**
     * 主动唤起软键盘
     */
    private void showKeyboard() {
        // Focusability has to be restored because hideKeyboard turned it off; focus is requested
        // first so the keyboard has a target view.
        if(searchInput != null){
            searchInput.setFocusableInTouchMode(true);
            searchInput.setFocusable(true);
            searchInput.requestFocus();
            searchInput.findFocus();
            KeyboardUtil.showKeyboard(searchInput);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        if(searchInput != null){
            // Turning off touch focusability as well stops a tap from refocusing the field until
            // showKeyboard restores it.
            searchInput.clearFocus();
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
            KeyboardUtil.hideKeyboardForView(searchInput);
        }else{
            // Without the input view, the keyboard is hidden through the dialog instead.
            KeyboardUtil.hideKeyboardForDialog(getDialog());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        Bundle bundle = getArguments();
        // Missing arguments give an empty module and keyword rather than null.
        this.module = bundle == null ? "" : bundle.getString("SearchDialogFragment.module", "");
        this.defaultKeyword = bundle == null ? "" : bundle.getString("SearchDialogFragment.defaultKeyword", "");
        historyTitle = getString(StringRes2.B0);
        hotTitle = getString(StringRes2.K2);
        // HomeApi and the handler are created here because onCreate runs before onCreateDialog,
        // which starts the loads that use them.
        hotSearchRepository = new HomeApi(context);
        uiHandler = new FragmentHandler(Looper.getMainLooper(), this);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog ;
        // Without an attached activity the base dialog is used; otherwise a Dialog is built on the
        // activity with style c.
        if(getActivity() == null){
            dialog = super.onCreateDialog(savedInstanceState);
        }else{
            dialog = new Dialog(getActivity(), StyleRes.c);
        }
        // This must run before setContentView, because window features cannot be requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewGroup container = null;
        Window window = dialog.getWindow();
        if(window != null){
            // The decor view only supplies layout params for inflation, since attachToRoot is
            // false.
            container = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.windowAnimations = -1;
            window.setAttributes(params);
            StatusBarHelper.setWindowTransparent(window);
        }
        View root = LayoutInflater.from(getActivity()
        ).inflate(LayoutRes2.e0 , container , false);
        // Views are bound before loading starts so that the callbacks find their layouts assigned.
        bindRootView(root);
        loadData();
        loadSearchConfig();
        dialog.setContentView(root);
        // Neither the back key nor an outside touch closes the dialog; the back button view and
        // performSearch dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.uiHandler != null){
            // Removes a pending delayed dismiss so it cannot run after the fragment is destroyed.
            this.uiHandler.removeCallbacksAndMessages(null);
            this.uiHandler = null;
        }
    }

    private void loadData() {
        loadHistory();
        loadHotSearch();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // 未提交搜索时释放键盘资源
        if (keyboardVisible && !searchSubmitted) {
            KeyboardUtil.releaseKeyboard(context);
        }
    }

//============================= 视图事件 =============================
    /**
     * 清空输入内容
     */
    private void onClearInput(View v) {
        // Clearing the Editable in place fires the TextWatcher, which hides the clear button;
        // setText("") is the fallback.
        if(searchInput.getEditableText() != null){
            searchInput.getEditableText().clear();
        }else{
            searchInput.setText("");
        }
    }

    private void onLayoutChanged(View v) {
        dismissAllowingStateLoss();
    }

    /**
     * 输入框编辑事件 (回车/搜索按钮)
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other editor actions are ignored, and returning false also lets the default action
        // handling run.
        if(EditorInfo.IME_ACTION_SEARCH == actionId){
            String content = searchInput.getText().toString();
            KeyboardUtil.hideKeyboardForView(searchInput);
            // The raw input is saved to history even when empty, and an empty field then searches
            // defaultKeyword instead.
            HistoryManager.getInstance().saveHistory(module, content);
            performSearch(TextUtils.isEmpty(content) ? defaultKeyword : content);
        }
        return false;
    }

    /**
     * 标签点击事件
     */
    private void onTagSelected(int view, int index, String item) {
        // A tag tap skips the history save and searches the tag text directly.
        performSearch(item);
    }

    /**
     * 清空历史记录
     */
    private void onClearHistory(View v) {
        // Stored history for this module is cleared and the section is hidden at once, without
        // reloading.
        if(CommonUtil.isFastClick(clearHistoryButton))return;
        HistoryManager.getInstance().clearHistory(module);
        historyLayout.removeAllViews();
        historyLabel.setVisibility(View.GONE);
        clearHistoryButton.setVisibility(View.GONE);
    }
/* ================ 事件结束 ================ */

/* ===================== 不同类型标签数据显示 =====================*/
    /**
     * 显示历史搜索标签
     */
    public void showHistoryTags(List<String> items, OnItemClickListener<String> l) {
        // This depends on the context set in onCreate; empty strings are skipped, and a null or
        // empty list leaves existing tags in place.
        if(context == null || items == null || items.isEmpty()) return;
        historyLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            String s = items.get(i);
            if(!TextUtils.isEmpty(s)){
                historyLayout.addView(HistorySearchTag.create(context, s, l));
            }
        }
    }

    /**
     * 显示热门搜索标签
     */
    public void showHotTags(List<HotSearchResp> items, OnItemClickListener<String> l) {
        // A null or empty result keeps any tags already shown, and onSuccess still makes the
        // layout visible afterwards.
        if(items == null || items.isEmpty()) return;
        hotSearchLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            HotSearchResp it = items.get(i);
            if(it != null){
                hotSearchLayout.addView(HotSearchTag.create(context, it, l));
            }
        }
    }

    /**
     * 执行搜索并通知监听器
     * @param keyword 搜索关键词
     */
    private void performSearch(String keyword) {
        // An empty keyword returns before searchSubmitted is set, so the dialog stays open.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        searchSubmitted = true;
        //主动关闭软键盘
        KeyboardUtil.hideKeyboard(searchInput);
        if (keywordListener != null) keywordListener.onKeywordSelected(keyword);
        // Dismissal waits 1000 ms after the listener runs; allowing state loss lets it go ahead
        // even after the state has been saved.
        uiHandler.postDelayed(SearchDialogFragment.this::dismissAllowingStateLoss , 1000);
    }
    /**
     * 加载搜索历史
     */
    private void loadHistory(){
        // HistoryManager hands the module's stored tags to onHistoryLoaded.
        HistoryManager.getInstance().loadHistory(module , this::onHistoryLoaded);
    }

    /**
     * 加载热搜
     */
    private void loadHotSearch() {
        hotSearchRepository.getHotSearch(module ,new ResultCallback<List<HotSearchResp>, ApiError>(){
            @Override
            public void onSuccess(List<HotSearchResp> data) {
                // Skips binding if the layout field has not been assigned when the response
                // arrives.
                if(hotSearchLayout == null) return;
                showHotTags(data, SearchDialogFragment.this::onTagSelected);
                hotSearchLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(ApiError e) {
                // A failed request hides the whole hot-search area.
                if(hotSearchLayout != null) hotSearchLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载搜索配置文本
     */
    private void loadSearchConfig() {
        // Site config comes from LanguagePrefs; when it is absent, the history title stays as the
        // string resource set in onCreate.
        TextSiteConfigResp textSiteConfigResp = LanguagePrefs.getSiteConfig(context);
        if(textSiteConfigResp == null) return;
        /* 历史标题 */
        historyTitle = textSiteConfigResp.getTextHistorySearch();

    }

    /**
     * 历史搜索加载完毕
     * @param tags 历史搜索列表
     */
    private void onHistoryLoaded(List<String> tags) {
        // tags must be non-null here; an empty list hides the layout, label and clear button
        // together.
        if(tags.isEmpty()){
            historyLayout.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            showHistoryTags(tags, SearchDialogFragment.this::onTagSelected);
        }
    }

    /**
     * 主线程Handler (用于延迟关闭弹窗)
     */
    static class FragmentHandler extends WeakHandler<SearchDialogFragment>{

        FragmentHandler(@NonNull Looper looper, @NonNull SearchDialogFragment o) {
            super(looper, o);
        }
        /**
         * Nothing is handled here because only Runnables are posted to this handler, and they run
         * without passing through handleMessage.
         */
        @Override
        protected void handleMessage(SearchDialogFragment o, @NonNull Message msg) {
        }
    }
}
