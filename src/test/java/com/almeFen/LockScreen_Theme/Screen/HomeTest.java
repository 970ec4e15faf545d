/*
 * Robolectric tests of application startup and of the _Main_Activity_1 home screen. They cover the
 * service start and photo reset, the overlay and runtime permission flow, the slide-unlock and
 * sound settings, the app list and back navigation. Most tests call idle so that work posted to
 * the main looper, such as fragment changes and AppLoader's result, runs before the assertions.
 */
package com.almeFen.LockScreen_Theme.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Main_Activity_1;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.LockScreenService;
import com.almeFen.LockScreen_Theme.Screen.fragments.HomeFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.StyleModeFragment;
import com.almeFen.LockScreen_Theme.Screen.sound.SoundController;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the paused main looper.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private _Main_Activity_1 startHome() {
        // setup drives the activity through its create, start and resume lifecycle.
        _Main_Activity_1 activity = Robolectric.buildActivity(_Main_Activity_1.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void applicationStartsServiceResetsPhotosOnceAndReadsSound() throws Exception {
        // Confirms no service has started before the test's own onCreate call.
        assertTrue(shadowOf(app).getNextStartedService() == null);
        LockPreferences.enableLock(app);
        LockPreferences.setResetPhotos(true, app);
        LockPreferences.setSoundEnabled(false, app);
        // Two photo files in the files folder that the reset is expected to delete.
        File photo = new File(app.getFilesDir(), "p0.jpg");
        File lastPhoto = new File(app.getFilesDir(), "p9.jpg");
        assertTrue(photo.createNewFile() && lastPhoto.createNewFile());

        // Calls the application's onCreate again so startup reads the preferences seeded above.
        app.onCreate();

        assertEquals(LockScreenService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Both files are gone, and the cleared flag below means the deletion runs only once.
        assertFalse(photo.exists() || lastPhoto.exists());
        assertFalse(LockPreferences.shouldResetPhotos(app));
        assertFalse(SoundController.soundEnabled);
    }

    @Test
    public void startAsksForPermissionsAndOverlayAndADenialClosesTheApp() {
        // Dexter keeps its request in a static that outlives other tests' unanswered requests.
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        _Main_Activity_1 activity = startHome();

        // The overlay settings screen is requested first, then Dexter's permission activity.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        Intent dexter = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());

        DexterActivity permissions = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        idle();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Grants two permissions and denies WRITE_EXTERNAL_STORAGE; one denial is enough to raise
        // the dialog.
        permissions.onRequestPermissionsResult(shadowOf(permissions).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED});
        idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The app stays open while the dialog shows and finishes only after the positive button is
        // pressed.
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void slideUnlockIsStoredAndShownAgainOnResume() {
        ActivityController<_Main_Activity_1> controller = Robolectric.buildActivity(_Main_Activity_1.class).setup();
        idle();
        View row = controller.get().findViewById(R.id.slide_unlock_btn);
        CheckBox box = row.findViewById(R.id.switch_btn);

        // Clicking the row, not the checkbox, stores the setting and checks the box.
        row.performClick();
        assertTrue(LockPreferences.isSlideUnlockEnabled(app));
        assertTrue(box.isChecked());

        // The setting is changed outside the activity; pausing and resuming makes the box read it
        // again.
        LockPreferences.setSlideUnlock(false, app);
        controller.pause().resume();
        assertFalse(box.isChecked());
    }

    @Test
    public void menuRatesAndTogglesSound() {
        _Main_Activity_1 activity = startHome();
        // The rate item opens the store page of the app's own package.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        MenuItem sound = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sound);
        // The icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.ic_notifications_active_black_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        // Each selection flips the icon, the stored setting and SoundController.soundEnabled
        // together.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sound);
        assertEquals(R.drawable.ic_notifications_off_black_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        assertFalse(LockPreferences.isSoundEnabled(app));
        assertFalse(SoundController.soundEnabled);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sound);
        assertEquals(R.drawable.ic_notifications_active_black_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        assertTrue(LockPreferences.isSoundEnabled(app));
        assertTrue(SoundController.soundEnabled);
    }

    @Test
    public void appListShowsLaunchableAppsAndOpensOne() throws Exception {
        _Main_Activity_1 activity = startHome();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // AppLoader works on its own thread, so this polls up to 100 times at 20 ms, idling each
        // time so its main-thread post can set the adapter.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        // Expects exactly one launchable app, this one, as the title check below confirms.
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates child views only after measure and layout, so it is given a 320 by
        // 200 pixel size.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 200);
        View item = list.getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) item.findViewById(R.id.title)).getText().toString());

        // Clicking an app opens its store page.
        item.performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backLeavesFromHomeAndGoesBackElsewhere() {
        _Main_Activity_1 activity = startHome();
        // Opens StyleModeFragment in the root container.
        activity.findViewById(R.id.style_btn).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof StyleModeFragment);

        // From a fragment other than home, back returns to HomeFragment without finishing.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
        assertFalse(activity.isFinishing());

        // On the home fragment, back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
