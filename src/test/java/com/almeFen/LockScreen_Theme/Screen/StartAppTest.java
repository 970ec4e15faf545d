/*
 * Launches _Main_Activity_1 and lets the main looper run for about a second. It then checks that
 * Home is shown, renders the decor view into a bitmap and writes it as a PNG.
 */
package com.almeFen.LockScreen_Theme.Screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.activities._Main_Activity_1;
import com.almeFen.LockScreen_Theme.Screen.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Starts the app as Android does and writes what the screen shows to target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    @Test
    public void startsOnHomeAndWritesScreen() throws Exception {
        _Main_Activity_1 activity = Robolectric.buildActivity(_Main_Activity_1.class).setup().get();
        // Twenty rounds of a 50 ms sleep plus idle give work from other threads time to reach the
        // main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist, or the stream throws.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
