package com.almeFen.LockScreen_Theme;

import static org.junit.Assert.*;

import com.almeFen.LockScreen_Theme.Screen.activities._Main_Activity_1;
import com.almeFen.LockScreen_Theme.Screen.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        _Main_Activity_1 a = Robolectric.buildActivity(_Main_Activity_1.class).setup().get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
    }
}
