/*
 * Shows a centred report dialog for a piece of content. The user picks a category from a
 * drop-down, may add a contact and a description of up to 100 characters, and submits the report
 * through ReportRepository. onCreate reads the arguments written by newInstance, and
 * onCreateDialog then inflates the layout, wires views and listeners in bindRootView, swaps in
 * site-configured texts where they exist, and sizes the window. Submitting works only after a
 * category is chosen. The repository callback shows a toast and closes the dialog, and every close
 * path hides both keyboards first.
 */
package cn.calsaza.uikit.ui.friendcircle.dialog;

import net.ApiError;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.calsaza.nativeui.server.resp.MultiLanguageTextResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.base.BaseDialogFragment;
import cn.calsaza.uikit.model.ReportInfo;

import com.google.gson.Gson;

import api.ReportRepository;

import app.common.DensityUtil;
import app.common.DrawableUtils;
import app.common.LanguagePrefs;

import res.ArrayRes;
import app.res.dimens.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StringRes2;
import app.res.dimens.StyleRes;

import java.util.Arrays;
import java.util.List;

import popup.CategoryPickerDialog;

import tab.util.KeyboardUtil;

import callback.ResultCallback;

public class ReportDialogFragment extends BaseDialogFragment {

    /**
     * Parcelable report target. When it is null the title falls back to the anonymous text and a
     * submit tap sends nothing.
     */
    private ReportInfo reportInfo;
    /**
     * Comes from the allowCancel argument of newInstance and only picks the dimmed or plain dialog
     * theme in onCreateDialog.
     */
    private boolean allowDim = false;

    private Context context;
    private TextView titleView;
    private EditText contactEdit;
    private TextView categoryView;
    private EditText contentEdit;
    private TextView submitView;

    /**
     * Module name sent with each report to the repository. It is an empty string when the argument
     * is absent.
     */
    private String module;
    private String someoneTitleFormat;
    private String anonymousTitle;

    @Override
    public void dismissAllowingStateLoss() {
        // The keyboard must be closed when DialogFragment is closed.
        KeyboardUtil.hideKeyboard(contactEdit);
        KeyboardUtil.hideKeyboard(contentEdit);
        super.dismissAllowingStateLoss();
    }

    @Override
    protected void bindRootView(View rootView) {
        super.bindRootView(rootView);

        // close
        ImageView closeView = rootView.findViewById(IdRes.iv_close);
        // The close icon only calls dismissAllowingStateLoss, so the keyboards are hidden before
        // the dialog goes away.
        closeView.setOnClickListener(this::onLayoutChanged);

        // title
        titleView = rootView.findViewById(IdRes.tv_title);
        // A null reportInfo or an empty username selects the anonymous title. Otherwise the
        // username fills the placeholder of the someone-title format.
        String nickname = reportInfo == null ? "" : reportInfo.getUsername();
        if (TextUtils.isEmpty(nickname)) {
            titleView.setText(anonymousTitle);
        } else {
            titleView.setText(String.format(someoneTitleFormat, nickname));
        }

        // content
        TextView contentView = rootView.findViewById(IdRes.tv_content);
        contentView.setText(reportInfo == null ? "" : reportInfo.getContent());

        // contact
        contactEdit = rootView.findViewById(IdRes.et_contact);
        // Hidden at bind time so the dialog opens without the soft keyboard. A tap on the field
        // brings it up through onContactClick.
        KeyboardUtil.hideKeyboard(contactEdit);
        contactEdit.setOnClickListener(this::onContactClick);
        contactEdit.setOnEditorActionListener(this::onContactEditorAction);

        // content
        TextView counterView = rootView.findViewById(IdRes.tv_count);
        // The counter starts at zero characters, and the watcher below refreshes it after every
        // edit.
        counterView.setText(DrawableUtils.resolveStringWithArgs(context, StringRes2.report_content_count, 0));

        contentEdit = rootView.findViewById(IdRes.et_content);
        KeyboardUtil.hideKeyboard(contentEdit);
        // IME_FLAG_NO_EXTRACT_UI | IME_FLAG_NO_FULLSCREEN | IME_ACTION_DONE
        contentEdit.setImeOptions(301989894);
        contentEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        contentEdit.addTextChangedListener(new TextWatcher() {
            private String content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole field rather than the edited range, so the counter always shows
                // the full length.
                content = contentEdit.getText().toString();
                int totalCount = content.length();
                counterView.setText(DrawableUtils.resolveStringWithArgs(context, StringRes2.report_content_count, totalCount));
                // Caps the text at 100 characters. setText re-enters this watcher synchronously:
                // pasting 120 characters first shows 120, the nested call then shows 100, and the
                // cursor is moved to the end.
                if (content.length() > 100) {
                    contentEdit.setText(content.substring(0, 100));
                    contentEdit.setSelection(100);
                }
            }
        });
        contentEdit.setOnClickListener(this::onContentClick);
        contentEdit.setOnEditorActionListener(this::onContentEditorAction);

        categoryView = rootView.findViewById(IdRes.tv_category);
        categoryView.setOnClickListener(this::onCategoryClick);
        // Category labels come from a string-array resource, and the picker is rebuilt each time
        // the root view is bound.
        List<String> categoryList = Arrays.asList(context.getResources().getStringArray(ArrayRes.report_categories));
        categoryDialog = new CategoryPickerDialog(context);
        categoryDialog.setItems(categoryList);
        categoryDialog.setOnItemSelectedListener(this::onCategorySelected);
        submitView = rootView.findViewById(IdRes.tv_submit);
        submitView.setOnClickListener(this::onSubmitClick);
    }

    private CategoryPickerDialog categoryDialog;

    /**
     * The IME Next action on the contact field moves the keyboard to the content field. Returning
     * false leaves the event unconsumed, so the editor's default handling still runs.
     */
    private boolean onContactEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_NEXT == actionId) {
            KeyboardUtil.showKeyboard(contentEdit);
        }
        return false;
    }

    /**
     * The Done action only hides the keyboard, and the dialog stays open.
     */
    private boolean onContentEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            KeyboardUtil.hideKeyboard(contentEdit);
        }
        return false;
    }

    private void onContactClick(View view) {
        KeyboardUtil.showKeyboard(contactEdit);
    }
    private void onContentClick(View view) {
        KeyboardUtil.showKeyboard(contentEdit);
    }
    private void onCategoryClick(View view) {
        // Opens the picker as a drop-down anchored under the category field, offset 2 dp downward.
        categoryDialog.showAsDropDown(categoryView, 0, DensityUtil.dpToPx(context, 2));
    }
    private boolean categorySelected = false;
    /**
     * Only the item's text is used. This is the only place categorySelected turns true, and the
     * submit button switches to its active background here.
     */
    private void onCategorySelected(int position, int originalPosition, Object item) {
        categoryView.setText(String.valueOf(item));
        categoryDialog.dismiss();
        categorySelected = true;
        submitView.setBackground(DrawableUtils.getDrawable(context, DrawableRes2.bg_report_submit));
    }
    private void onSubmitClick(View view) {
        // Taps before a category is chosen, or while reportInfo is null, do nothing. The contact
        // and content fields may be empty.
        if (categorySelected) {
            String category = categoryView.getText().toString();
            String content = contentEdit.getText().toString();
            String contact = contactEdit.getText().toString();
            if (reportInfo != null) {
                submitReport(reportInfo.getInfoId(), category, content, contact);
            }
        }
    }

    /**
     * The allowCancel flag is stored under the allowDim key and only chooses the dimmed theme.
     * These keys must match the ones read in onCreate.
     */
    public static ReportDialogFragment newInstance(String module, ReportInfo reportInfo, boolean allowCancel) {
        ReportDialogFragment dialogFragment = new ReportDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("ReportDialogFragment.reportInfo", reportInfo);
        args.putBoolean("ReportDialogFragment.allowDim", allowCancel);
        args.putString("ReportDialogFragment.module", module);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }
    
    private void applySiteTexts() {
        // Parses the stored multi-language JSON with Gson. If it yields no response or no site
        // config, the resource texts set in bindRootView stay. This method must run after
        // bindRootView because it writes to the views bound there.
        String json = LanguagePrefs.getMultiLanguageJson(context);
        Gson gson = new Gson();
        MultiLanguageTextResp resp = gson.fromJson(json, MultiLanguageTextResp.class);
        TextSiteConfigResp cfg = (resp == null) ? null : resp.getSiteConfig();
        if (cfg == null) return;

        String nickname = reportInfo == null ? "" : reportInfo.getUsername();
        // Unlike bindRootView, this applies the config's title format even when the nickname is
        // empty, passing an empty string in its place.
        titleView.setText(String.format(cfg.getTextReportSomeOneVideo(), nickname));
        categoryView.setHint(cfg.getTextSelectReportCategory());
        contactEdit.setHint(cfg.getTextFillInContactPhone());
        contentEdit.setHint(cfg.getTextFillInReportHint());
        submitView.setText(cfg.getTextSubmit());
    }
    
    private void submitReport(String id, String category, String content, String contact) {
        ReportRepository reportService = new ReportRepository(context);
        // Stays disabled until the repository answers, so repeated taps cannot send duplicate
        // reports. Both callbacks enable it again and then close the dialog.
        submitView.setEnabled(false);
        reportService.submit(module, id, category, content, contact, new ResultCallback<String, ApiError>() {
            @Override
            public void onFail(ApiError error) {
                submitView.setEnabled(true);
                // A null error produces an empty toast.
                String msg = error == null ? "" : error.getErrorMessage();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }

            @Override
            public void onSuccess(String data) {
                submitView.setEnabled(true);
                // The server's reply text becomes the success toast, or an empty one if the reply
                // is empty.
                String msg = TextUtils.isEmpty(data) ? "" : data;
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity serves as the context for resources, toasts and the repository. onCreate
        // runs before onCreateDialog, so these fields and the parsed arguments are ready when the
        // views are bound.
        context = getActivity();
        
        someoneTitleFormat = getString(StringRes2.report_title_someone);
        anonymousTitle = getString(StringRes2.report_title);
        
        // Get passed parameters
        Bundle arguments = getArguments();
        reportInfo = arguments == null ? null : arguments.getParcelable("ReportDialogFragment.reportInfo");
        allowDim = arguments != null && arguments.getBoolean("ReportDialogFragment.allowDim", false);
        // Missing arguments leave reportInfo null, allowDim false and module empty.
        module = arguments != null ? arguments.getString("ReportDialogFragment.module", "") : "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog;
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            // allowDim chooses between the two report dialog themes. Without an activity the base
            // class creates the dialog.
            dialog = new Dialog(getActivity(), allowDim ? StyleRes.ReportDialogDim : StyleRes.ReportDialog);
        }
        ViewGroup decorView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            decorView = (ViewGroup) window.getDecorView();
            final WindowManager.LayoutParams attr = window.getAttributes();
            // Window animation style
            attr.windowAnimations = StyleRes.ReportDialogAnimation;
        }
        // The decor view is used only to build layout params. attachToRoot is false, and
        // setContentView attaches the view below.
        View rootView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.dialog_report, decorView, false);
        bindRootView(rootView);

        // Runs after bindRootView because it overwrites the title, hints and submit text on views
        // bound there.
        applySiteTexts();
        
        setupTouchListener(dialog, contentEdit);

        dialog.setContentView(rootView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Window size and position are applied after the content is set.
        configureWindow(dialog);
        return dialog;
    }

    private void configureWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        final WindowManager.LayoutParams attr = window.getAttributes();
        // The position of the window
        attr.gravity = Gravity.CENTER;
        // The width of the window
        attr.width = DensityUtil.dpToPx(context, 300);
        // The height of the window
        attr.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Relative to attr.gravity
        // Offset in the y direction (unit: pixels)
        attr.y = -DensityUtil.dpToPx(context, 30);
        // Mask color transparency (0.0-1.0)
        attr.dimAmount = 0.47f;
        window.setAttributes(attr);
    }

    private void onLayoutChanged(View v) {
        dismissAllowingStateLoss();
    }
}
