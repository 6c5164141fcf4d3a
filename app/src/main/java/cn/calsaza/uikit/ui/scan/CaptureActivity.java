package cn.calsaza.uikit.ui.scan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import res.R;

/**
 * 扫一扫：交给手机上的扫码应用（ZXing 的扫码 Intent：com.google.zxing.client.android.SCAN），
 * 以请求码 {@value #REQUEST_CODE} 返回扫到的内容 {@value #EXTRA_RESULT}，以及是否为商品条码
 * {@value #EXTRA_IS_BAR_CODE}（一维码；二维码为 false）。没有扫码应用时提示并取消。
 */
public class CaptureActivity extends FragmentActivity {

    public static final int REQUEST_CODE = 997;
    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_IS_BAR_CODE = "isBarCode";

    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    private static final int REQUEST_SCAN = 1;
    /** 二维码的格式名，其余为一维码（商品条码等） */
    private static final Set<String> TWO_D_FORMATS = new HashSet<>(Arrays.asList(
            "QR_CODE", "DATA_MATRIX", "AZTEC", "PDF_417", "MAXICODE"));

    public static void start(Activity activity) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, CaptureActivity.class), REQUEST_CODE);
        }
    }

    public static void startScan(Activity activity) {
        start(activity);
    }

    public static void launch(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            fragment.startActivityForResult(new Intent(fragment.getActivity(), CaptureActivity.class), REQUEST_CODE);
        }
    }

    public static void launchForResult(Fragment fragment) {
        launch(fragment);
    }

    public static void open(Fragment fragment) {
        launch(fragment);
    }

    public static void startScanForFragment(Fragment fragment) {
        launch(fragment);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            startActivityForResult(new Intent(ACTION_SCAN), REQUEST_SCAN);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), R.string.scan_no_app, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) {
            return;
        }
        String content = data == null ? null : data.getStringExtra("SCAN_RESULT");
        if (resultCode != RESULT_OK || TextUtils.isEmpty(content)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        String format = data.getStringExtra("SCAN_RESULT_FORMAT");
        Intent result = new Intent();
        result.putExtra(EXTRA_RESULT, content);
        result.putExtra(EXTRA_IS_BAR_CODE, !TextUtils.isEmpty(format) && !TWO_D_FORMATS.contains(format));
        setResult(RESULT_OK, result);
        finish();
    }
}
