// Stand-in for the ad/consent service; not the real library.
package com.ads.helper;

import android.content.Context;
import android.widget.FrameLayout;

/** The same banner stand-in under the second name the screens use. */
public class BannerAdLoader extends BannerAdBuilder {
    public BannerAdLoader(Context context, FrameLayout container) {
        super(context, container);
    }
}
