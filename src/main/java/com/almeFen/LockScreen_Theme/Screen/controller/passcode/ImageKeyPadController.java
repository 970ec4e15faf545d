/*
 * Keypad lock that uses fixed pressed and normal drawables for each key instead of clipped images.
 * For the wallpaper it uses the blurred background from PassCodeController.
 */
package com.almeFen.LockScreen_Theme.Screen.controller.passcode;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.almeFen.LockScreen_Theme.Screen.controller.keypad.KeyPadController;
import com.almeFen.LockScreen_Theme.Screen.custom.KeyPadView;

public class ImageKeyPadController extends KeyPadController {
    public ImageKeyPadController(Activity activity, View rootView) {
        super(activity, rootView);
    }

    public ImageKeyPadController(Activity activity, View rootView, boolean canCancel) {
        super(activity, rootView, canCancel);
    }

    @Override
    protected void styleKey(KeyPadView k, int i) {
        k.setClickable(true);
        k.setEnableFunction(false);

        // Drawables are found by name, e.g. key 3 uses btn3_normal and btn3_press; a missing name
        // yields id 0, for which getDrawable throws Resources.NotFoundException.
        int normal = rootView.getContext().getResources().getIdentifier("btn" + i + "_normal", "drawable", rootView.getContext().getPackageName());
        int press = rootView.getContext().getResources().getIdentifier("btn" + i + "_press", "drawable", rootView.getContext().getPackageName());
        StateListDrawable stateListDrawable = new StateListDrawable();

        // StateListDrawable uses the first matching state set, so the pressed state has to come
        // before the empty catch-all set.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
            rootView.getResources().getDrawable(press));
        // View is in default state.
        stateListDrawable.addState(new int[]{}, rootView.getResources().getDrawable(normal));

        k.setImageDrawable(stateListDrawable);
        k.setOnClickListener(this);
    }

    @Override
    public void showWallpaper() {
        // The locked flag is passed as skipSave, so a locked screen shows the blur without saving
        // it.
        PassCodeController.applyBlurBackground(activity, wallpaperView, locked);
    }
}
