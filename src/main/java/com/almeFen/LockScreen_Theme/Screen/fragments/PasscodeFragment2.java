/*
 * Follows the same lifecycle as the keypad fragment, but gets its controller from
 * BaseLockFragment's createLockController hook. Here the hook returns an ImageKeyPadController
 * over the inflated core passcode layout. The controller is locked once the view exists, and its
 * wallpaper is cleared on destroy.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.passcode.ImageKeyPadController;

public class PasscodeFragment2 extends BaseLockFragment {

    BaseLockView controller;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hook reads getView, so it is called here, after onCreateView, rather than earlier.
        controller = createLockController();
        controller.setLocked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against destruction before onViewCreated assigned the controller.
        if (controller != null) {
            controller.clearWallpaper();
        }
    }

    @Override
    protected BaseLockView createLockController() {
        return new ImageKeyPadController(getActivity(), getView());
    }
}
