// Stand-in for the ad/consent service; not the real library.
package com.a.a;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.d;

/** Banner builder. */
public class a_2 {
    public a_2(Context context, FrameLayout container) {
    }

    public a_2 a(d adSize) {
        return this;
    }

    public a_2 a(String adUnitId) {
        return this;
    }

    /** Load: no-op. */
    public void a() {
    }
}
