/*
 * Drives lock enable and disable and passcode setup or change from the Home screen of
 * _Main_Activity_1, for each passcode style. start stores the style and an optional passcode
 * before launching. The helpers then act on whatever fragment sits in R.id.root: they click by id,
 * enter digits by tag and wait for keypad checks. Results are read from LockPreferences, the
 * services started or stopped, toasts, the vibrator shadow and the setup fragment's title at each
 * step.
 */
package com.almeFen.LockScreen_Theme.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Main_Activity_1;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.LockScreenService;
import com.almeFen.LockScreen_Theme.Screen.fragments.ClassicPasscodeSetupFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.HomeFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.IPhonePasscodeSetupFragment;
import com.almeFen.LockScreen_Theme.Screen.fragments.ModernPasscodeSetupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Lock on/off and passcode setup/change from Home, for each passcode style. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeSetupTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private _Main_Activity_1 activity;

    private void start(int style, String passcode) {
        LockPreferences.setStyle(style, app);
        // With a null passcode nothing is stored, so enabling the lock must first lead to passcode
        // setup.
        if (passcode != null) {
            LockPreferences.setPasscode(passcode, app);
        }
        activity = Robolectric.buildActivity(_Main_Activity_1.class).setup().get();
        // Runs posted work so Home is in R.id.root before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    private void click(int id) {
        current().getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the digits on the Classic PassCodeView (Character tags) or the keypad (Integer tags). */
    private void enter(String digits) {
        View root = current().getView();
        for (char c : digits.toCharArray()) {
            // A Character tag is tried first for the Classic view; keypad keys carry the digit as
            // an Integer, so '5' becomes 5.
            View key = root.findViewWithTag(c);
            if (key == null) {
                key = root.findViewWithTag(c - '0');
            }
            key.performClick();
        }
        // Longer than the keypad's delay before it checks a full entry, so the result is in before
        // the next assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private void assertTitle(int resId) {
        TextView title = current().getView().findViewById(R.id.title);
        assertEquals(app.getString(resId), title.getText().toString());
    }

    private void assertToast(int resId) {
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private long vibration() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    private CheckBox enableBox() {
        // The enable row holds the checkbox, found by its own id inside the row.
        return current().getView().findViewById(R.id.enable_btn).findViewById(R.id.switch_btn);
    }

    private void assertService(Intent intent) {
        assertEquals(LockScreenService.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void enableWithoutPasscodeSetsOneUpThenLocks() {
        // Style 1 with no passcode: enable opens the Modern setup, and the lock stays off until
        // the passcode is entered twice.
        start(1, null);
        click(R.id.enable_btn);

        assertEquals(ModernPasscodeSetupFragment.class, current().getClass());
        assertTitle(R.string.text_05);
        assertFalse(LockPreferences.isLockEnabled(app));
        enter("2580");
        assertTitle(R.string.text_06);
        // After only the first entry no service may start.
        assertNull(shadowOf(app).getNextStartedService());
        enter("2580");

        assertEquals("2580", LockPreferences.getPasscode(app));
        assertTrue(LockPreferences.isLockEnabled(app));
        assertService(shadowOf(app).getNextStartedService());
        assertTrue(current() instanceof HomeFragment);
        assertTrue(enableBox().isChecked());
    }

    @Test
    public void enableWithPasscodeLocksAtOnceAndDisableStopsService() {
        start(0, "1234");
        click(R.id.enable_btn);

        assertTrue(current() instanceof HomeFragment);
        assertTrue(enableBox().isChecked());
        assertTrue(LockPreferences.isLockEnabled(app));
        assertService(shadowOf(app).getNextStartedService());

        // Clicking the checkbox again turns the lock off and stops the service, but keeps the
        // stored passcode.
        enableBox().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(LockPreferences.isLockEnabled(app));
        assertService(shadowOf(app).getNextStoppedService());
        assertEquals("1234", LockPreferences.getPasscode(app));
    }

    /** Wrong old passcode, then a confirmation that differs, then a matching one. */
    private void changeWithErrors(Class<? extends Fragment> setup) {
        click(R.id.passcode_btn);
        assertEquals(setup, current().getClass());
        assertTitle(R.string.text_07);

        // A wrong old passcode vibrates for 200 ms, shows the error toast and keeps the
        // old-passcode step, with the passcode unchanged.
        enter("4321");
        assertEquals(200, vibration());
        assertToast(R.string.error_old_password);
        assertTitle(R.string.text_07);
        assertEquals("1234", LockPreferences.getPasscode(app));

        enter("1234");
        assertTitle(R.string.text_05);
        enter("5678");
        assertTitle(R.string.text_06);
        // A confirmation that differs goes back to the new-passcode step, not the old-passcode
        // step, and keeps 1234.
        enter("5670");
        assertToast(R.string.error_new_password_not_match);
        assertTitle(R.string.text_05);
        assertEquals("1234", LockPreferences.getPasscode(app));

        enter("9090");
        assertTitle(R.string.text_06);
        enter("9090");
        assertEquals("9090", LockPreferences.getPasscode(app));
        assertToast(R.string.msg_change_password_successfully);
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void classicChangeRejectsWrongOldAndMismatch() {
        start(0, "1234");
        changeWithErrors(ClassicPasscodeSetupFragment.class);
    }

    @Test
    public void modernChangeRejectsWrongOldAndMismatch() {
        start(1, "1234");
        changeWithErrors(ModernPasscodeSetupFragment.class);
    }

    @Test
    public void iphoneChangesPasscodeInThreeSteps() {
        // iPhone style takes old, new and confirm with no errors. The lock was never enabled here,
        // so a change alone must not turn it on.
        start(2, "1234");
        click(R.id.passcode_btn);

        assertEquals(IPhonePasscodeSetupFragment.class, current().getClass());
        assertTitle(R.string.text_07);
        enter("1234");
        assertTitle(R.string.text_05);
        enter("0000");
        assertTitle(R.string.text_06);
        enter("0000");

        assertEquals("0000", LockPreferences.getPasscode(app));
        assertToast(R.string.msg_change_password_successfully);
        assertTrue(current() instanceof HomeFragment);
        assertFalse(LockPreferences.isLockEnabled(app));
    }
}
