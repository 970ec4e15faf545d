/*
 * Abstract base for lock-screen fragments; each concrete subclass supplies the controller that
 * drives its lock view.
 */
package com.almeFen.LockScreen_Theme.Screen.fragments;

import android.support.v4.app.Fragment;

import com.almeFen.LockScreen_Theme.Screen.controller.BaseLockView;

abstract public class BaseLockFragment extends Fragment {

    abstract protected BaseLockView createLockController();
}
