/*
 * Shows the keypad passcode layout as a fragment. It drives the layout with a KeyPadController
 * built on the created view and put into its locked state, and clears the controller's wallpaper
 * when the fragment is destroyed.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.keypad.KeyPadController;

public class LegacyPasscodeFragment extends Fragment {

    BaseLockView controller;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built in onViewCreated because getView is only non-null once onCreateView has returned
        // the inflated layout.
        controller = new KeyPadController(getActivity(), getView());
        controller.setLocked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before onViewCreated ever ran.
        if (controller != null) {
            controller.clearWallpaper();
        }
    }

}
