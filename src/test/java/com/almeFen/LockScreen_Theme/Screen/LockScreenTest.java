/*
 * Drives the lock screen under Robolectric. A screen-off broadcast must start
 * _Lock_Screen_Activity only while LockScreenService is alive and no lock is already showing. Each
 * of the three passcode styles must build its own key views, vibrate on a wrong code and finish on
 * the right one. Local broadcasts must hide the lock only on the hide command. setUp resets the
 * static isLocked flag and stores passcode 1234 before every test. Helpers build the activity,
 * press keys by their view tags, count filled indicator circles and read the views held by the
 * window manager, which is how the overlay is seen.
 */
package com.almeFen.LockScreen_Theme.Screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Lock_Screen_Activity;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.LockScreenService;
import com.almeFen.LockScreen_Theme.Screen.controller.StatusIconController;
import com.almeFen.LockScreen_Theme.Screen.controller.keypad.KeyPadController;

import in.arjsna.passcodeview.PassCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // isLocked is static, so a value left by an earlier test would carry into this one and
        // suppress the screen-off start.
        _Lock_Screen_Activity.isLocked = false;
        LockPreferences.setPasscode("1234", app);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void screenOffShowsLockAndEachStyleUnlocksWithPasscode() {
        // Creating the service is what makes screen-off start the lock; screenOff returns the
        // activity start that the broadcast caused, or null.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        Intent started = screenOff();
        assertEquals(_Lock_Screen_Activity.class.getName(), started.getComponent().getClassName());
        // The start comes from outside any activity, so it must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With isLocked set, a second screen-off must not start another lock; after destroy the
        // service must not react at all.
        _Lock_Screen_Activity.isLocked = true;
        assertNull(screenOff());
        _Lock_Screen_Activity.isLocked = false;
        service.destroy();
        assertNull(screenOff());

        // Style 0 uses the PassCodeView, style 1 a keypad whose key images are ClipPathDrawable,
        // style 2 a keypad with StateListDrawable keys; the three asserts check that only the
        // matching one holds.
        for (int style = 0; style < 3; style++) {
            LockPreferences.setStyle(style, app);
            _Lock_Screen_Activity a = lock();
            // The root of the lock's view tree is the view added to the window manager, so finding
            // it in overlays() means the overlay is up.
            View overlay = a.findViewById(R.id.wallpaper_view).getRootView();
            assertTrue(overlays().contains(overlay));
            ImageView zero = (ImageView) a.findViewById(R.id.keypad0);
            // Style 0 has no keypad0, so zero and key are null and both instanceof checks come out
            // false, as style 0 requires.
            Drawable key = zero == null ? null : zero.getDrawable();
            assertEquals(style == 0, a.findViewById(R.id.passcode_view) instanceof PassCodeView);
            assertEquals(style == 1, key instanceof KeyPadController.ClipPathDrawable);
            assertEquals(style == 2, key instanceof StateListDrawable);

            // Lets work pending on the main looper finish before the no-vibration baseline is
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(vibrating());
            // A full wrong entry vibrates; on the keypad styles it also clears the entry, so no
            // dot stays filled.
            type(a, "1111");
            assertTrue(vibrating());
            if (style > 0) {
                assertEquals(0, dots(a));
            }
            assertFalse(a.isFinishing());
            // The right passcode must both finish the activity and take the overlay out of the
            // window manager.
            type(a, "1234");
            assertTrue(a.isFinishing());
            assertFalse(overlays().contains(overlay));
        }

        // With slide unlock on, the passcode page sits in a ViewPager that is itself the overlay's
        // content. The pager opens on item 1, the swipe page, which lies right of the passcode
        // page and is scrolled into view.
        LockPreferences.setSlideUnlock(true, app);
        _Lock_Screen_Activity a = lock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View passcodePage = (View) a.findViewById(R.id.wallpaper_view).getParent();
        ViewPager pager = (ViewPager) passcodePage.getParent();
        assertTrue(overlays().contains(pager.getParent()));
        assertEquals(1, pager.getCurrentItem());
        // The pager's child order is not assumed; whichever child is not the passcode page is the
        // swipe page.
        View swipePage = pager.getChildAt(pager.getChildAt(0) == passcodePage ? 1 : 0);
        assertTrue(passcodePage.getLeft() < swipePage.getLeft());
        assertEquals(pager.getScrollX(), swipePage.getLeft());
        assertTrue(((TextView) swipePage.findViewById(R.id.tv_date)).getText().length() > 0);
        TextView time = swipePage.findViewById(R.id.tv_time);
        assertTrue(time.getText().length() > 0);
        // The clock must fit on one line at the w360dp-h640dp size set in @Config.
        assertEquals(1, time.getLineCount());
    }

    @Test
    public void onlyHideCommandHidesLock() {
        _Lock_Screen_Activity a = lock();
        View overlay = a.findViewById(R.id.wallpaper_view).getRootView();
        // command carries only the action, and each send copies it. A show command and an intent
        // with no command must both leave the lock up.
        Intent command = new Intent(_Lock_Screen_Activity.ACTION_LOCK_FILTER);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(command)
                .putExtra(_Lock_Screen_Activity.EXTRA_COMMAND, _Lock_Screen_Activity.COMMAND_SHOW));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(command));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        assertTrue(overlays().contains(overlay));

        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(command)
                .putExtra(_Lock_Screen_Activity.EXTRA_COMMAND, _Lock_Screen_Activity.COMMAND_HIDE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertFalse(overlays().contains(overlay));
    }

    @Test
    public void statusIconLevels() {
        StatusIconController c = new StatusIconController(new View(app));
        // Pairs of raw signal and expected level: 2 gives 0, 3 and 4 give 1, 5 to 7 give 2, 8 to
        // 11 give 3, 12 gives 4, and 99 gives 0.
        int[][] cellular = {{99, 0}, {2, 0}, {3, 1}, {4, 1}, {5, 2}, {7, 2}, {8, 3}, {11, 3}, {12, 4}};
        for (int[] pair : cellular) {
            assertEquals("signal " + pair[0], pair[1], c.getCellularLevel(pair[0]));
        }

        // Each array is {level, charging}: 45 of 100 while discharging gives {2, false}, 16 while
        // charging gives {0, true}, and a full 100 gives {6, true}.
        assertArrayEquals(new Object[]{2, false}, battery(c, 45, 100, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertArrayEquals(new Object[]{0, true}, battery(c, 16, 100, BatteryManager.BATTERY_STATUS_CHARGING));
        assertArrayEquals(new Object[]{6, true}, battery(c, 100, 100, BatteryManager.BATTERY_STATUS_FULL));
        // A battery intent without level, scale or status must still yield an answer, here {3,
        // false}.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        assertArrayEquals(new Object[]{3, false}, c.getBatteryStatus());

        // The shadow's signal percent feeds getWifiLevel: full signal gives 5, none gives 0.
        ShadowWifiManager.setSignalLevelInPercent(1f);
        assertEquals(5, c.getWifiLevel());
        ShadowWifiManager.setSignalLevelInPercent(0f);
        assertEquals(0, c.getWifiLevel());
    }

    @Test
    public void keypadDeleteRemovesLastDigitAndIsHarmlessWhenEmpty() {
        _Lock_Screen_Activity a = lock();
        View del = a.findViewById(R.id.del_btn);
        // Delete on an empty entry has nothing to remove, and the delete button stays invisible.
        type(a, "\b");
        assertEquals(View.INVISIBLE, del.getVisibility());
        assertEquals(0, dots(a));
        type(a, "12");
        assertEquals(View.VISIBLE, del.getVisibility());
        assertEquals(2, dots(a));
        type(a, "\b\b");
        assertEquals(View.INVISIBLE, del.getVisibility());
        assertEquals(0, dots(a));
        // The delete removes the 9 and leaves 1, so typing 234 next completes 1234 and unlocks.
        type(a, "19\b");
        assertEquals(View.VISIBLE, del.getVisibility());
        assertEquals(1, dots(a));
        type(a, "234");
        assertTrue(a.isFinishing());
    }

    @Test
    public void keypadChecksOnlyFullEntryAndBlocksKeysWhilePending() {
        _Lock_Screen_Activity a = lock();
        // Three digits are short of the four-digit passcode, so no check runs: no vibration, no
        // finish. In 45, the 4 completes 1234, and the 5, pressed while the check waits, is
        // ignored, so the lock finishes without vibrating.
        type(a, "123");
        assertFalse(vibrating());
        assertFalse(a.isFinishing());
        assertEquals(3, dots(a));
        type(a, "45");
        assertFalse(vibrating());
        assertTrue(a.isFinishing());
    }

    private _Lock_Screen_Activity lock() {
        // setup() creates, starts, resumes and shows the activity, so its views and overlay exist
        // when the test reads them.
        return Robolectric.buildActivity(_Lock_Screen_Activity.class).setup().get();
    }

    private Intent screenOff() {
        // Runs the main looper so receivers handle the broadcast, then takes the next activity
        // start recorded on the application, or null if none.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private List<View> overlays() {
        // The window manager shadow keeps the views added to it, which is where the lock overlay
        // lands.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private boolean vibrating() {
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    /** Presses the keys ('\b' is delete); on the keypad, then waits out its 300 ms check delay. */
    private static void type(_Lock_Screen_Activity a, String keys) {
        View pad = a.findViewById(R.id.passcode_view);
        // Style 0's PassCodeView is found by its id; on the keypad styles the parent of row0 holds
        // every key.
        View keypad = pad != null ? pad : (View) a.findViewById(R.id.row0).getParent();
        for (char k : keys.toCharArray()) {
            // PassCodeView keys are tagged with the Character itself, keypad keys with the Integer
            // digit and -1 for delete: '7' becomes 7, '\b' becomes -1.
            Object tag = pad != null ? (Object) k : (Object) (k == '\b' ? -1 : k - '0');
            keypad.findViewWithTag(tag).performClick();
        }
        // Only the keypad styles delay their check, so only they need the wait.
        if (pad == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    private static int dots(_Lock_Screen_Activity a) {
        ViewGroup indicator = (ViewGroup) a.findViewById(R.id.idicator);
        // Filled circles share the ConstantState of circle_shape_filled, so comparing by identity
        // counts them.
        Drawable.ConstantState filled = a.getDrawable(R.drawable.circle_shape_filled).getConstantState();
        int n = 0;
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (((ImageView) indicator.getChildAt(i)).getDrawable().getConstantState() == filled) {
                n++;
            }
        }
        return n;
    }

    private Object[] battery(StatusIconController c, int level, int scale, int status) {
        // Sticky, so the latest battery intent stays available to getBatteryStatus; each call
        // replaces the one before.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
        return c.getBatteryStatus();
    }
}
