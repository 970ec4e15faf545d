/*
 * Shows the lock screen as a full-screen window added through the WindowManager, not as the
 * activity's content. onCreate sets up the window parameters, then picks a layout and controller
 * from the saved style. When slide unlock is on, it wraps them in a two-page ViewPager. It then
 * adds the view and starts the status indicator and two receivers. The static isLocked flag is
 * true from onCreate until onDestroy. A passcode match, or a COMMAND_HIDE local broadcast on
 * ACTION_LOCK_FILTER, removes the window through hideLock and finishes the activity; onDestroy
 * then unregisters the receivers and clears the wallpaper.
 */
package com.almeFen.LockScreen_Theme.Screen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.StatusIconController;
import com.almeFen.LockScreen_Theme.Screen.controller.keypad.KeyPadController;
import com.almeFen.LockScreen_Theme.Screen.controller.passcode.ImageKeyPadController;
import com.almeFen.LockScreen_Theme.Screen.controller.passcode.PassCodeController;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

public class _Lock_Screen_Activity extends AppCompatActivity {

    private static final String LOG_TAG = "thuckechsu";

    /**
     * Intent extra key of a command sent to the lock screen activity;
     * COMMAND_HIDE hides the lock screen.
     */
    public static final String EXTRA_COMMAND = "command";
    /**
     * Action that commandReceiver is registered for on the LocalBroadcastManager; senders put an
     * int command under EXTRA_COMMAND.
     */
    public static final String ACTION_LOCK_FILTER= "com.lockscreen.kpop_stars.filter";

    /**
     * Application-context window manager used both to add lockView in onCreate and showLock and to
     * remove it in hideLock.
     */
    private WindowManager windowManager;
    /**
     * The view actually attached to the window: the passcode layout itself, or in slide-unlock
     * mode the FrameLayout that holds wallpaper and pager.
     */
    private View lockView;
    /**
     * Kept as a field so showLock can re-add lockView with the same parameters used in onCreate.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Chosen in setupLockView from the stored style; onDestroy clears its wallpaper.
     */
    private BaseLockView lockController;

    public static final int COMMAND_HIDE = 0;
    public static final int COMMAND_SHOW = 1;

    /**
     * Static so other code can read it without an instance; set true in onCreate and false in
     * onDestroy.
     */
    public static boolean isLocked = false;

    /**
     * Started in onCreate and on screen-on, stopped on screen-off and in onDestroy.
     */
    public StatusIconController statusIndicator;

    ScreenStateReceiver screenStateReceiver = null;
    private BroadcastReceiver systemReceiver = null;
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is the default for an intent without the extra, so such intents are dropped
            // before the switch.
            int command = intent.getIntExtra(EXTRA_COMMAND, -1);
            if(command == -1)return;
            // Only COMMAND_HIDE has a case; any other value, COMMAND_SHOW included, does nothing
            // here.
            switch (command){
                case COMMAND_HIDE:
                    hideLock();
                    break;
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(LOG_TAG, "onWindowsFocusChanged");
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(LOG_TAG, "onRestore Instance state");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLocked = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The activity's own window gets these first attributes at setAttributes; the same object
        // is then reconfigured field by field for the overlay added below.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                ,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        getWindow().setAttributes(layoutParams);

        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.OPAQUE;
        // From API 26 (O) an app overlay window must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams
                    .TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams
                    .TYPE_PHONE
                ;

        // Replaces the whole flag set, so the two flags given to the constructor do not reach the
        // overlay.
        layoutParams.flags = ScreenUtils.getWindowFlags(this);


        // Must run before addView because it assigns lockView, and before the indicator lookup
        // because findViewById searches passcodeView.
        setupLockView();

        windowManager.addView(lockView, layoutParams);

        // Status bar indicator
        statusIndicator = new StatusIconController(findViewById(R.id.status_indicator));
        statusIndicator.start();

        registerScreenReceiver();

        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(commandReceiver,
                        new IntentFilter(ACTION_LOCK_FILTER));

    }

    /**
     * Returns a fresh object on each call, so the container, pager and image never share one
     * params instance; only width and height are set, both MATCH_PARENT.
     */
    private ViewGroup.LayoutParams createMatchParentParams() {
        ViewGroup.LayoutParams params =
                new ViewPager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    /**
     * Inflates the layout for the stored style, builds the matching controller, wires verification
     * to hideLock, and in slide-unlock mode builds the pager wrapper.
     */
    private void setupLockView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        boolean needsPasscode = !LockPreferences.isSlideUnlockEnabled(this);

        // Style 0 uses the classic layout with PassCodeController; styles 1 and 2 share
        // core_passcode_layout with KeyPadController or ImageKeyPadController.
        switch (LockPreferences.getStyle(this)) {

            case 0:
                passcodeView = inflater.inflate(R.layout.core_passcode_layout_classic, null);
                lockController = new PassCodeController(this, passcodeView, needsPasscode);
                break;
            case 1:
                passcodeView = inflater.inflate(R.layout.core_passcode_layout, null);
                lockController = new KeyPadController(this, passcodeView, needsPasscode);
                break;
            case 2:
                passcodeView = inflater.inflate(R.layout.core_passcode_layout, null);
                lockController = new ImageKeyPadController(this, passcodeView, needsPasscode);
                break;
        }
        // The stored passcode goes to the controller, which compares input against it and reports
        // through the listener below.
        lockController.setPasscode(LockPreferences.getPasscode(this));
        lockController.setListener(new BaseLockView.VerificationListener() {
            @Override
            public void onPasscodeMatch(String passcode) {
                hideLock();
                finish();
            }

            @Override
            public void onPasscodeMismatch(String passcode) {
                // A wrong passcode only triggers error feedback; the lock stays up.
                ScreenUtils.giveErrorFeedback(getApplicationContext());
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPasscodeInput(String passcode) {

            }
        });
        // By default the passcode view alone is the window content; slide mode replaces it below.
        lockView = passcodeView;

        // Slide-unlock mode: a FrameLayout stacks a full-size wallpaper ImageView under a
        // ViewPager whose page 1 is the slide page and page 0 the passcode view.
        if (!needsPasscode) {
            FrameLayout container = new FrameLayout(this);

            ViewPager pager = new ViewPager(this);
            container.setLayoutParams(createMatchParentParams());
            pager.setLayoutParams(createMatchParentParams());
            ImageView image = new ImageView(this);

            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(createMatchParentParams());
            container.addView(image);
            container.addView(pager);

            View swipePage = inflater.inflate(R.layout.slide_unlock_layout, null);
            View datetimeLayout = swipePage.findViewById(R.id.datetime_layout);
            TextView tvDate = datetimeLayout.findViewById(R.id.tv_date);
            TextView tvTime = datetimeLayout.findViewById(R.id.tv_time);
            // getTextSize returns pixels, so the size is set back in COMPLEX_UNIT_PX to avoid
            // rescaling; e.g. 20 px becomes 40 px.
            tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvDate.getTextSize() * 2);
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTime.getTextSize() * 2);

            // Only in this mode does the controller get the wallpaper image and the slide page's
            // datetime layout, before setupViews.
            lockController.setWallpaperView(image);
            lockController.setDatetimeLayout(swipePage.findViewById(R.id.datetime_layout));
            lockController.setupViews();

            pager.setAdapter(new PagerAdapter() {
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Position 1 is the slide page; any other position, here only 0, is the
                    // passcode view on a grey background.
                    if(position == 1){
                        container.addView(swipePage);
                        return swipePage;
                    }else{
                        passcodeView.setBackgroundColor(passcodeView.getResources().getColor(R.color.grey_300));
                        container.addView(passcodeView);
                        return passcodeView;
                    }
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Removes whatever instantiateItem returned; isViewFromObject works because
                    // the page object is the view itself.
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    return 2;
                }

                @Override
                public boolean isViewFromObject(View v, Object obj) {
                    return v == obj;
                }
            });
            // Opens on the slide page, so paging back to page 0 reveals the passcode entry.
            pager.setCurrentItem(1);
            pager.requestDisallowInterceptTouchEvent(true);

            // The container, not the passcode view, becomes the window content that hideLock and
            // showLock act on.
            lockView = container;
        }
    }

    /**
     * Listens for screen on and off at runtime with this activity as context; onDestroy
     * unregisters it.
     */
    private void registerScreenReceiver() {
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenStateReceiver = new ScreenStateReceiver(this);
        this.registerReceiver(screenStateReceiver, theFilter);
    }

    /**
     * Static nested class holding an explicit activity reference; it pauses the status indicator
     * while the screen is off and restarts it when the screen comes on.
     */
    private static class ScreenStateReceiver extends BroadcastReceiver {
        private _Lock_Screen_Activity lockActivity;
        ScreenStateReceiver(_Lock_Screen_Activity activity) {
            lockActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_SCREEN_OFF)) {
                Log.d(LOG_TAG, "screen OFF");
                lockActivity.statusIndicator.stop();
            } else if (intent.getAction().equals(
                    Intent.ACTION_SCREEN_ON)) {
                Log.d(LOG_TAG, "screen ON");
                lockActivity.statusIndicator.start();
            }
        }
    }

    /**
     * Set by setupLockView; findViewById must not be called before that, since the lookup goes
     * through this field.
     */
    View passcodeView = null;

    @Override
    public View findViewById(@IdRes int id) {
        // Ids resolve inside passcodeView, not the activity content, because the UI lives in the
        // WindowManager overlay.
        return passcodeView.findViewById(id);
    }

    @Override
    protected void onDestroy() {
        Log.d(LOG_TAG, "onDestroy lock acitivity");
        // Cleared first, so the flag is already false while cleanup runs.
        isLocked = false;
        if (systemReceiver != null) {
            unregisterReceiver(systemReceiver);
        }
        lockController.clearWallpaper();
        statusIndicator.stop();
        if ( screenStateReceiver != null ) {
            this.unregisterReceiver(screenStateReceiver);
        }
        if(commandReceiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver);
        }
        super.onDestroy();
    }

    /**
     * removeView throws when lockView is not attached; the exception is ignored, so a later call
     * after a match still just finishes. finish runs only if the activity is not already
     * finishing.
     */
    public void hideLock() {
        try {
            windowManager.removeView(lockView);
        } catch (Exception e) {
            // View is already hidden
        }
        if(!isFinishing()){
            finish();
        }
        Log.d(LOG_TAG, "change locked = false");

    }

    /**
     * Re-adds lockView with the stored layoutParams; addView throws if it is already attached, and
     * that is ignored.
     */
    public void showLock() {
        try {
            windowManager.addView(lockView, layoutParams);
        } catch (Exception e) {
            // View is already visible
        }
    }
}
