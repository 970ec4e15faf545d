/*
 * Main settings screen for the lock: it toggles the lock and slide-unlock switches, opens the
 * passcode, picture, style and wallpaper screens, and lists installed apps in a horizontal grid.
 * On view creation it asks for the draw-over-other-apps permission, wires the toolbar, row clicks,
 * sound controller and ads, then starts loading the app list, whose callback fills the grid after
 * layout. Each resume re-reads LockPreferences to refresh the style subtitle, the picture row and
 * both switches. Turning the lock on without a stored passcode first routes through a
 * style-specific setup fragment, whose listener enables the lock and starts LockScreenService.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.helper.BannerAdBuilder;
import com.ads.helper.nativead.NativeAdBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Main_Activity_1;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.LockScreenService;
import com.almeFen.LockScreen_Theme.Screen.image.AppLoader;
import com.almeFen.LockScreen_Theme.Screen.image.AppLoader.AppInfo;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;
import com.almeFen.LockScreen_Theme.Screen.sound.SoundController;

import java.util.List;

/**
 * Acts as the click listener for every settings row registered in setupClickListeners; the two
 * checkboxes inside those rows get their own listeners.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private static final String TAG                   = HomeFragment.class.getSimpleName();
    private static final int    PERMISSION_REQUEST_CODE=  6553;
    /**
     * Request code for the overlay settings screen; onActivityResult matches it to decide whether
     * to ask again.
     */
    private static final int    OVERLAY_REQUEST_CODE      = 321;
    /**
     * Shows the current lock style name; found in setupViews and rewritten in onResume, which runs
     * after onViewCreated, so the field is set by then.
     */
    TextView    subTitle;
    private AdView adView;

    /**
     * Holds the icon and title views of one item_app row so binding doesn't search the layout each
     * time.
     */
    private static class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView title;

        public AppViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
        }
    }

    /**
     * Fetched in setupViews and used by onClick to play the sound on each row tap.
     */
    private SoundController soundController = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_layout, container, false);
    }


    /**
     * Loads a banner into fl_ad_bannerh, a separate container from the native ad's fl_ad_banner.
     */
    private void loadAdBanner(View view) {
        FrameLayout adMobContainer = view.findViewById(R.id.fl_ad_bannerh);
        BannerAdBuilder builder = new BannerAdBuilder(getContext(), adMobContainer);
        builder.setAdSize(AdSize.g)
                .setAdUnitId(getString(R.string.ba_ad))
                .load();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The permission check only launches an activity and returns, so the views and ad are
        // still set up behind it; setupViews must finish before onResume uses subTitle and the
        // switches.
        checkOverlayPermission();
        setupViews();
        loadAdBanner(view);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("xxx", "onActivityResult");
        Log.d("xxx", "onActivityResult requestCode = "+requestCode);
        Log.d("xxx", "onActivityResult resultCode = "+resultCode);

        // Ask again until the overlay permission is granted.
        if(requestCode == OVERLAY_REQUEST_CODE){
            // Any result other than RESULT_OK re-runs the check, which reopens the settings screen
            // only while the permission is still missing.
            if(resultCode != Activity.RESULT_OK) {
                checkOverlayPermission();
            }
        }
    }

    private void checkOverlayPermission() {
        // Before API 23 overlays need no runtime grant, so nothing is asked; the package: URI
        // opens the settings entry for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && !Settings.canDrawOverlays(getContext())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName()));
            startActivityForResult(intent, OVERLAY_REQUEST_CODE);
        }
    }

    private void setupViews() {

        // Without this call onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        subTitle = (TextView) findView(R.id.sub_title);
        setupToolbar();
        setupClickListeners();

        soundController = SoundController.getInstance(getActivity());
        loadNativeAd();
        // The app list loads asynchronously; its callback may arrive after the view is gone, which
        // showAppList checks for.
        loadInstalledApps();
    }

    /**
     * Expects the row to be a ViewGroup whose second child is its title TextView; a disabled row
     * stops taking clicks and its title turns grey. setOnClickListener makes a view clickable
     * again, so this must run after setupClickListeners, as it does from onResume.
     */
    private void setRowEnabled(int rowId, boolean enabled) {
        ViewGroup row = (ViewGroup) findView(rowId);
        row.setClickable(enabled);
        TextView titleText = (TextView) row.getChildAt(1);

        if (enabled) {
            titleText.setTextColor(getResources().getColor(R.color.black));

        } else {
            titleText.setTextColor(getResources().getColor(R.color.grey));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Style 0 is Classic, 1 Modern and 2 iPhone; only Modern enables the picture row. Any
        // other value leaves the subtitle and the row as they were.
        switch (LockPreferences.getStyle(getActivity())) {
            case 0:
                subTitle.setText("Classic");
                setRowEnabled(R.id.picture_btn, false);
                break;
            case 1:
                subTitle.setText("Modern");
                setRowEnabled(R.id.picture_btn, true);
                break;
            case 2:
                subTitle.setText("iPhone");
                setRowEnabled(R.id.picture_btn, false);
                break;
        }

        // setChecked does not fire the checkboxes' click listeners, so syncing from preferences
        // never re-runs the enable or disable logic; if passcode setup ended without enabling the
        // lock, the switch shows unchecked again here.
        Log.d(TAG, "onResume lock:" + LockPreferences.isLockEnabled(getActivity()));
        ((CheckBox) findView(R.id.enable_btn).findViewById(R.id.switch_btn)).setChecked(LockPreferences.isLockEnabled(getActivity()));
        ((CheckBox) findView(R.id.slide_unlock_btn).findViewById(R.id.switch_btn)).setChecked(LockPreferences.isSlideUnlockEnabled(getActivity()));
    }

    private void loadInstalledApps() {
        // The listener only forwards the loaded list; all view work happens in showAppList.
        AppLoader.load(getActivity(), new AppLoader.AppListListener() {
            @Override
            public void onAppsLoaded(List<AppInfo> apps) {
                showAppList(apps);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home_menu, menu);
        // The sound icon is picked from the saved preference each time the menu is built.
        if (LockPreferences.isSoundEnabled(getActivity())) {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_active_black_24dp);

        } else {
            menu.findItem(R.id.action_sound).setIcon(R.drawable.ic_notifications_off_black_24dp);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, handled or not, so the menu event is always reported as
        // consumed.
        switch (item.getItemId()) {
            case R.id.action_rate:
                ScreenUtils.openPackage(getActivity(), getActivity().getPackageName());
                break;
            case R.id.action_cart:
                // Only a _Main_Activity_1 host shows the interstitial; with any other host the
                // item does nothing.
                if(getActivity() instanceof  _Main_Activity_1){
                    ((_Main_Activity_1)getActivity()).showInterstitial(true);
                }
                break;
            case R.id.action_sound:
                // Flips the setting: the icon is set for the new state, the inverse is saved, and
                // the static SoundController.soundEnabled is set to match. Example: true becomes
                // false and the notifications-off icon is shown.
                boolean soundEnabled = LockPreferences.isSoundEnabled(getActivity());
                if (soundEnabled) {
                    item.setIcon(R.drawable.ic_notifications_off_black_24dp);

                } else {
                    item.setIcon(R.drawable.ic_notifications_active_black_24dp);
                }
                LockPreferences.setSoundEnabled(!soundEnabled, getActivity());
                SoundController.soundEnabled = !soundEnabled;
                break;
            default:
                break;
        }
        return true;
    }

    private void showAppList(final List<AppInfo> apps) {
        // Returns quietly when the callback arrives while no view exists.
        if (getView() == null) {
            return;
        }

        final RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view);
        // Posted so the adapter is built after the RecyclerView has been laid out; itemCount is
        // captured once from the list's size.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                final int column = 2;
                final int itemCount = apps.size();
                final int maxHeight = recyclerView.getHeight();

                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(new RecyclerView.Adapter() {
                    @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, null, false);
                        return new AppViewHolder(view);
                    }

                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                        AppViewHolder appHolder = (AppViewHolder) holder;

                        // Icons are fetched by URL through the shared ImageLoader, which fills the
                        // ImageView when the image is ready.
                        ImageLoader.getInstance().displayImage(apps.get(position).getIconUrl(), appHolder.icon);

                        appHolder.title.setText(apps.get(position).getTitle());

                        // position is captured at each bind, so a recycled holder gets a new
                        // listener for its new app, which passes that app's package name to
                        // ScreenUtils.openPackage.
                        appHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ScreenUtils.openPackage(getActivity(), apps.get(position).getPackageName());
                            }
                        });
                    }

                    @Override
                    public int getItemCount() {
                        return itemCount;
                    }
                });
                // A horizontal GridLayoutManager with span 2 gives two rows that scroll sideways,
                // filled column by column: with 5 apps, positions 0 and 1 form the first column, 2
                // and 3 the second, and 4 sits alone in the third.
                recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column, LinearLayoutManager.HORIZONTAL, false));
            }
        });
    }

    private void loadNativeAd() {
        // Builds a native ad with the lib_crs_admob_native layout into fl_ad_banner, using the
        // native_ad unit id.
        FrameLayout nativeExpressAdView = (FrameLayout) findView(R.id.fl_ad_banner);
        NativeAdBuilder builder = new NativeAdBuilder(getContext());
        builder.setContainer(nativeExpressAdView)
                .setLayout(R.layout.lib_crs_admob_native)
                .setAdUnitId(getString(R.string.native_ad))
                .build()
                .load();
    }

    /**
     * Searches inside this fragment's view; getView() is null before onCreateView and after the
     * view is destroyed, so call this only while the view exists.
     */
    private View findView(@IdRes int viewId) {
        return getView().findViewById(viewId);
    }

    private void setupClickListeners() {
        findView(R.id.enable_btn).setOnClickListener(this);
        findView(R.id.slide_unlock_btn).setOnClickListener(this);
        findView(R.id.passcode_btn).setOnClickListener(this);
        findView(R.id.picture_btn).setOnClickListener(this);
        findView(R.id.wallpaper_btn).setOnClickListener(this);
        findView(R.id.style_btn).setOnClickListener(this);

        // Both rows hold a child with the id switch_btn, so each lookup is scoped to its row to
        // get the right checkbox.
        final CheckBox enableBox = (CheckBox) findView(R.id.enable_btn).findViewById(R.id.switch_btn);
        final CheckBox slideUnlockBox = (CheckBox) findView(R.id.slide_unlock_btn).findViewById(R.id.switch_btn);

        slideUnlockBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Click listeners run after the checkbox has toggled, so isChecked is already the
                // new state that gets saved.
                LockPreferences.setSlideUnlock(slideUnlockBox.isChecked(), getActivity());
            }
        });

        enableBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True means the lock was just switched on; false turns it off.
                if (enableBox.isChecked()) {

                    // No passcode yet: set one up first, then enable the lock.
                    if (LockPreferences.getPasscode(getActivity()) == null) {

                        Fragment fragment = null;
                        // default sits before case 1 and falls through to it, so any style outside
                        // 0 to 2 gets the Modern setup screen; for example, style 5 maps to
                        // ModernPasscodeSetupFragment.
                        switch (LockPreferences.getStyle(getActivity())) {
                            case 0:
                                fragment = new ClassicPasscodeSetupFragment();

                                break;
                            default:
                            case 1:
                                fragment = new ModernPasscodeSetupFragment();
                                break;
                            case 2:
                                fragment = new IPhonePasscodeSetupFragment();
                                break;
                        }

                        ((PasscodeFragment) fragment).setOnPasscodeSetListener(new PasscodeFragment.PasscodeSetListener() {
                            @Override
                            public void onPasscodeEntered(String passcode) {
                                if (passcode != null) {
                                    System.out.println("new PasscodePreference != null");
                                    LockPreferences.enableLock(getActivity());
                                    getActivity().startService(new Intent(getActivity(), LockScreenService.class));

                                }
                            }
                        });

                        // Replacing R.id.root and adding to the back stack under the class name
                        // lets Back return here, rebuilding this screen's view and running
                        // onResume again.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                                        R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                                .replace(R.id.root, fragment, null)
                                .addToBackStack(fragment.getClass().getSimpleName())
                                .commit();

                    } else {
                        // A passcode already exists, so the lock is enabled and the service
                        // started straight away.
                        LockPreferences.enableLock(getActivity());

                        getActivity().startService(new Intent(getActivity(), LockScreenService.class));
                    }


                } else {
                    // Turning off calls disableLock and stops LockScreenService.
                    LockPreferences.disableLock(getActivity());

                    getActivity().stopService(new Intent(getActivity(), LockScreenService.class));
                }
            }
        });
    }


    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        // Every row tap plays the click sound before its action.
        soundController.playClick();

        switch (view.getId()) {
            case R.id.enable_btn:
            case R.id.slide_unlock_btn:
                // A tap on the row is forwarded to its checkbox, which toggles and runs the same
                // listener as a direct tap on the box; only the slide-unlock row then shows an
                // interstitial.
                view.findViewById(R.id.switch_btn).performClick();
                if(view.getId() == R.id.slide_unlock_btn){
                    ((_Main_Activity_1)getActivity()).showInterstitial(true);
                }
                break;
            // These rows cast the host directly, so they expect a _Main_Activity_1 activity.
            case R.id.passcode_btn:{
                ((_Main_Activity_1)getActivity()). showInterstitial(true);
                PasscodeFragment passcodeFragment = null;
                // Picks the setup screen for the current style (0 Classic, 1 Modern, 2 iPhone); no
                // listener is attached here, unlike the enable path.
                switch (LockPreferences.getStyle(getActivity())) {
                    case 0:
                        passcodeFragment = new ClassicPasscodeSetupFragment();

                        break;
                    case 1:
                        passcodeFragment = new ModernPasscodeSetupFragment();
                        break;
                    case 2:
                        passcodeFragment = new IPhonePasscodeSetupFragment();
                        break;
                }
                // Same transition and back-stack handling as the enable path, tagged with the
                // chosen fragment's class name.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, passcodeFragment, null)
                        .addToBackStack(passcodeFragment.getClass().getSimpleName())
                        .commit();
            }
            break;
            // Reachable only while the row is clickable, which onResume allows for the Modern
            // style alone.
            case R.id.picture_btn:{
                ((_Main_Activity_1)getActivity()).showInterstitial(true);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, new PictureFragment(), null)
                        .addToBackStack(PictureFragment.class.getSimpleName())
                        .commit();
            }
            break;

            // The style and wallpaper rows open their screens the same way, replacing R.id.root so
            // Back returns here.
            case R.id.style_btn:{
                ((_Main_Activity_1)getActivity()).showInterstitial(true);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, new StyleModeFragment(), null)
                        .addToBackStack(StyleModeFragment.class.getSimpleName())
                        .commit();
            }
            break;

            case R.id.wallpaper_btn:{
                ((_Main_Activity_1)getActivity()).showInterstitial(true);
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left,
                                R.anim.anim_slide_in_right, R.anim.anim_slide_out_right)
                        .replace(R.id.root, new WallpaperFragment(), null)
                        .addToBackStack(WallpaperFragment.class.getSimpleName())
                        .commit();
            }
            break;
        }
    }
}
