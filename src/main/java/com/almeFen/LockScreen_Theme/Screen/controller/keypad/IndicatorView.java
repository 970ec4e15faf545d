/*
 * Shows a row of passcode dots, one per allowed digit. The constructor inflates
 * max_passcode_length dot views into the container. addDigit and removeDigit move a fill cursor
 * forward and back, reset clears every dot, and shake plays a shake animation. Each method does
 * nothing while the container is GONE.
 */
package com.almeFen.LockScreen_Theme.Screen.controller.keypad;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.almeFen.LockScreen_Theme.R;

public class IndicatorView {
    private static final String TAG = IndicatorView.class.getSimpleName();
    /**
     * Number of dots, read from the max_passcode_length integer resource.
     */
    final int maxLength;
    private ViewGroup container;
    /**
     * Position of the last filled dot; -1 means none is filled.
     */
    int index ;

    public IndicatorView(View rootView) {
        container = ((ViewGroup) rootView);
        maxLength = rootView.getContext().getResources().getInteger(R.integer.max_passcode_length);
        if(!isVisible()) {
            return;
        }
        index = -1;
        // Counts 1..maxLength inclusive, so exactly maxLength dot views are added.
        for(int i = 1; i<= maxLength; i++){
            LayoutInflater inflater  = LayoutInflater.from(rootView.getContext());
            container.addView(inflater.inflate(R.layout.item_indicator,container, false));
        }
    }

    private boolean isVisible(){
        return container.getVisibility() != View.GONE;
    }

    public void addDigit() {
        if(!isVisible()) {
            return;
        }
        // Once the last dot is filled, further digits leave the dots unchanged.
        if(index >= maxLength - 1) {
            return;
        }
        index++;
        ((ImageView)container.getChildAt(index)).setImageResource(R.drawable.circle_shape_filled);
        Log.d(TAG,"increase state = "+ index);
    }

    public void removeDigit() {
        if(!isVisible()) {
            return;
        }
        // With no dot filled there is nothing to clear.
        if(index < 0) {
            return;
        }
        ((ImageView)container.getChildAt(index)).setImageResource(R.drawable.circle_shape);
        Log.d(TAG,"decrease state = "+ index);
        index--;
    }

    public void shake() {
        if(!isVisible()) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(container.getContext(), R.anim.shake);
        container.startAnimation(animation);
    }

    public void reset() {
        if(!isVisible()) {
            return;
        }
        // Clears every child view, then puts the cursor back before the first dot.
        for(int i = 0; i < container.getChildCount(); i++) {
            ((ImageView)container.getChildAt(i)).setImageResource(R.drawable.circle_shape);
        }
        index = -1 ;
    }
}
