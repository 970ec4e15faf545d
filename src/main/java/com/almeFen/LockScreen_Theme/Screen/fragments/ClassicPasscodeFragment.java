/*
 * Shows the classic passcode lock layout and hands its view to a PassCodeController, which is
 * created once the view exists and is put into the locked state. The date/time block and the
 * indicator are made visible before the controller is built. The controller's wallpaper is cleared
 * when the fragment is destroyed.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.passcode.PassCodeController;

public class ClassicPasscodeFragment extends BaseLockFragment {

    PassCodeController lockController;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.core_passcode_layout_classic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is the view just passed in, so both lookups search this fragment's inflated
        // classic layout.
        getView().findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.idicator).setVisibility(View.VISIBLE);

        // createLockController reads getView(), so it must run here, after onCreateView has
        // returned; the cast holds because this class's override builds a PassCodeController.
        lockController = (PassCodeController) createLockController();
        lockController.setLocked(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // lockController is null if the view was never created.
        if (lockController != null) {
            lockController.clearWallpaper();
        }
    }

    @Override
    protected BaseLockView createLockController() {
        // getView() is null before onCreateView returns, so this only works once the view exists,
        // as in onViewCreated.
        return new PassCodeController(getActivity(), getView());
    }
}
