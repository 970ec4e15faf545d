/*
 * Runs a three-step passcode change driven by a KeyPadController. Step 1 checks the old passcode,
 * step 2 records the new one, and step 3 confirms it. The controller reports a finished entry
 * through onPasscodeInput; the other listener callbacks do nothing here. Each call to setStep
 * hides the keypad indicators and retitles the screen. On a confirmed match the passcode is saved,
 * the screen is popped, the callback is notified once, and a success toast is shown.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.helper.BannerAdBuilder;
import com.google.android.gms.ads.AdSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.LockPreferences;
import com.almeFen.LockScreen_Theme.Screen.controller.keypad.KeyPadController;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

public class ModernPasscodeSetupFragment extends PasscodeFragment {

    private KeyPadController controller;
    private static final long DELAY_MS = 200L;
    private StringBuilder input = new StringBuilder();
    private TextView titleView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);
        // The controller must exist before updateTitle or setStep runs, because setStep calls
        // hideIndicators on it. Subclasses must return a KeyPadController for this cast to
        // succeed.
        controller = (KeyPadController) createController();
        controller.setListener(new BaseLockView.VerificationListener() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onPasscodeMatch(String passcode) {

            }

            @Override
            public void onPasscodeMismatch(String passcode) {

            }

            @Override
            public void onPasscodeInput(String passcode) {
                // Only a completed entry moves the flow forward; progress, match and mismatch
                // events are ignored.
                onPasscodeEntered(passcode);
            }
        });
        updateTitle();
        showAdBanner(view);
    }

    private void showAdBanner(View view) {
        FrameLayout adContainer = view.findViewById(R.id.fl_ad_banner);
        BannerAdBuilder builder = new BannerAdBuilder(getContext(), adContainer);
        builder.setAdSize(AdSize.i).setAdUnitId(getString(R.string.ba_ad)).load();
    }

    @Override
    protected void setStep(int step) {
        this.step = step;
        controller.hideIndicators();
        updateTitle();
    }

    private void onPasscodeEntered(String text) {
        input = new StringBuilder();
        switch (step) {
            case 1:
                String passcode = LockPreferences.getPasscode(getActivity());
                // Only the typed text is trimmed. On a mismatch the indicators are hidden and the
                // step stays at 1.
                if (text.trim().equals(passcode)) {
                    setStep(2);
                } else {
                    ScreenUtils.giveErrorFeedback(getActivity());
                    ScreenUtils.showToast(getActivity(), R.string.error_old_password);
                    controller.hideIndicators();
                }
                break;
            case 2:
                firstPasscode = text;
                setStep(3);
                break;
            case 3:
                // Compares the trimmed confirmation with the untrimmed entry from step 2.
                if (text.trim().equals(firstPasscode)) {
                    LockPreferences.setPasscode(text, getActivity());
                    // popBackStack is asynchronous, so the fragment is still attached and
                    // getActivity() stays usable for the toast below.
                    getFragmentManager().popBackStack();
                    if (callback != null) {
                        callback.onPasscodeEntered(text);
                        callback = null;
                    }
                    ScreenUtils.showToast(getActivity(), R.string.msg_change_password_successfully);
                } else {
                    ScreenUtils.giveErrorFeedback(getActivity());
                    ScreenUtils.showToast(getActivity(), R.string.error_new_password_not_match);
                    // On a mismatch the flow returns to step 2, and the first new entry is
                    // replaced on the next try.
                    setStep(2);
                }
                break;
        }
    }

    private void updateTitle() {
        switch (step) {
            case 1:
                titleView.setText(R.string.text_07);
                break;

            case 2:
                titleView.setText(R.string.text_05);
                break;

            case 3:
                titleView.setText(R.string.text_06);
                break;
        }
    }

    @Override
    protected BaseLockView createController() {
        // Needs getView(), so it is called from onViewCreated, after the layout exists.
        return new KeyPadController(getActivity(), getView());
    }
}
