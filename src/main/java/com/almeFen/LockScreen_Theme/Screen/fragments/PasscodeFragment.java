package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;

/**
 * Base of the passcode setups: step 1 checks the stored passcode, 2 takes the new one, 3 confirms
 * it.
 */
public abstract class PasscodeFragment extends Fragment {

    public interface PasscodeSetListener {
        void onPasscodeEntered(String passcode);
    }

    protected int step = 1;
    protected String firstPasscode;
    protected int passcodeLength;
    protected PasscodeSetListener callback;

    public void setOnPasscodeSetListener(PasscodeSetListener listener) {
        callback = listener;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passcodeLength = getResources().getInteger(R.integer.max_passcode_length);
        // With no passcode stored, step 1 can never pass, so the setup begins at step 2.
        step = LockPreferences.getPasscode(getActivity()) == null ? 2 : 1;
    }

    protected abstract void setStep(int step);

    protected abstract BaseLockView createController();
}
