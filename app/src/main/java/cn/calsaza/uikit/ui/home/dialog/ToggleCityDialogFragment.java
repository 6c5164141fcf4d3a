/*
 * Asks the user to confirm switching to a given site city and stores the choice. newInstance puts
 * the city into the fragment arguments, onCreate reads it back, and onCreateDialog builds a dimmed
 * window shifted above centre, binds the buttons and applies localized texts. Confirming writes
 * the city to several stores, clears the location city, posts a city-selection event and notifies
 * the optional callback; cancelling only notifies the callback.
 */
package cn.calsaza.uikit.ui.home.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.common.CityPrefs;
import app.common.CityCacheHelper;
import app.common.DensityUtil;
import app.common.LanguagePrefs;
import res.IdRes;
import res.LayoutRes2;
import app.res.dimens.StyleRes;

import cn.calsaza.nativeui.server.resp.SiteCityResp;
import cn.calsaza.nativeui.server.resp.TextSiteConfigResp;
import cn.calsaza.uikit.common.event.EventOnSelectCity;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ToggleCityDialogFragment extends DialogFragment {

    private Context context;
    private CityToggleCallback callback;

    private SiteCityResp cityInfo;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView checkCurrentCityView;
    private TextView toggleCityView;

    public ToggleCityDialogFragment() {

    }

    private void initData() {
        Bundle bundle = getArguments();
        // When there are no arguments an empty SiteCityResp is used, so the views still bind.
        cityInfo = bundle == null ? new SiteCityResp(): bundle.getParcelable("ToggleCityDialogFragment.mLocCity");

        context = getActivity();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog;
        if (getActivity() == null) {
            dialog = super.onCreateDialog(savedInstanceState);
        } else {
            dialog = new Dialog(getActivity(), StyleRes.dialog_theme);
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ViewGroup rootView = null;
        Window window = dialog.getWindow();
        if (window != null) {
            rootView = (ViewGroup) window.getDecorView();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.57f;
            // With centre gravity a negative y lifts the window, here by 60dp converted to pixels.
            lp.y = DensityUtil.dp2px(context, -60.0F);
            lp.windowAnimations = StyleRes.toggle_city_dialog_anim;
            window.setAttributes(lp);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View v = layoutInflater.inflate(LayoutRes2.dialog_toggle_city, rootView, false);
        bindViews(v);
        // Runs after bindViews because it writes into the button and title fields that bindViews
        // assigns.
        applyTexts();
        // Only outside taps are blocked; the back key can still cancel the dialog, and that path
        // does not call callback.onCancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);

        return dialog;
    }

    private void bindViews(View superView) {
        cancelButton = (TextView) superView.findViewById(IdRes.tv_cancel);
        cancelButton.setOnClickListener(v -> onCancelClick(v));

        confirmButton = (TextView) superView.findViewById(IdRes.tv_confirm);
        confirmButton.setOnClickListener(v -> onConfirmClick(v));

        TextView cityName = superView.findViewById(IdRes.tv_city_name);
        cityName.setText(cityInfo.getChineseName());
        checkCurrentCityView = superView.findViewById(IdRes.tv_title);
        toggleCityView = superView.findViewById(IdRes.tv_toggle_city);
    }

    private void onCancelClick(View view) {
        if (callback != null) {
            callback.onCancel();
        }
        dismissAllowingStateLoss();
    }

    private void onConfirmClick(View view) {
        // Every store is written before the event is posted and before the callback runs, so
        // handlers that read these stores see the new city; the location city is cleared to null.
        CityPrefs.saveSiteCity(context, cityInfo);
        String json = new Gson().toJson(cityInfo);
        CityPrefs.saveCity(context, json);
        CityCacheHelper.saveCity(context, json);
        CityCacheHelper.saveCityByKey(context, CityPrefs.getCityKey(), json);
        CityPrefs.saveLocationCity(context, null);
        EventBus.getDefault().post(new EventOnSelectCity(cityInfo, null));
        if (callback != null) {
            callback.onConfirm();
        }
        dismissAllowingStateLoss();
    }

    /**
     * Only the city goes into the arguments; the callback is set separately with setCallback.
     */
    public static ToggleCityDialogFragment newInstance(SiteCityResp cityInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("ToggleCityDialogFragment.mLocCity", cityInfo);

        ToggleCityDialogFragment fragment = new ToggleCityDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void applyTexts() {
        TextSiteConfigResp textConfig = LanguagePrefs.getSiteConfig(context);
        // With no site config, the texts from the layout remain.
        if (textConfig == null) {
            return;
        }

        confirmButton.setText(textConfig.getTextConfirm());
        cancelButton.setText(textConfig.getTextCancel());
        checkCurrentCityView.setText(textConfig.getTextCheckCurrentCity());
        toggleCityView.setText(textConfig.getTextToggleCity());
    }

    /**
     * The callback is held in a plain field and not in the arguments, so it is null after the
     * fragment is recreated unless it is set again.
     */
    public void setCallback(CityToggleCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    public interface CityToggleCallback {
        void onCancel();
        void onConfirm();
    }
}
