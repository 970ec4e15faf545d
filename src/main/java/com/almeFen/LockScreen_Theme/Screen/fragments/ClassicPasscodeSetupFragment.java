/*
 * Runs a three-step passcode change on a PassCodeView. Step 1 checks the old passcode against the
 * stored one, step 2 records the new one, and step 3 confirms it. The step number, first entry,
 * length and callback are inherited from PasscodeFragment. Each call to setStep clears the view
 * and retitles the screen. On a confirmed match the passcode is saved, the screen is popped, and
 * the callback is notified once.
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
import com.almeFen.LockScreen_Theme.Screen.controller.passcode.PassCodeController;
import com.almeFen.LockScreen_Theme.Screen.image.ScreenUtils;

import in.arjsna.passcodeview.PassCodeView;

public class ClassicPasscodeSetupFragment extends PasscodeFragment {

    private TextView titleView;
    private PassCodeView passcodeView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout_ver2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.title);

        passcodeView = view.findViewById(R.id.passcode_view);
        passcodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // Only an entry of exactly passcodeLength characters is acted on, so partial input
                // triggers nothing.
                if (text.length() == passcodeLength) {
                    onPasscodeEntered(text);
                }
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

    private void updateTitle() {
        // A step outside 1 to 3 leaves the title as it was.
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

    private void onPasscodeEntered(String text) {
        switch (step) {
            case 1:
                String passcode = LockPreferences.getPasscode(getActivity());
                // Only the typed text is trimmed; the stored passcode is compared as stored. On a
                // mismatch the view is cleared and the flow stays at step 1.
                if (text.trim().equals(passcode)) {
                    setStep(2);
                } else {
                    ScreenUtils.giveErrorFeedback(getActivity());
                    ScreenUtils.showToast(getActivity(), R.string.error_old_password);
                    passcodeView.reset();
                }
                break;
            case 2:
                // The untrimmed entry is kept, and step 3 compares the trimmed confirmation
                // against it.
                firstPasscode = text;
                setStep(3);
                break;
            case 3:
                // The trimmed confirmation must equal the step 2 entry. On failure the flow
                // returns to step 2, so both new entries must be typed again.
                if (text.trim().equals(firstPasscode)) {
                    LockPreferences.setPasscode(text, getActivity());
                    ScreenUtils.showToast(getActivity(), R.string.msg_change_password_successfully);
                    getFragmentManager().popBackStack();
                    if (callback != null) {
                        callback.onPasscodeEntered(text);
                        // The callback is cleared after one call, so a second confirmation cannot
                        // notify it again.
                        callback = null;
                    }
                } else {
                    ScreenUtils.giveErrorFeedback(getActivity());
                    ScreenUtils.showToast(getActivity(), R.string.error_new_password_not_match);
                    setStep(2);
                }
                break;
        }
    }

    @Override
    protected void setStep(int step) {
        this.step = step;
        // Resetting here means every step begins with an empty entry. This includes a retry after
        // a mismatch.
        passcodeView.reset();
        updateTitle();
    }

    @Override
    protected BaseLockView createController() {
        // The controller is built on getView(), so it can only be created after onCreateView has
        // returned the layout.
        return new PassCodeController(getActivity(), getView());
    }
}
