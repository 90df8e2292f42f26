/*
 * Shows the firmware version of the connected device. A device state callback registered in
 * initListener clears the state when the device is not found or disconnects, and requests the
 * version on connect. It also parses the version reply from device messages. Every event ends in
 * updateViews, which picks between showing the version, a latest-version message and a
 * not-connected message. The list adapter's row count follows versionItems.
 */
package link.zhidou.free.talk.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.databinding.ActivityOtaBinding;


public class OtaActivity extends BaseActivity {

    public ActivityOtaBinding binding;

    /**
     * Null when unknown, empty when the device reports all-zero parts, otherwise "a.b.c".
     */
    public String currentVersion;
    public List<VersionItem> versionItems;
    public OtaVersionAdapter versionAdapter;

    public final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceNotFound() {
            versionItems = null;
            currentVersion = null;

            updateViews();
        }

        @Override
        public void onDeviceConnected(String userId, BluetoothDevice device) {
            // Only sends the request; the reply arrives later through onDeviceMessage. The
            // updateViews call right after still sees no version, so it shows the latest-version
            // message until the reply comes.
            MApp.getDeviceDelegate().getDeviceVersion();

            updateViews();
        }

        @Override
        public void onDeviceDisConnected() {
            currentVersion = null;
            versionItems = null;

            updateViews();
        }

        @Override
        public void onDeviceBatteryChanged(int battery) {
            OnDeviceStateCallback.super.onDeviceBatteryChanged(battery);
        }

        @Override
        public void onDeviceMessage(byte[] msg) {
            // Version reply: flag byte, then three version parts; all zero means no version
            if (msg != null && msg.length >= 5
                    && msg[0] == -83) {
                // Java bytes are signed, so each part prints as a signed number; bytes 1, 2, 3
                // give "1.2.3". Messages that don't match still refresh the views below.
                if (msg[1] == 0 && msg[2] == 0 && msg[3] == 0) {
                    currentVersion = "";
                } else {
                    currentVersion = "" + msg[1] + "." + msg[2] + "." + msg[3];
                }
            }

            updateViews();
        }

        @Override
        public boolean onDeviceKeyDown(int keyCode) {
            return false;
        }

        @Override
        public boolean onDeviceKeyUp(int keyCode) {
            return false;
        }
    };

    public static void startSelf(Context c) {
        c.startActivity(new Intent(c, OtaActivity.class));
    }

    @Override
    public View getContentView() {
        coloredStatus(getResources().getColor(R.color.color_theme), false);

        binding = ActivityOtaBinding.inflate(getLayoutInflater());

        return binding.getRoot();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
    }

    @Override
    public void initView() {
        // Shows whatever version is held when the views are built; updateViews overwrites it on
        // the next device event.
        binding.tvCurOtaVersion.setText(currentVersion);

        binding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        versionAdapter = new OtaVersionAdapter();
        binding.rvContent.setAdapter(versionAdapter);

        binding.llytBack.setOnClickListener(v -> finish());
    }

    @Override
    public void release() {
        super.release();

        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
    }

    /**
     * Needs binding and versionAdapter from initView. While connected, a null or empty version
     * shows the latest-version text. The loading view is hidden in the two message branches but
     * left as is when a version is known.
     */
    public final void updateViews() {
        if (MApp.getDeviceDelegate().isDeviceConnected()) {
            if (TextUtils.isEmpty(currentVersion)) {
                binding.rvContent.setVisibility(View.GONE);
                binding.tvCurOtaVersion.setVisibility(View.GONE);
                binding.clytLoading.setVisibility(View.GONE);
                binding.tvError.setVisibility(View.VISIBLE);
                binding.tvError.setText(R.string.me_about_is_latest_version);
            } else {
                binding.rvContent.setVisibility(View.VISIBLE);
                binding.tvCurOtaVersion.setVisibility(View.VISIBLE);
                binding.tvError.setVisibility(View.GONE);
                binding.tvCurOtaVersion.setText(currentVersion);
            }
        } else {
            binding.rvContent.setVisibility(View.GONE);
            binding.tvCurOtaVersion.setVisibility(View.GONE);
            binding.clytLoading.setVisibility(View.GONE);
            binding.tvError.setVisibility(View.VISIBLE);
            binding.tvError.setText(R.string.device_not_connected);
        }

        versionAdapter.notifyDataSetChanged();
    }

    public class OtaVersionAdapter extends RecyclerView.Adapter<OtaVersionAdapter.VersionViewHolder> {

        /**
         * Formats as year.month.day-hour:minute in the default locale.
         */
        public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm", Locale.getDefault());

        @NonNull
        @Override
        public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return versionItems == null ? 0 : versionItems.size();
        }

        public class VersionViewHolder extends RecyclerView.ViewHolder {

            public VersionViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Per-row flags for whether a version is selected and whether it is upgrading.
     */
    public class VersionItem {
        public boolean selected = false;
        public boolean upgrading = false;
    }
}
