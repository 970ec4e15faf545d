/*
 * Shows a full-screen, non-cancelable dialog with a transparent background, a dimmed backdrop and
 * the "processing" text. It keeps the screen on while shown. The window is styled in onViewCreated
 * and stretched to fill the screen in onResume. The progress bar and text are protected so
 * subclasses can update them.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almeFen.LockScreen_Theme.R;

/**
 * Generic Progress dialog
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String TAG = ProgressDialogFragment.class.getSimpleName();
    /**
     * Read only in onViewCreated, so setDimAmount has effect only if called before the view is
     * created. Values range from 0 (no dim) to 1 (fully dark).
     */
    private float dimAmount = 0.9f;

    protected ProgressBar progressBar;
    protected TextView percentText;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // keep screen on
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setDimAmount(dimAmount);
        // The edited params object is applied by setAttributes below; without that call the dim
        // flag would not take effect.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);
        // Back presses and taps outside cannot close it, so code must call dismiss.
        setCancelable(false);

        progressBar = getView().findViewById(R.id.progress);
        percentText = getView().findViewById(R.id.percent_tv);
        percentText.setText(R.string.processing);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_saving_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is set in onResume because the dialog window is sized when shown. getAttributes
        // returns WindowManager.LayoutParams, so the cast back is valid.
        ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
