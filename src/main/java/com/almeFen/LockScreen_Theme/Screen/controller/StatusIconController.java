/*
 * Shows Wi-Fi, cellular and battery icons in a status strip whose first three child views are the
 * icon ImageViews. start() registers a telephony signal listener and posts this Runnable on the
 * root view. run() refreshes the Wi-Fi and battery icons and posts itself again every
 * updateIntervalMs until stop() removes the callback and unregisters the listener. The cellular
 * icon is not polled; it changes only when the PhoneStateListener reports new signal strengths.
 */
package com.almeFen.LockScreen_Theme.Screen.controller;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almeFen.LockScreen_Theme.R;

public class StatusIconController implements Runnable {
    private static final String TAG = StatusIconController.class.getSimpleName();
    /**
     * Index 0 is the "off" icon and 1–5 are 0–4 bars; getWifiLevel asks for wifiIcons.length (6)
     * levels, so its 0–5 result indexes this array directly.
     */
    private static int[] wifiIcons = new int[]{
        R.drawable.ic_signal_wifi_off_black_24dp,
        R.drawable.ic_signal_wifi_0_bar_24dp,
        R.drawable.ic_signal_wifi_1_bar_24dp,
        R.drawable.ic_signal_wifi_2_bar_24dp,
        R.drawable.ic_signal_wifi_3_bar_24dp,
        R.drawable.ic_signal_wifi_4_bar_24dp,
    };

    /**
     * Five entries, matching the 0–4 range that getCellularLevel returns.
     */
    private static int[] cellularIcons = new int[]{
        R.drawable.ic_signal_cellular_0_bar_black_24dp,
        R.drawable.ic_signal_cellular_1_bar_black_24dp,
        R.drawable.ic_signal_cellular_2_bar_black_24dp,
        R.drawable.ic_signal_cellular_3_bar_black_24dp,
        R.drawable.ic_signal_cellular_4_bar_black_24dp
    };

    /**
     * Seven entries that getBatteryStatus indexes as 0–6; chargingIcons has the same length and
     * order, so one index picks the matching charging variant.
     */
    private static int[] batteryIcons = new int[]{
        R.drawable.ic_battery_20_black_24dp,
        R.drawable.ic_battery_30_black_24dp,
        R.drawable.ic_battery_50_black_24dp,
        R.drawable.ic_battery_60_black_24dp,
        R.drawable.ic_battery_80_black_24dp,
        R.drawable.ic_battery_90_black_24dp,
        R.drawable.ic_battery_full_black_24dp
    };
    private static int[] chargingIcons = new int[]{
        R.drawable.ic_battery_charging_20_black_24dp,
        R.drawable.ic_battery_charging_30_black_24dp,
        R.drawable.ic_battery_charging_50_black_24dp,
        R.drawable.ic_battery_charging_60_black_24dp,
        R.drawable.ic_battery_charging_80_black_24dp,
        R.drawable.ic_battery_charging_90_black_24dp,
        R.drawable.ic_battery_charging_full_black_24dp
    };
    /**
     * Delay in milliseconds between the self-reposting runs of run().
     */
    private static int updateIntervalMs = 300;
    private View rootView;
    private ImageView wifiIcon;
    private ImageView cellularIcon;
    private ImageView batteryIcon;
    /**
     * wifiInfo is replaced on every getWifiLevel call, while networkInfo is fetched once by
     * isWifiConnected and then reused.
     */
    WifiInfo wifiInfo = null;
    NetworkInfo networkInfo;
    private Context context;

    /**
     * The view becomes the root of the refresh loop and, when supported, must be a ViewGroup whose
     * children 0, 1 and 2 are the Wi-Fi, cellular and battery ImageViews.
     */
    public StatusIconController(View view) {
        this.rootView = view;
        context = view.getContext();
        initIconViews();
    }

    // The own status icons are only driven below API 21.
    private boolean isSupported() {
        return Build.VERSION.SDK_INT < 21 || rootView == null;
    }

    private void initIconViews() {
        if (!isSupported()) {
            return;
        }
        ViewGroup statusLayout = ((ViewGroup) rootView);
        wifiIcon = (ImageView) statusLayout.getChildAt(0);
        cellularIcon = (ImageView) statusLayout.getChildAt(1);
        batteryIcon = (ImageView) statusLayout.getChildAt(2);

    }

    private void startSignalListening() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    private void unregisterSignalListener() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }


    /**
     * The icon is made visible on every refresh, so it shows from the first run() onward.
     */
    private void updateWifiIcon() {
        wifiIcon.setVisibility(View.VISIBLE);
        int level = getWifiLevel();
        wifiIcon.setImageResource(wifiIcons[level]);
    }

    private void updateCellularIcon() {

    }

    /**
     * getBatteryStatus returns {icon index, charging flag}; the same index works for both arrays
     * because they have equal lengths.
     */
    private void updateBatteryIcon() {
        Object[] result = getBatteryStatus();
        int level = (int) result[0];
        boolean charging = (boolean) result[1];
        if (charging) {
            batteryIcon.setImageResource(chargingIcons[level]);
        } else {
            batteryIcon.setImageResource(batteryIcons[level]);
        }
    }

    /**
     * Removing pending callbacks before posting keeps a second start() from running two refresh
     * loops at once.
     */
    public void start() {
        if (!isSupported()) {
            return;
        }
        startSignalListening();
        rootView.removeCallbacks(this);
        rootView.post(this);
    }

    /**
     * Removing the callback ends the loop, because run() reposts itself only while it keeps
     * running.
     */
    public void stop() {
        if (!isSupported()) {
            return;
        }
        rootView.removeCallbacks(this);
        stopSignalUpdates();
        unregisterSignalListener();
    }

    @Override
    public void run() {
        updateWifiIcon();
        updateCellularIcon();
        updateBatteryIcon();
        // Rescheduling here keeps the icons refreshing every 300 ms until stop() cancels the
        // pending post.
        rootView.postDelayed(this, updateIntervalMs);
    }

    /**
     * The WifiInfo is read again on every call, so each refresh sees the current RSSI.
     */
    public int getWifiLevel() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiInfo = wifiManager.getConnectionInfo();
        // calculateSignalLevel maps the RSSI onto 0 to numLevels-1, here 0–5, the valid index
        // range of wifiIcons.
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), wifiIcons.length);
    }

    /**
     * The NetworkInfo is cached on first use.
     */
    private boolean isWifiConnected() {
        if (networkInfo == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        }
        return networkInfo.isConnected();
    }

    /**
     * A null receiver returns the current sticky battery intent without registering anything. A
     * FULL status counts as charging, so a full battery on the charger shows a charging icon.
     */
    public Object[] getBatteryStatus() {
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        if (level == -1 || scale == -1) {
            // Missing level or scale falls back to the middle icon: 7 / 2 = 3, the 60 % entry.
            return new Object[]{batteryIcons.length / 2, isCharging};
        }
        // The fraction is scaled onto 0–6 and truncated; for example level 45 of scale 100 gives
        // 0.45 × 6 = 2.7 → 2 (the 50 % icon), and 100 of 100 gives 6 (full).
        int levelIndex = (int) (((float) level / (float) scale) * (batteryIcons.length - 1));
        return new Object[]{levelIndex, isCharging};
    }

    public void stopSignalUpdates() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(signalListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Maps the GSM signal value to 0–4 bars: ≤2 or 99 → 0, 3–4 → 1, 5–7 → 2, 8–11 → 3, ≥12 → 4;
     * for example 10 gives 3.
     */
    public int getCellularLevel(int signalStrength) {
        int numLevels = 4;
        final int level;
        if (signalStrength <= 2 || signalStrength == 99)
            level = 0;
        else if (signalStrength >= 12)
            level = numLevels;
        else if (signalStrength >= 8)
            level = numLevels - 1;
        else if (signalStrength >= 5)
            level = numLevels - 2;
        else
            level = 1;

        return level;
    }

    /**
     * Registered by start() and unregistered by stop(); each callback sets the cellular icon
     * straight from the GSM strength.
     */
    private PhoneStateListener signalListener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signal) {
            super.onSignalStrengthsChanged(signal);
            cellularIcon.setVisibility(View.VISIBLE);
            cellularIcon.setImageResource(cellularIcons[getCellularLevel(signal.getGsmSignalStrength())]);
        }
    };
}
