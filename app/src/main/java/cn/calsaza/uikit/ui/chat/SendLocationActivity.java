/*
 * Subclasses only supply the map type; everything else lives here. onCreate reads the position,
 * onRelease builds the views with send disabled, and onPrepare either shows the failure text or
 * starts one location lookup. A successful lookup becomes the only row, already selected and
 * sendable. Sending passes the coordinates to KumanMsgKit as strings and closes the screen.
 * Missing consent, empty coordinates and unparsable coordinates all end in the failure text.
 */
package cn.calsaza.uikit.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import app.common.AppPreferences;
import app.core.LocationManager;
import callback.ResultCallback;
import cn.calsaza.nativeui.common.kumanIM.KumanMsgKit;
import cn.calsaza.uikit.base.BaseActivity;
import cn.calsaza.uikit.databinding.ActivitySendLocationBinding;
import cn.calsaza.uikit.model.Location;
import cn.calsaza.uikit.model.LocationInfo;
import cn.calsaza.uikit.ui.chat.adapter.SendLocationAdapter;
import net.ApiError;
import res.R;

/**
 * Base of the chat's send-location screens: locates the user with the map SDK of the subclass
 * (through LocationManager), lists the place found (preselected), and sends the chosen place to
 * the chat as a location message at the position the chat gave. Location waits for privacy
 * consent; the chat asks for the location permission before opening it.
 */
abstract class SendLocationActivity extends BaseActivity {

    static final String EXTRA_POSITION = "SendLocationActivity.position";

    private ActivitySendLocationBinding binding;
    private SendLocationAdapter adapter;
    private Location selectedLocation;
    private int position;

    /**
     * 定位所用的地图 SDK：baidu、amap 或 google
     */
    abstract String mapType();

    /**
     * The screen class picks the subclass to open, and therefore the map type used for the lookup.
     */
    static void start(Activity activity, Class<? extends SendLocationActivity> screen, int position) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, screen);
        intent.putExtra(EXTRA_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an intent or the extra, the message goes to position 0.
        position = getIntent() == null ? 0 : getIntent().getIntExtra(EXTRA_POSITION, 0);
        binding = ActivitySendLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        onRelease();
        onPrepare();
    }

    @Override
    protected void onRelease() {
        binding.rootLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvSend.setEnabled(false);
        binding.tvSend.setOnClickListener(v -> sendLocation());
        adapter = new SendLocationAdapter(this);
        // A tap only changes the selection. The button becomes enabled only in showLocation, after
        // a place has been found.
        adapter.setOnItemClickListener((index, type, location) -> selectedLocation = location);
        binding.rvLocation.setLayoutManager(new LinearLayoutManager(this));
        binding.rvLocation.setAdapter(adapter);
    }

    @Override
    protected void onPrepare() {
        // Without consent no lookup is made at all, and the failure text is shown in its place.
        if (!AppPreferences.isPrivacyShown(this)) {
            showLocateFailed();
            return;
        }
        binding.tvLocateHint.setText(R.string.chat_locating);
        binding.tvLocateHint.setVisibility(View.VISIBLE);
        new LocationManager(this).locate(false, mapType(), new ResultCallback<LocationInfo, ApiError>() {
            @Override
            public void onSuccess(LocationInfo info) {
                showLocation(info);
            }

            @Override
            public void onFail(ApiError error) {
                showLocateFailed();
            }
        }, null);
    }

    private void showLocation(LocationInfo info) {
        // Coordinates arrive as strings; either being empty counts as a failed lookup.
        if (info == null || TextUtils.isEmpty(info.getLatitude()) || TextUtils.isEmpty(info.getLongitude())) {
            showLocateFailed();
            return;
        }
        Location location = new Location();
        // Falls back to the address when there is no place name, so the row and the message carry
        // a title whenever an address exists.
        location.setLocationName(TextUtils.isEmpty(info.getLocationName()) ? info.getAddress() : info.getLocationName());
        location.setAddress(info.getAddress());
        try {
            // "31.23" parses to 31.23. A value like "abc" throws NumberFormatException, and the
            // failure text is shown with send still disabled.
            location.setLatitude(Double.parseDouble(info.getLatitude()));
            location.setLongitude(Double.parseDouble(info.getLongitude()));
        } catch (NumberFormatException e) {
            showLocateFailed();
            return;
        }
        List<Location> locations = new ArrayList<>();
        locations.add(location);
        // 第一项默认选中
        adapter.setLocations(locations);
        // Also set in the field, so send works without a tap on the row.
        selectedLocation = location;
        binding.tvSend.setEnabled(true);
        binding.tvLocateHint.setVisibility(View.GONE);
    }

    private void showLocateFailed() {
        binding.tvLocateHint.setText(R.string.chat_locate_failed);
        binding.tvLocateHint.setVisibility(View.VISIBLE);
    }

    private void sendLocation() {
        if (selectedLocation == null) {
            return;
        }
        // Longitude comes before latitude in this call. The doubles are turned back into strings
        // by String.valueOf, so 121.47 becomes "121.47".
        KumanMsgKit.sendLocation(String.valueOf(selectedLocation.getLongitude()), String.valueOf(selectedLocation.getLatitude()),
                "", selectedLocation.getLocationName(), selectedLocation.getAddress(), position, false);
        finish();
    }
}
