/*
 * Runs the same three-step passcode change as ModernPasscodeSetupFragment, with the same layout,
 * but drives it with an ImageKeyPadController and adds a banner ad. The parent casts the result of
 * createController to KeyPadController, so the controller returned here must be of that type or
 * onViewCreated fails.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.helper.BannerAdBuilder;
import com.google.android.gms.ads.AdSize;
import com.almeFen.LockScreen_Theme.R;
import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;
import com.almeFen.LockScreen_Theme.Screen.controller.passcode.ImageKeyPadController;

public class IPhonePasscodeSetupFragment extends ModernPasscodeSetupFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    @Override
    protected BaseLockView createController() {
        return new ImageKeyPadController(getActivity(), getView());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's setup runs first, so the controller and title exist before the banner
        // loads.
        showAdBanner(view);
    }

    private void showAdBanner(View view) {
        FrameLayout adContainer = view.findViewById(R.id.fl_ad_banner);
        BannerAdBuilder builder = new BannerAdBuilder(getContext(), adContainer);
        builder.setAdSize(AdSize.i).setAdUnitId(getString(R.string.ba_ad)).load();
    }
}
